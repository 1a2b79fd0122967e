/*
 * Tells whether this app's main process is in the foreground. It looks up the running process
 * named after the package in the ActivityManager list and checks that its importance is
 * IMPORTANCE_FOREGROUND.
 */
package com.ralbero.xygangchen.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.ralbero.xygangchen.engine.HuApplication;

import java.util.List;

public class AppTool {

    /**
     * 本应用进程是否在前台
     */
    public static boolean isRunForeground() {
        // Uses the application-wide context, so this can be called without an Activity.
        Context context = HuApplication.sharedInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list, for example when no processes are reported, counts as not in the
        // foreground.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches only the process named exactly after the package. Processes with a suffixed
            // name, such as a ":remote" one, are skipped.
            if (info.processName.equals(context.getPackageName())) {
                // Levels below foreground, such as merely visible, count as false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
