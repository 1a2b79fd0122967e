/*
 * Passes the activity and alpha value straight to the infrastructure library's
 * SystemUtils.backgroundAlpha, so callers in this package need not import it.
 */
package com.ralbero.xygangchen.utils;

import android.app.Activity;

public class SystemUtils {

    /**
     * 同 com.infrastructure.utils.SystemUtils.backgroundAlpha
     */
    public static void backgroundAlpha(Activity activity, double bgAlpha) {
        com.infrastructure.utils.SystemUtils.backgroundAlpha(activity, bgAlpha);
    }
}
