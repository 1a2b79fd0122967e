/*
 * Null-safe helpers for showing text in a TextView.
 */
package com.ralbero.xygangchen.utils;

import android.widget.TextView;

public class TextUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 显示为空字符串
     */
    public static void setText(TextView textView, String text) {
        // Goes through setTextIfNull, so a null shows as "" and any other text, empty included, as
        // it is.
        textView.setText(setTextIfNull(text));
    }

    /**
     * 文字为空时显示 defaultText
     */
    public static void setText(TextView textView, String text, String defaultText) {
        // isEmpty treats both null and "" as empty, so either shows defaultText.
        textView.setText(isEmpty(text) ? defaultText : text);
    }

    public static String setTextIfNull(String text) {
        return text == null ? "" : text;
    }
}
