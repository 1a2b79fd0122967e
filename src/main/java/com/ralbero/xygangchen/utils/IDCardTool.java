/*
 * Checks layout by regex alone: year 1800 to 2099, month 01 to 12, day 01 to 31 in every month,
 * last character a digit or X in either case.
 */
package com.ralbero.xygangchen.utils;

public class IDCardTool {

    /**
     * 18 位居民身份证号：6 位地区码、8 位出生日期、3 位顺序码、1 位校验码（数字或 X）
     */
    public static boolean isValidIdNo(String idNo) {
        return idNo != null && idNo.matches(
                "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
    }
}
