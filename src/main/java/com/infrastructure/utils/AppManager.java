/*
 * Lazily created singleton that keeps live screens in a stack in creation order. It can finish the
 * top screen, finish all screens, or look one up by exact class. Entries are removed by
 * BaseActivity.onDestroy.
 */
package com.infrastructure.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈，BaseActivity 在 onCreate 时入栈、onDestroy 时出栈。
 */
public class AppManager {
    private static AppManager mInstance;
    private final Stack<Activity> mActivityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager sharedInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 结束当前（最后入栈的）界面
     */
    public void finishActivity() {
        if (!mActivityStack.isEmpty()) {
            // Pops before finish(), so the later removeActivity call from onDestroy finds nothing
            // to remove.
            mActivityStack.pop().finish();
        }
    }

    /**
     * 结束所有界面
     */
    public void finishAllActivity() {
        while (!mActivityStack.isEmpty()) {
            mActivityStack.pop().finish();
        }
    }

    /**
     * 取得该类的存活实例，没有则返回 null
     */
    public Activity getActivity(Class<?> cls) {
        // Stack iteration runs from oldest to newest, so the earliest live instance is returned.
        // The class must match exactly, so subclasses do not count.
        for (Activity activity : mActivityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public boolean isActivityExist(Class<?> cls) {
        return getActivity(cls) != null;
    }
}
