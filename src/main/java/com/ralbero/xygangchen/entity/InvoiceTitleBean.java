/*
 * Maps the invoice-info reply as nested types. The outer bean adds data to BaseBean's code and
 * msg, DataBean holds the list, and each ListBean is one invoice title with its tax number,
 * address, phone and bank details. Only ListBean is Serializable, so a single title can be put
 * into an Intent extra.
 */
package com.ralbero.xygangchen.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 发票抬头列表（order-shipper/invoice-info）的应答：data.list。
 */
public class InvoiceTitleBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable, so neither DataBean nor the outer bean can be passed through an Intent as
     * Serializable, only single ListBean items.
     */
    public static class DataBean {

        /**
         * Stays null if never set, so check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 一条发票抬头。经 Intent 以 Serializable 传递，不能再实现 Parcelable，否则 putExtra 有歧义。
         */
        public static class ListBean implements Serializable {
            private String _id;
            /** 抬头名称 */
            private String invoice;
            /** 税号 */
            private String taxID;
            /** 单位地址 */
            private String receiptAddress;
            /** 单位电话 */
            private String workPhone;
            /** 开户银行 */
            private String bank;
            /** 银行账号 */
            private String bankId;
            /** 1 为默认抬头 */
            private int isEmploy;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getInvoice() {
                return invoice;
            }

            public void setInvoice(String invoice) {
                this.invoice = invoice;
            }

            public String getTaxID() {
                return taxID;
            }

            public void setTaxID(String taxID) {
                this.taxID = taxID;
            }

            public String getReceiptAddress() {
                return receiptAddress;
            }

            public void setReceiptAddress(String receiptAddress) {
                this.receiptAddress = receiptAddress;
            }

            public String getWorkPhone() {
                return workPhone;
            }

            public void setWorkPhone(String workPhone) {
                this.workPhone = workPhone;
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

            /**
             * Compare with == 1: only 1 marks the default title, and any other value, including
             * the unset 0, means not default.
             */
            public int getIsEmploy() {
                return isEmploy;
            }

            public void setIsEmploy(int isEmploy) {
                this.isEmploy = isEmploy;
            }
        }
    }
}
