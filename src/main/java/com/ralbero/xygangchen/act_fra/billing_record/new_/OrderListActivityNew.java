package com.ralbero.xygangchen.act_fra.billing_record.new_;

/**
 * 账单明细：账单（"bill_id"）里的订单。与已完成订单是同一个页面，带 bill_id 时按账单取订单。
 */
public class OrderListActivityNew extends OrderFinishedActivity
{
}
