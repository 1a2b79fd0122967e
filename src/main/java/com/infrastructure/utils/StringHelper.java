/*
 * String checks: a phone number must be 1 followed by exactly ten digits, and a checked string
 * must be non-empty. Null gives false for both.
 */
package com.infrastructure.utils;

import java.util.regex.Pattern;

public class StringHelper {
    // 11 位手机号码
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
    }

    /**
     * 非空字符串
     */
    public static boolean checkString(String str) {
        return str != null && str.length() > 0;
    }
}
