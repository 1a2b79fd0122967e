/*
 * ScrollView that drags its first child past either end and springs it back. Each move is compared
 * with the previous finger position. While the content cannot scroll further in the drag
 * direction, or is already offset, half of the finger distance is added to the child's
 * translationY and the event is consumed. On release the offset animates back to zero.
 */
package com.infrastructure.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 有回弹效果的 ScrollView：滚到顶部或底部后继续拖动，内容随手指移动，松手后弹回。
 */
public class ReboundScrollView extends ScrollView {
    /**
     * With DAMPING 0.5, a 40px pull down at the top moves the content 20px.
     */
    private static final float DAMPING = 0.5f;
    /**
     * Updated on every down and move, including moves passed to ScrollView, so each dy covers only
     * the last step.
     */
    private float mLastY;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first child is offset; with no child the view behaves as a plain ScrollView.
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - mLastY;
                mLastY = y;
                float offset = content.getTranslationY();
                // Enters the rebound branch when already offset, when pulling down at the top
                // (cannot scroll up), or when pushing up at the bottom.
                if (offset != 0 || (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                    float next = offset + dy * DAMPING;
                    // 拖回原位后交还给 ScrollView 滚动
                    if (offset > 0 && next < 0 || offset < 0 && next > 0) {
                        next = 0;
                    }
                    content.setTranslationY(next);
                    // Consuming the move keeps ScrollView from scrolling while the content is
                    // offset.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content.getTranslationY() != 0) {
                    // Runs for 300 ms; the event still reaches ScrollView afterwards.
                    content.animate().translationY(0).setDuration(300).start();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
