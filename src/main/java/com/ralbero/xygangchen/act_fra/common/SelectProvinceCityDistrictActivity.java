package com.ralbero.xygangchen.act_fra.common;

/**
 * 发货页（DeliveryActivity）用的省市区选择，与 SelectCityDistrictActivity 是同一个页面。
 */
public class SelectProvinceCityDistrictActivity extends SelectCityDistrictActivity {
}
