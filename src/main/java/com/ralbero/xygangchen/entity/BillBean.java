/*
 * Maps the paid-bill reply. DataBean takes its totals and list from
 * OrderFinishedBean.BaseDataBean, typed with its own ListBean. Each ListBean adds a payment time
 * and a paid-on-behalf amount to BillListBean's fields.
 */
package com.ralbero.xygangchen.entity;

/**
 * 已付账单（order-shipper/payed-bill）的应答：data.totalCnt、totalPayed、totalDaifu 和 list。
 */
public class BillBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 合计与列表的字段和 OrderFinishedBean.DataBean 相同，沿用其基类。
     */
    public static class DataBean extends OrderFinishedBean.BaseDataBean<DataBean.ListBean> {

        /**
         * 一条账单：BillListBean 的各项（_id、orderMonth、billNo、orderCnt、createTime、totalMoney…），
         * 另加付款时间和代付金额。
         */
        public static class ListBean extends BillListBean {
            /** 付款时间（秒） */
            private long prmTime;
            /** 代付金额 */
            private double daifu;

            /**
             * Value is in seconds, so multiply by 1000 for millisecond APIs, e.g. 1500000000
             * becomes 1500000000000.
             */
            public long getPrmTime() {
                return prmTime;
            }

            public void setPrmTime(long prmTime) {
                this.prmTime = prmTime;
            }

            public double getDaifu() {
                return daifu;
            }

            public void setDaifu(double daifu) {
                this.daifu = daifu;
            }
        }
    }
}
