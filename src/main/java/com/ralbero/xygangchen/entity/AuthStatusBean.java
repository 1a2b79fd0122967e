/*
 * Maps the auth-status reply: BaseBean supplies code and msg, and the nested DataBean holds one
 * integer status.
 */
package com.ralbero.xygangchen.entity;

/**
 * 认证状态查询（account/auth-status）的应答：data.status。
 */
public class AuthStatusBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * If status is never set, the int stays 0, which the code table reads as not certified.
     */
    public static class DataBean {
        /** 0 未认证，1 认证中，2 认证成功，4 待认证，其他 认证失败 */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
