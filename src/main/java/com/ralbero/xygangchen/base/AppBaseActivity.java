/*
 * Adds a lazily built loading dialog and a guard so a cookie-expired screen opens at most once per
 * visit to a screen. It also supplies empty defaults for initVariables and loadData.
 */
package com.ralbero.xygangchen.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.infrastructure.activity.BaseActivity;
import com.infrastructure.utils.AppManager;
import com.ralbero.xygangchen.act_fra.login.CookieExpireActivity;

/**
 * 应用界面基类：加载框、Cookie 过期处理。
 */
public abstract class AppBaseActivity extends BaseActivity {
    private ProgressDialog mLoadingDialog;
    /**
     * The flag is read right after super.onCreate returns, so setRunAnimAtFirst must have been
     * called by then to take effect.
     */
    private boolean mIsRunAnimAtFirst;
    // 已发起 Cookie 过期界面，回到本界面前不再重复弹出
    private boolean mCookieExpiredStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 界面一打开就显示加载动画，由首次请求的回调关闭
        if (mIsRunAnimAtFirst && !isFinishing()) {
            showLoadingProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen clears the guard, so a later 403 can open the cookie-expired
        // screen again.
        mCookieExpiredStarted = false;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so a showing dialog does not
        // outlive its activity.
        dismissLoadingProgress();
        super.onDestroy();
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void loadData() {
    }

    /**
     * Cookie 过期：提示后退出登录并重新登录（见 CookieExpireActivity）
     */
    public void onCookieExpired() {
        // 同时发出的多个请求都可能返回 403，只弹一次
        if (mCookieExpiredStarted || AppManager.sharedInstance().isActivityExist(CookieExpireActivity.class)) {
            return;
        }
        mCookieExpiredStarted = true;
        startActivity(new Intent(this, CookieExpireActivity.class));
    }

    protected void showLoadingProgress() {
        // The dialog is built once and reused, and it can still be cancelled with back but not by
        // an outside touch.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // The isShowing check makes repeated calls from several requests harmless.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingProgress() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 在 initViews 中调用：onCreate 结束时由基类显示加载框
     */
    protected void setRunAnimAtFirst() {
        mIsRunAnimAtFirst = true;
    }

    protected boolean getIsRunAnimAtFirst() {
        return mIsRunAnimAtFirst;
    }
}
