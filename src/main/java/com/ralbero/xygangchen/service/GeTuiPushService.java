/*
 * An Android service whose onBind returns null, so it can be started but never bound.
 */
package com.ralbero.xygangchen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 交给个推 PushManager.initialize 的推送服务（清单里运行在 :pushservice 进程），不提供绑定。
 */
public class GeTuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
