// Stand-in for Bugly crashreport_upgrade 1.4.5's Bugly (an outside crash-report service whose classes fail the
// JVM verifier): does nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
    }

    public static void setUserId(Context context, String userId) {
    }
}
