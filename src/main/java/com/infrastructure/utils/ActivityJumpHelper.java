/*
 * Starts a screen by class with an empty Intent, from an Activity or a Fragment, optionally
 * waiting for a result under a request code.
 */
package com.infrastructure.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 不带参数的界面跳转
 */
public class ActivityJumpHelper {

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void startActivity(Fragment fragment, Class<?> cls) {
        // The Intent is built from the fragment's host Activity, so the fragment must be attached
        // when this is called.
        fragment.startActivity(new Intent(fragment.getActivity(), cls));
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * 由 fragment 自己发起，结果回到 fragment 的 onActivityResult
     */
    public static void startActivityForResult(Fragment fragment, Class<?> cls, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), cls), requestCode);
    }
}
