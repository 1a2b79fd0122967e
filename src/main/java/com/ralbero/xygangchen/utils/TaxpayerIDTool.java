/*
 * Checks only length and character set: exactly 15, 18 or 20 ASCII letters or digits, so a
 * 16-character code fails.
 */
package com.ralbero.xygangchen.utils;

public class TaxpayerIDTool {

    /**
     * 纳税人识别号 / 统一社会信用代码：15、18 或 20 位数字和字母
     */
    public static boolean checkTaxpayerId(String taxpayerId) {
        return taxpayerId != null && taxpayerId.matches("^([0-9A-Za-z]{15}|[0-9A-Za-z]{18}|[0-9A-Za-z]{20})$");
    }
}
