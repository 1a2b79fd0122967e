/*
 * Checks a card number with the Luhn checksum, doubling every second digit from the right.
 */
package com.ralbero.xygangchen.utils;

public class BankAccountTool {

    /**
     * 银行卡号 Luhn 校验
     */
    public static boolean matchLuhn(String cardNo) {
        // matches needs the whole string to be digits, so null, empty and any non-digit input all
        // return false.
        if (cardNo == null || !cardNo.matches("\\d+")) return false;
        int sum = 0;
        boolean doubled = false;
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int n = cardNo.charAt(i) - '0';
            if (doubled) {
                n *= 2;
                // A doubled digit over 9 has 9 taken off, which equals its digit sum. For 7, 14
                // becomes 5.
                if (n > 9) n -= 9;
            }
            sum += n;
            doubled = !doubled;
        }
        // The number passes when the total ends in 0.
        return sum % 10 == 0;
    }
}
