/*
 * Plain holder that the bill-detail screen fills field by field: bill number, status and time,
 * text totals, invoice title fields, mailing fields and the orders in the bill. totalMoney and
 * orderCnt are strings, so they display as given, with no number formatting here.
 */
package com.ralbero.xygangchen.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情（order-shipper/bill-detail），由界面逐项填入。
 */
public class BillRecordDetailEntity {

    /** 账单编号 */
    private String billNo;
    /** 账单状态 */
    private int status;
    /** 出账时间（秒） */
    private long billTime;
    /** 账单总金额（文本） */
    private String totalMoney;
    /** 订单数（文本） */
    private String orderCnt;
    /** 发票抬头 */
    private String title;
    /** 税号 */
    private String tfn;
    /** 单位地址 */
    private String address;
    /** 单位电话 */
    private String tel;
    /** 开户银行 */
    private String bank;
    /** 银行账号 */
    private String bankId;
    /** 邮寄地址 */
    private String mailAddress;
    /** 邮寄电话 */
    private String mailTel;
    /** 账单内的订单；数据到达前列表为空而非 null，适配器的 getCount() 会先读它 */
    private List<SimpleOrderInfoEntity> orderList = new ArrayList<>();

    /**
     * billNo, status and billTime have setters but no getters in this class, so values stored here
     * cannot be read back through it.
     */
    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Takes seconds, per the field comment, not milliseconds.
     */
    public void setBillTime(long billTime) {
        this.billTime = billTime;
    }

    /**
     * Text, so arithmetic on it needs parsing first.
     */
    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getOrderCnt() {
        return orderCnt;
    }

    public void setOrderCnt(String orderCnt) {
        this.orderCnt = orderCnt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTfn() {
        return tfn;
    }

    public void setTfn(String tfn) {
        this.tfn = tfn;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public String getMailTel() {
        return mailTel;
    }

    public void setMailTel(String mailTel) {
        this.mailTel = mailTel;
    }

    /**
     * Returns the live list, so adding to it changes this entity directly.
     */
    public List<SimpleOrderInfoEntity> getOrderList() {
        return orderList;
    }

    /**
     * Replaces the reference. A caller that kept the old list keeps its old contents, and passing
     * null undoes the empty-list default.
     */
    public void setOrderList(List<SimpleOrderInfoEntity> orderList) {
        this.orderList = orderList;
    }
}
