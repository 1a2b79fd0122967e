/*
 * Small helpers: counts distinct strings in an array, checks whether external storage is mounted,
 * and reads the screen width.
 */
package com.infrastructure.utils;

import android.content.Context;
import android.os.Environment;

import java.util.Arrays;
import java.util.HashSet;

public class Tools {

    /**
     * 数组中不同值的个数（null 也算一个值）
     */
    public static int toDiffArraySize(String[] array) {
        // A HashSet removes duplicates: {"a", "b", "a"} gives 2.
        return new HashSet<>(Arrays.asList(array)).size();
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
