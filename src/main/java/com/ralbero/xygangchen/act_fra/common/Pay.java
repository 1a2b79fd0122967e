/*
 * Declares the two payment actions offered to the user: Alipay and WeChat.
 */
package com.ralbero.xygangchen.act_fra.common;

/**
 * 支付的动作
 * 供用户选择的支付方式
 */

public interface Pay {
    void aliPay();

    void wechatPay();
}
