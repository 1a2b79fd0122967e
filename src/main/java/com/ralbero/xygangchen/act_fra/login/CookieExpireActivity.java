/*
 * Shows a dialog that cannot be cancelled, saying the session cookie has expired. Confirming it
 * stops the push service, wipes the saved cookies and account data, and opens LoginActivity with
 * the NeedCallback flag before finishing. The dialog is built and shown in onCreate and dismissed
 * in onDestroy, so it never outlives the activity.
 */
package com.ralbero.xygangchen.act_fra.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.igexin.sdk.PushManager;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.HAccountManager;

public class CookieExpireActivity extends AppBaseActivity {
    private AlertDialog mAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onDestroy can dismiss it; setCancelable(false) leaves the positive
        // button as the only way to close it.
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle("出错啦")
                .setCancelable(false)
                .setMessage("Cookie过期，请重新登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PushManager.getInstance().stopService(context);
                        // A fresh PersistentCookieJar over SharedPrefsCookiePersistor reaches the
                        // cookies saved in shared preferences, so clear() removes the persisted
                        // session as well as the cache.
                        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
                        cookieJar.clear();
                        HAccountManager.sharedInstance().clearAll();
                        Intent intent = new Intent(CookieExpireActivity.this, LoginActivity.class);
                        // With NeedCallback true, LoginActivity ends a successful login with
                        // setResult(RESULT_OK) and finish() instead of opening MainActivity.
                        intent.putExtra("NeedCallback", true);
                        startActivity(intent);
                        finish();
                    }
                })
                .create();
        mAlertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAlertDialog.dismiss();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}
