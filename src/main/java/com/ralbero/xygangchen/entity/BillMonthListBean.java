/*
 * Maps the month-list reply; data holds month strings and stays null if it is never set.
 */
package com.ralbero.xygangchen.entity;

import java.util.List;

/**
 * 账单月份列表（order-shipper/month-list）的应答：data 为 "yyyyMM" 字符串数组。
 */
public class BillMonthListBean extends BaseBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
