/*
 * Validates input text: true only for a non-null, non-empty string whose every character is an
 * ASCII letter, a digit or a CJK ideograph.
 */
package com.ralbero.xygangchen.utils;

public class CharacterTools {

    /**
     * 只含英文字母、数字和汉字
     */
    public static boolean isLetterDigitOrChinese(String str) {
        return str != null && str.matches("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
    }
}
