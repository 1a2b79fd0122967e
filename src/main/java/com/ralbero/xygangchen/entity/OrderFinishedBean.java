/*
 * Models a finished-orders payload as a BaseBean subclass. Its data field holds summary totals and
 * a list of ListBean rows, each a plain getter and setter record of one order. BaseDataBean
 * supplies the totals and the generic list, and DataBean fixes the item type to ListBean, so
 * getList returns List<DataBean.ListBean>. Nothing here computes or checks values. Unset numbers
 * read as 0 and unset objects as null.
 */
package com.ralbero.xygangchen.entity;

import java.util.List;

public class OrderFinishedBean extends BaseBean{

    /**
     * Null until setData is called, so callers should check getData before reading totals or the
     * list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * totalCnt is stored separately from list. Nothing here keeps it equal to list.size(), and
     * list itself may be null.
     * 合计加列表：本类的 DataBean 与 BillBean.DataBean 共用，T 为各自的条目类型。
     */
    public static class BaseDataBean<T> {

        /**
         * Starts at 0.0, like totalDaifu. Both totals are double, while each row's totalMoney is
         * an int.
         */
        private double totalPayed;
        /**
         * A double total, while each DataBean.ListBean holds daifu as a String. Summing the items
         * needs parsing.
         */
        private double totalDaifu;
        private int totalCnt;
        /**
         * setList stores the caller's list reference and getList returns the same reference, so a
         * change made through either side is visible to the other.
         */
        private List<T> list;

        public double getTotalPayed() {
            return totalPayed;
        }

        public void setTotalPayed(double totalPayed) {
            this.totalPayed = totalPayed;
        }

        /**
         * Returns the stored total, not a sum over the rows' daifu strings.
         */
        public double getTotalDaifu() {
            return totalDaifu;
        }

        public void setTotalDaifu(double totalDaifu) {
            this.totalDaifu = totalDaifu;
        }

        /**
         * Returns the stored count. When the real number of rows matters, check getList for null
         * and use its size instead.
         */
        public int getTotalCnt() {
            return totalCnt;
        }

