// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served by Maven Central; an outside service):
// calls are accepted and do nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return true;
    }

    public void stopService(Context context) {
    }
}
