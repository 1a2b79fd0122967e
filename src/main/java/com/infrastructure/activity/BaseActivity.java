/*
 * Base screen that runs three setup steps in onCreate and registers the screen in AppManager's
 * stack while it exists. The screen is pushed before any subclass step runs and removed in
 * onDestroy. A step that calls finish() stops the later steps from running.
 */
package com.infrastructure.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.infrastructure.utils.AppManager;

/**
 * 所有界面的基类：onCreate 中依次调用 initVariables、initViews、loadData。
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields hold this screen, so subclasses and their anonymous listeners can use it as
        // a Context or as an Activity without qualifying the outer class.
        context = this;
        activity = this;
        // 先入栈，initViews 里的 AppManager.finishActivity() 关闭的就是本界面
        AppManager.sharedInstance().addActivity(this);
        initVariables();
        // 某个步骤里已经 finish() 的界面不再继续初始化
        if (isFinishing()) return;
        initViews(savedInstanceState);
        if (isFinishing()) return;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the push in onCreate, so the stack holds only screens that have not yet been
        // destroyed.
        AppManager.sharedInstance().removeActivity(this);
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化成员变量
     */
    protected abstract void initVariables();

    /**
     * 初始化视图
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 加载页面数据
     */
    protected abstract void loadData();
}
