// Stand-in for Umeng common 9.8.9's MobclickAgent (an outside analytics service whose classes fail the JVM
// verifier): nothing is reported.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onKillProcess(Context context) {
    }

    public static void reportError(Context context, String error) {
    }
}
