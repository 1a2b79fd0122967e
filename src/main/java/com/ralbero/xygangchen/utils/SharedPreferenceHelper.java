/*
 * Typed save and get helpers over one private preferences file named by NAME. Each call opens the
 * file afresh through HuApplication.sharedInstance(), so saves and reads from any screen share the
 * same values.
 */
package com.ralbero.xygangchen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbero.xygangchen.engine.HuApplication;

/**
 * 应用配置，保存在同一个 SharedPreferences 文件中
 */
public class SharedPreferenceHelper {
    private static final String NAME = "xygangchen_config";

    private static SharedPreferences getPreferences() {
        return HuApplication.sharedInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // commit writes to disk before returning, so the value is stored when the method ends; it
        // blocks the calling thread meanwhile.
        getPreferences().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false, since this getter takes no caller default as the other
        // getters do.
        return getPreferences().getBoolean(key, false);
    }
}
