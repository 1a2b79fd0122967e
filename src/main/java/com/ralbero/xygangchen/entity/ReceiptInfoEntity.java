/*
 * Maps the look-receipt reply, whose data holds the list of receipt image addresses.
 */
package com.ralbero.xygangchen.entity;

import java.util.List;

/**
 * 查看回单（order-shipper/look-receipt）的应答：data.receiptPhoto 为回单图片地址。
 */
public class ReceiptInfoEntity extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /** 完整地址，或以 "/" 开头的相对地址 */
        private List<String> receiptPhoto;

        /**
         * Entries starting with "/" need a host prepended before loading; the list itself is null
         * if never set.
         */
        public List<String> getReceiptPhoto() {
            return receiptPhoto;
        }

        public void setReceiptPhoto(List<String> receiptPhoto) {
            this.receiptPhoto = receiptPhoto;
        }
    }
}
