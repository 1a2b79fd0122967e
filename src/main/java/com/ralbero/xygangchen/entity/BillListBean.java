/*
 * Plain data holder for one bill entry, with private fields behind getter and setter pairs and no
 * validation or derived values. Numeric fields read 0 until set, and string fields read null until
 * set.
 */
package com.ralbero.xygangchen.entity;

public class BillListBean {

    /**
     * The accessors keep the underscore, as get_id and set_id.
     */
    private String _id;
    private String orderMonth;
    /**
     * Stored as a long, so it can hold millisecond-scale values beyond the int range; nothing here
     * fixes its unit.
     */
    private long createTime;
    private String billNo;
    private int status;
    private double totalMoney;
    private int orderCnt;
    private int defrayType;
    /**
     * The accessors keep the m prefix, as getmMoneyHelpPaid and setmMoneyHelpPaid, which matters
     * to any code that looks them up by name.
     */
    private double mMoneyHelpPaid;

    public int getDefrayType() {
        return defrayType;
    }

    public void setDefrayType(int defrayType) {
        this.defrayType = defrayType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getOrderCnt() {
        return orderCnt;
    }

    public void setOrderCnt(int orderCnt) {
        this.orderCnt = orderCnt;
    }

    public String getOrderMonth() {
        return orderMonth;
    }

    public void setOrderMonth(String orderMonth) {
        this.orderMonth = orderMonth;
    }

    public double getmMoneyHelpPaid() {
        return mMoneyHelpPaid;
    }

    public void setmMoneyHelpPaid(double mMoneyHelpPaid) {
        this.mMoneyHelpPaid = mMoneyHelpPaid;
    }
}
