// Stand-in for Bugly crashreport_upgrade 1.4.5's CrashReport (an outside crash-report service whose classes fail
// the JVM verifier): nothing is reported.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

public class CrashReport {
    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
        }
    }

    public static void setUserId(String userId) {
    }

    public static void postCatchedException(Throwable t) {
    }
}
