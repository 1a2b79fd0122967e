/*
 * A button that counts down to an absolute deadline and then shows its final text. startCountDown
 * turns the wall-clock deadline into elapsedRealtime and runs a tick Runnable on the main-thread
 * handler, which reposts itself every second until no time is left. The countDown flag is set in
 * startCountDown and cleared only by the tick. The attach and detach overrides stop the tick while
 * the view is off screen and resume it afterwards.
 */
package com.ralbero.xygangchen.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 获取验证码的倒计时按钮。startCountDown 之后每秒显示剩余秒数（如 "119秒后重发"），
 * 到点后显示 setTextString 设置的文字。点击事件由调用方设置，倒计时期间调用方用 isCountDown 忽略点击。
 */
public class CountDownButton extends AppCompatButton {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String textString = "";
    /** 结束时刻，换算成 SystemClock.elapsedRealtime()，不受改系统时间影响 */
    private long endTime;
    private boolean countDown;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Rounds the remaining milliseconds up to whole seconds. With 1500 ms left this gives
            // 2, with 1 ms it gives 1, and at 0 ms or up to 999 ms past the end it gives 0, which
            // ends the count.
            long left = (endTime - SystemClock.elapsedRealtime() + 999) / 1000;
            if (left <= 0) {
                countDown = false;
                setText(textString);
            } else {
                // Only this branch reposts, so the tick stops by itself once the time runs out.
                setText(left + "秒后" + textString);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 是否正在倒计时 */
    public boolean isCountDown() {
        return countDown;
    }

    /** 倒计时结束后显示的文字，倒计时中作为后缀 */
    public void setTextString(String text) {
        textString = text;
    }

    /**
     * 开始倒计时
     *
     * @param endTimeMillis 结束时刻（System.currentTimeMillis() 的绝对时间）
     */
    public void startCountDown(long endTimeMillis) {
        // Keeps the same distance from now on the monotonic clock. A deadline 120000 ms after
        // currentTimeMillis becomes elapsedRealtime + 120000, so a later change to the wall clock
        // does not move it.
        endTime = SystemClock.elapsedRealtime() + endTimeMillis - System.currentTimeMillis();
        countDown = true;
        // Clears any pending tick first, so repeated starts never leave two ticks running.
        handler.removeCallbacks(tick);
        // Runs at once so the label updates immediately instead of one second later.
        tick.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countDown) {
            // Detaching removed the pending tick, so it is restarted here. Time spent detached is
            // still counted, because the remaining seconds are recomputed from endTime.
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting tick so the handler no longer posts to a view that is off
        // screen.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
