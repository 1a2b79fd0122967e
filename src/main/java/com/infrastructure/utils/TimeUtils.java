/*
 * Converts between server timestamps in seconds and "yyyy-MM-dd HH:mm" text, using the device's
 * default time zone.
 */
package com.infrastructure.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间戳单位为秒
 */
public class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * "yyyy-MM-dd HH:mm"（月、日可不补零）转为秒，无法解析时返回 0
     */
    public static long stringToStamped(String time) {
        try {
            // Milliseconds are divided by 1000 and truncated; the pattern has no seconds, so
            // results are whole minutes.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 秒转为 "yyyy-MM-dd HH:mm"
     */
    public static String stampedConvert(long seconds) {
        // Seconds are multiplied back to milliseconds; seconds within the minute are dropped from
        // the output.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
