/*
 * Formats numbers as display text.
 */
package com.ralbero.xygangchen.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class NumberTool {

    /**
     * 去掉小数末尾的 0 和小数点，如 12.0 -> "12"，1.50 -> "1.5"
     */
    public static String subZeroAndDot(float number) {
        // Float.toString gives the float's shortest decimal text, so 0.1f stays "0.1";
        // toPlainString keeps 100.0 as "100" rather than "1E+2".
        return new BigDecimal(Float.toString(number)).stripTrailingZeros().toPlainString();
    }

    /**
     * 保留两位小数，如 3 -> "3.00"
     */
    public static String getNumberKeepTwo(double number) {
        // Locale.CHINA keeps "." as the decimal separator whatever the device locale.
        return String.format(Locale.CHINA, "%.2f", number);
    }
}
