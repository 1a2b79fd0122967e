// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk, not served by Maven Central): the service the
// SDK reports to; the stand-in never delivers anything, and the hooks do nothing.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GTIntentService extends IntentService {
    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveClientId(Context context, String clientid) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }
}
