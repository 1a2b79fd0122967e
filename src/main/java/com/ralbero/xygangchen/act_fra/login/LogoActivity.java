/*
 * Splash screen. If AppManager reports a MainActivity instance already running, it jumps there at
 * once. Otherwise it shows the logo and opens LoginActivity after 1200 ms through a Handler, and
 * onDestroy removes that pending callback. It also holds an update flow: a dialog offers a new
 * version, the APK downloads into external storage behind a spinner, and the system installer is
 * started on the file. A network-failure dialog finishes the activity when confirmed.
 */
package com.ralbero.xygangchen.act_fra.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.infrastructure.activity.BaseActivity;
import com.infrastructure.utils.ActivityJumpHelper;
import com.infrastructure.utils.AppManager;
import com.infrastructure.utils.SystemUtils;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class LogoActivity extends BaseActivity {
    /**
     * The update APK is saved as xyhz.apk at the root of external storage.
     */
    private String fileDir = Environment.getExternalStorageDirectory().getPath();
    private String fileName = "xyhz.apk";
    private ProgressDialog pBar;

    private int versionCode;

    private Handler mHandler = new Handler();

    @Override
    protected void initVariables() {
        try {
            // MainActivity's class is looked up by a name built from the package name; a
            // ClassNotFoundException is only logged, and the splash carries on.
            if (AppManager.sharedInstance().isActivityExist(Class.forName(context.getPackageName() + ".act_fra.MainActivity"))){
                ActivityJumpHelper.startActivity(LogoActivity.this, MainActivity.class);
                finish();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_login_logo);
        versionCode = SystemUtils.getVersionCode(context);

        // Translucent status and navigation bars let the logo layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        jumpTo();
    }

    private void jumpTo(){
        // finish() after starting LoginActivity keeps the splash off the back stack.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityJumpHelper.startActivity(LogoActivity.this, LoginActivity.class);
                finish();
            }
        }, 1200);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null); // 未到时间就离开的界面不再打开登录界面
        super.onDestroy();
    }

    /**
     * The positive button builds pBar before calling downFile, which shows it at once, so downFile
     * depends on pBar being set first. The negative button just finishes the activity.
     */
    private void doNewVersionUpdate(final String finalUrl) {

        new AlertDialog.Builder(this)
                .setTitle("软件更新")
                .setMessage("有最新版本需要更新!")
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        pBar = new ProgressDialog(LogoActivity.this);
                        pBar.setTitle("正在下载");
                        pBar.setMessage("请稍候...");
                        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        downFile(finalUrl);
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                })
                .create().show();
    }

    void downFile(String url) {
        pBar.show();
        // A failed download shows a toast and finishes. A finished one closes the spinner and
        // starts the install, and any exception from that is only logged.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(fileDir, fileName) {
            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                toast("下载应用失败");
                finish();
            }

            @Override
            public void onResponse(File response, int i) {
                try {
                    pBar.cancel();
                    installApk(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * ACTION_VIEW on a file Uri with the package-archive MIME type hands the downloaded file to
     * the system package installer.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Its only button finishes the activity, and the dialog cannot be cancelled, so the screen
     * cannot be left open after a connection failure.
     */
    private void exit() {
        new AlertDialog.Builder(this)
                .setTitle("网络连接失败!")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
