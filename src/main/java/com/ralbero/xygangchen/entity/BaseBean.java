/*
 * Holds the code and msg that server replies share; code is text, so compare it as
 * "0".equals(getCode()).
 */
package com.ralbero.xygangchen.entity;

/**
 * 服务器应答的公共部分：code（"0" 成功，"1" 业务失败，"403" 未登录）和 msg。
 * 各子类自己声明类型不同的 data。
 */
public class BaseBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