        public void setTotalCnt(int totalCnt) {
            this.totalCnt = totalCnt;
        }

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }
    }

    /**
     * Binds T to ListBean. DataBean declares no fields of its own; it only fixes the item type and
     * nests the row class.
     */
    public static class DataBean extends BaseDataBean<DataBean.ListBean> {

        /**
         * Types differ from SimpleOrderInfoEntity. publishTime, deliverTime and prmTime are int
         * here but long or String there, bidPrice and bidPriceType are String here but float and
         * int there, and finishTime is long here but String there. Copying between them needs
         * explicit conversion.
         */
        public static class ListBean {

            private String orderNo;
            /**
             * publishTime, deliverTime and prmTime are int, so they cannot hold values above
             * 2147483647, whereas finishTime is a long.
             */
            private int publishTime;
            private int deliverTime;
            /**
             * A bare int with no constants or checks here, so any value a setter receives is kept.
             */
            private int status;
            private String note;
            private String goodsMaxLen;
            private String goodsMaxWidth;
            /**
             * An int, while realTotalWeight beside it is a double; a fractional value such as 12.5
             * fits only in the double field.
             */
            private int totalWeight;
            private double realTotalWeight;
            private String provinceFrom;
            private String provinceTo;
            private String cityFrom;
            private String cityTo;
            private String districtFrom;
            private String districtTo;
            /**
             * Numeric use of bidPrice or bidPriceType needs parsing and must handle null or
             * malformed text, because the setters accept any string.
             */
            private String bidPrice;
            private String bidPriceType;
            private int prmTime;
            /**
             * An int, paired with realTotalMoney as a double; the two are independent fields and
             * nothing keeps them consistent.
             */
            private int totalMoney;
            private double realTotalMoney;
            private String daifu;
            private long finishTime;
            /**
             * sbustitude, authorized_d and authorized_f are typed Object, so callers must check
             * the runtime type before casting.
             */
            private Object sbustitude;
            private String billing;
            private Object authorized_d;
            private Object authorized_f;
            private String billShipperNumber;
            private String pickupDrop;
            /**
             * The accessors keep the underscore, as get_id and set_id.
             */
            private String _id;
            private String plateNo;
            /**
             * Null until set. setGoodsType keeps the given list reference rather than a copy.
             */
            private List<String> goodsType;
            /**
             * Starts at 0, whereas SimpleOrderInfoEntity starts the same value at -1. Copying
             * across must account for the different unset value.
             */
            private int receiveMoneyTime;

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public int getPublishTime() {
                return publishTime;
            }

            public void setPublishTime(int publishTime) {
                this.publishTime = publishTime;
            }

            public int getDeliverTime() {
                return deliverTime;
            }

            public void setDeliverTime(int deliverTime) {
                this.deliverTime = deliverTime;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public String getGoodsMaxLen() {
                return goodsMaxLen;
            }

            public void setGoodsMaxLen(String goodsMaxLen) {
                this.goodsMaxLen = goodsMaxLen;
            }

            public String getGoodsMaxWidth() {
                return goodsMaxWidth;
            }

            public void setGoodsMaxWidth(String goodsMaxWidth) {
                this.goodsMaxWidth = goodsMaxWidth;
            }

            public int getTotalWeight() {
                return totalWeight;
            }

            public void setTotalWeight(int totalWeight) {
                this.totalWeight = totalWeight;
            }

            public double getRealTotalWeight() {
                return realTotalWeight;
            }

            public void setRealTotalWeight(double realTotalWeight) {
                this.realTotalWeight = realTotalWeight;
            }

            public String getProvinceFrom() {
                return provinceFrom;
            }

            public void setProvinceFrom(String provinceFrom) {
                this.provinceFrom = provinceFrom;
            }

            /**
             * Returns 0 when the value was never set, which cannot be told apart from a real zero.
             */
            public int getReceiveMoneyTime() {
                return receiveMoneyTime;
            }

            public void setReceiveMoneyTime(int receiveMoneyTime) {
                this.receiveMoneyTime = receiveMoneyTime;
            }

            public String getProvinceTo() {
                return provinceTo;
            }

            public void setProvinceTo(String provinceTo) {
                this.provinceTo = provinceTo;
            }

            public String getCityFrom() {
                return cityFrom;
            }

            public void setCityFrom(String cityFrom) {
                this.cityFrom = cityFrom;
            }

            public String getCityTo() {
                return cityTo;
            }

            public void setCityTo(String cityTo) {
                this.cityTo = cityTo;
            }

            public String getDistrictFrom() {
                return districtFrom;
            }

            public void setDistrictFrom(String districtFrom) {
                this.districtFrom = districtFrom;
            }

            public String getDistrictTo() {
                return districtTo;
            }

            public void setDistrictTo(String districtTo) {
                this.districtTo = districtTo;
            }

            public String getBidPrice() {
                return bidPrice;
            }

            public void setBidPrice(String bidPrice) {
                this.bidPrice = bidPrice;
            }

            public String getBidPriceType() {
                return bidPriceType;
            }

            public void setBidPriceType(String bidPriceType) {
                this.bidPriceType = bidPriceType;
            }

            public int getPrmTime() {
                return prmTime;
            }

            public void setPrmTime(int prmTime) {
                this.prmTime = prmTime;
            }

            public int getTotalMoney() {
                return totalMoney;
            }

            public void setTotalMoney(int totalMoney) {
                this.totalMoney = totalMoney;
            }

            public double getRealTotalMoney() {
                return realTotalMoney;
            }

            public void setRealTotalMoney(double realTotalMoney) {
                this.realTotalMoney = realTotalMoney;
            }

            public String getDaifu() {
                return daifu;
            }

            public void setDaifu(String daifu) {
                this.daifu = daifu;
            }

            /**
             * A long, unlike the int publishTime and deliverTime, so mixing them in arithmetic
             * promotes the int values to long.
             */
            public long getFinishTime() {
                return finishTime;
            }

            public void setFinishTime(long finishTime) {
                this.finishTime = finishTime;
            }

            /**
             * Returns a plain Object; the getters for authorized_d and authorized_f need the same
             * type check before any cast.
             */
            public Object getSbustitude() {
                return sbustitude;
            }

            public void setSbustitude(Object sbustitude) {
                this.sbustitude = sbustitude;
            }

            public String getBilling() {
                return billing;
            }

            public void setBilling(String billing) {
                this.billing = billing;
            }

            public Object getAuthorized_d() {
                return authorized_d;
            }

            public void setAuthorized_d(Object authorized_d) {
                this.authorized_d = authorized_d;
            }

            public Object getAuthorized_f() {
                return authorized_f;
            }

            public void setAuthorized_f(Object authorized_f) {
                this.authorized_f = authorized_f;
            }

            public String getBillShipperNumber() {
                return billShipperNumber;
            }

            public void setBillShipperNumber(String billShipperNumber) {
                this.billShipperNumber = billShipperNumber;
            }

            public String getPickupDrop() {
                return pickupDrop;
            }

            public void setPickupDrop(String pickupDrop) {
                this.pickupDrop = pickupDrop;
            }

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getPlateNo() {
                return plateNo;
            }

            public void setPlateNo(String plateNo) {
                this.plateNo = plateNo;
            }

            /**
             * May return null; iterate only after a null check.
             */
            public List<String> getGoodsType() {
                return goodsType;
            }

            public void setGoodsType(List<String> goodsType) {
                this.goodsType = goodsType;
            }
        }
    }
}
