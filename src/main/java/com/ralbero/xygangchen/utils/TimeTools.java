/*
 * Formats times as text with a new SimpleDateFormat on each call, in the device's default time
 * zone.
 */
package com.ralbero.xygangchen.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTools {

    /**
     * 毫秒转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String milliSecondsToDate2(long milliSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(milliSeconds));
    }

    /**
     * 毫秒转 "分:秒"，如 65400 -> "01:05"
     */
    public static String millisecondToMinutesAndSeconds(int milliSeconds) {
        // Integer division drops the leftover milliseconds, so 65400 gives 65 seconds; minutes do
        // not wrap at 60, so 3600000 gives "60:00".
        int seconds = milliSeconds / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 秒转日期文字
     */
    public static String secondstampToDate(long seconds, String pattern) {
        // The long multiply turns seconds into milliseconds without int overflow.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
