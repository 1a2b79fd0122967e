/*
 * Reads this package's version name and code from the PackageManager, with "" and 0 as fallbacks.
 * Also sets the alpha of a screen's window.
 */
package com.infrastructure.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

public class SystemUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looks up the app's own package, so this fallback is only reached if that lookup
            // fails.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 设置界面背景透明度（弹窗时变暗，1.0 恢复）
     */
    public static void backgroundAlpha(Activity activity, double bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window alpha ranges from 0 (transparent) to 1 (opaque); the double is narrowed to float.
        lp.alpha = (float) bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
