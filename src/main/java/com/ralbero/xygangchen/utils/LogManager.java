/*
 * Writes error-level lines under one fixed tag through a single shared Logger from getLogger.
 * Callers pass a format string and optional arguments, and logging never throws into them.
 */
package com.ralbero.xygangchen.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * 日志：LogManager.getLogger().e("格式 %s", 参数)
 */
public class LogManager {
    private static final String TAG = "xygangchen";
    private static final Logger sLogger = new Logger();

    public static Logger getLogger() {
        return sLogger;
    }

    public static class Logger {

        /**
         * 有参数时按 %s 格式化，否则原样输出；从不抛出异常
         */
        public void e(String msg, Object... args) {
            try {
                String text = msg;
                if (args != null && args.length > 0) {
                    try {
                        // When the format does not fit its arguments, for example %d given a
                        // String, the raw message is logged with the arguments appended instead.
                        text = String.format(msg, args);
                    } catch (Exception e) {
                        text = msg + " " + Arrays.toString(args);
                    }
                }
                // String.valueOf turns a null message into the text "null" rather than failing.
                Log.e(TAG, String.valueOf(text));
            } catch (Throwable ignored) {
            }
        }
    }
}
