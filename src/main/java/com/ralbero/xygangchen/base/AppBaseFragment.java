/*
 * Lets fragments reach the host's loading dialog and cookie-expired handling, and show toasts
 * through ToastTools.
 */
package com.ralbero.xygangchen.base;

import android.app.Activity;

import com.infrastructure.activity.BaseFragment;
import com.ralbero.xygangchen.utils.ToastTools;

/**
 * 应用 Fragment 基类：加载框和 Cookie 过期交给宿主 AppBaseActivity，未依附时不做处理。
 */
public class AppBaseFragment extends BaseFragment {

    protected void toast(String msg) {
        ToastTools.showToast(msg);
    }

    protected void showLoadingProgress() {
        Activity activity = getActivity();
        // When the fragment is detached, getActivity is null, so the instanceof test fails and
        // nothing happens.
        if (activity instanceof AppBaseActivity) {
            ((AppBaseActivity) activity).showLoadingProgress();
        }
    }

    protected void dismissLoadingProgress() {
        Activity activity = getActivity();
        if (activity instanceof AppBaseActivity) {
            ((AppBaseActivity) activity).dismissLoadingProgress();
        }
    }

    protected void onCookieExpired() {
        Activity activity = getActivity();
        if (activity instanceof AppBaseActivity) {
            ((AppBaseActivity) activity).onCookieExpired();
        }
    }
}
