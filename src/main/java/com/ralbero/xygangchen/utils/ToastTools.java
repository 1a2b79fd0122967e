/*
 * Shows short toasts on the application context. The error variants log the code and message
 * first; the exception variant also sends the exception to the crash reporter before the same
 * toast.
 */
package com.ralbero.xygangchen.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbero.xygangchen.engine.HuApplication;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 提示；错误提示带错误编号，便于定位出错位置
 */
public class ToastTools {

    public static void showToast(String msg) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(HuApplication.sharedInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastError(int code) {
        showToastError(code, "出错了");
    }

    public static void showToastError(int code, String msg) {
        LogManager.getLogger().e("错误%s：%s", code, msg);
        // Code 12 with the default message shows "出错了（错误码：12）".
        showToast(msg + "（错误码：" + code + "）");
    }

    /**
     * 同时记录异常并上报 Bugly，提示里不显示异常内容
     */
    public static void showToastError(int code, String msg, Exception e) {
        LogManager.getLogger().e("错误%s：%s", code, e);
        CrashReport.postCatchedException(e);
        showToastError(code, msg);
    }

    public static void showToastErrorForNet() {
        showToast("网络或服务器异常，请稍后重试");
    }
}
