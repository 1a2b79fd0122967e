/*
 * A FrameLayout that stacks a ViewPager and a row of dot indicators, and advances pages on a
 * 3-second timer. setImageResources rebuilds the dots and installs a pager adapter over the given
 * list. The page-change listener recolours the dots. startImageCycle and pushImageCycle set the
 * cycling flag and schedule or cancel cycleTask on the main-thread handler. Touch events pause the
 * timer while a finger is down and resume it on release only if cycling is set.
 */
package com.ralbero.xygangchen.ui.cycleviewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 自动轮播的广告图：ViewPager + 底部圆点指示器。每 3 秒翻到下一张，最后一张之后回到第一张；
 * 手指按住时暂停。图片由调用方在 ImageCycleViewListener.displayImage 中加载。
 */
public class ImageCycleView extends FrameLayout {
    /**
     * Delay between page advances, in milliseconds.
     */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager viewPager;
    private LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<ADInfo> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    /**
     * Whether the caller wants the carousel running. A touch release checks this flag before it
     * restarts the timer.
     */
    private boolean cycling;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (infos.size() > 1) {
                // Wraps to the first page after the last. With 3 items, page 2 goes to (2+1)%3 =
                // 0. That jump back is made without animation, while every other step scrolls
                // smoothly.
                int next = (viewPager.getCurrentItem() + 1) % infos.size();
                viewPager.setCurrentItem(next, next != 0);
            }
            // Reposts even with 0 or 1 items, so the timer keeps running and picks up data set
            // later.
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Lifts the dot row 8dp above the bottom edge.
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * 设置轮播数据
     *
     * @param infos    轮播项
     * @param listener 加载图片和点击的回调
     */
    public void setImageResources(ArrayList<ADInfo> infos, ImageCycleViewListener listener) {
        // Stores the caller's list itself. Both the adapter and cycleTask read this field on every
        // use.
        this.infos = infos;
        this.listener = listener;
        // Clears the dots from any earlier data, so there is exactly one dot per item.
        indicator.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getContext());
            // Each dot gets its own GradientDrawable, which updateIndicator later casts and
            // recolours one by one.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(6), dp(6));
            dlp.leftMargin = dlp.rightMargin = dp(3);
            indicator.addView(dot, dlp);
        }
        // A new adapter instance makes the pager rebuild all pages from the new list.
        viewPager.setAdapter(new CyclePagerAdapter());
        // The pager starts on page 0, so the first dot is highlighted here.
        updateIndicator(0);
    }

    /** 开始（或重新开始）轮播 */
    public void startImageCycle() {
        cycling = true;
        // Cancels before posting, so repeated starts never queue several tasks and speed up the
        // cycle.
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    /** 暂停轮播 */
    public void pushImageCycle() {
        cycling = false;
        handler.removeCallbacks(cycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A press cancels the pending advance, so the page does not flip under the finger.
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(cycleTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && cycling) {
            handler.removeCallbacks(cycleTask);
            handler.postDelayed(cycleTask, CYCLE_DELAY);
        }
        // The event is still passed on, so the pager keeps its own swipe and click handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer once off screen. Nothing restarts it on reattach, so startImageCycle has
        // to be called again.
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 1.5, 3dp gives 4.5 + 0.5 = 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each call builds a new ImageView. The position is captured so a click reports the
            // page the view was made for.
            final ADInfo info = infos.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so setImageResources needs a
                    // non-null listener before any page is created.
                    listener.onImageClick(info, position, v);
                }
            });
            container.addView(imageView);
            // The view is added to the pager before the caller is asked to load the image into it.
            listener.displayImage(position, info.getUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view created by instantiateItem. isViewFromObject works because the
            // returned object is that same view.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播控件的回调
     */
    public interface ImageCycleViewListener {
        /** 加载第 position 张图片 */
        void displayImage(int position, String imageURL, ImageView imageView);

        /** 点击第 position 张图片 */
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
