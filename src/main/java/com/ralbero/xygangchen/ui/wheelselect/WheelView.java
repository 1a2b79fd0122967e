/*
 * A wheel picker over a NumericWheelAdapter. currentItem holds the selected index, and
 * scrollOffset holds a pixel shift of up to half a row either way. doScroll, fed by finger moves
 * and by the Scroller's frames in computeScroll, turns offset past half a row into item changes
 * through setCurrentItem, which calls every listener. On release, a fast enough velocity starts a
 * fling and a slow one calls justify. The justifying flag tells computeScroll which one the
 * Scroller is running, so it can stop a fling at either end and snap with justify once the fling
 * is done. An adapter must be set before touches, setCurrentItem or computeScroll, which read it
 * without a null check.
 */
package com.ralbero.xygangchen.ui.wheelselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.ui.wheelselect.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：当前项画在中间两条线之间，上下各画 visibleItems / 2 项。
 * 上下拖动或快速滑动改变当前项，松手后对齐到最近的一项；每次当前项改变都回调 OnWheelChangedListener。
 */
public class WheelView extends View {
    private NumericWheelAdapter adapter;
    private int visibleItems = 5;
    /**
     * This index is only changed by setViewAdapter's clamp and by setCurrentItem.
     */
    private int currentItem;
    /**
     * Listeners are called in the order they were added.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private Paint textPaint;
    private Paint linePaint;
    /**
     * Row height of 40dp in pixels. It is used for layout, drawing and all scroll thresholds.
     */
    private int itemHeight;
    private int selectedColor;
    private int normalColor;

    /** 当前项离中心的偏移（像素，向下为正），拖动中在 ±itemHeight / 2 之间 */
    private int scrollOffset;
    private Scroller scroller;
    /**
     * Y position of the Scroller at the previous frame. Scroller runs start from 0, so
     * computeScroll can turn the absolute position into a delta.
     */
    private int lastScrollY;
    /** scroller 在做松手后的对齐，而不是快速滑动 */
    private boolean justifying;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(context, R.color.line_border_color));
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        selectedColor = ContextCompat.getColor(context, R.color.main_word_color);
        normalColor = ContextCompat.getColor(context, R.color.hint_word_color);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** 设置数据；当前项超出新数据的范围时改为最后一项（不回调） */
    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps only from above. With an empty adapter (count 0), currentItem becomes -1.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        requestLayout();
        invalidate();
    }

    /** 显示的项数 */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 设置当前项（限制在数据范围内），改变时回调监听 */
    public void setCurrentItem(int index) {
        // Clamps into range. With 24 items, 30 becomes 23 and -2 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates over a copy, so a listener may add listeners during the callback without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (adapter != null) {
            // Width is taken from the first and last texts only, which fits formats whose widest
            // value is at an end, such as zero-padded numbers.
            textWidth = Math.max(textPaint.measureText(adapter.getItemText(0)),
                    textPaint.measureText(adapter.getItemText(adapter.getItemsCount() - 1)));
        }
        // Adds half a row height as horizontal slack around the text.
        int width = (int) textWidth + itemHeight / 2 + getPaddingLeft() + getPaddingRight();
        // With 5 visible rows of 40dp, the wanted height is 200dp plus padding. resolveSize still
        // honours the parent's constraint.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        // These two lines frame the selected row around the vertical centre. They are drawn even
        // before an adapter is set.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (adapter == null) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so this offset puts the glyphs' vertical middle
        // on the row's centre line.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Rows on each side to draw. At height 200 px and itemHeight 40, this is 200/40/2 + 1 = 3,
        // one more than fits, so rows sliding in during a scroll are drawn.
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            // Only the current item is highlighted, even mid-scroll when a neighbour is closer to
            // the centre.
            textPaint.setColor(i == 0 ? selectedColor : normalColor);
            canvas.drawText(adapter.getItemText(index), getWidth() / 2f,
                    centerY + i * itemHeight + scrollOffset + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling or snap, so the finger takes over from the exact current
                // position.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                // Keeps an enclosing scroll container from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getY() - lastTouchY);
                // Advances only by the whole pixels applied, so fractions carry over. Two moves of
                // 0.6 px give dy 0 and then dy 1.
                lastTouchY += dy;
                doScroll(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives velocity in pixels per second, capped at the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only speeds above the system's minimum count as a fling. Anything slower just
                // snaps to the nearest row.
                if (Math.abs(velocity) > minFlingVelocity) {
                    justifying = false;
                    lastScrollY = 0;
                    // Flings from 0 with effectively unbounded limits. computeScroll stops it when
                    // an end of the data is reached.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    invalidate();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the view keeps receiving the moves and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Feeds only the change since the last frame, because doScroll works in deltas.
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // doScroll holds the offset to ±half a row, so reaching that limit at the first or
            // last item means a fling has hit an end.
            boolean atEnd = (currentItem == 0 && scrollOffset >= itemHeight / 2)
                    || (currentItem == adapter.getItemsCount() - 1 && scrollOffset <= -itemHeight / 2);
            // Not applied while snapping. A snap starts at that same limit, and stopping it there
            // would leave the wheel half a row off.
            if (!justifying && atEnd) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                // A finished fling is followed by a snap. A finished snap ends the motion.
                if (!justifying) {
                    justify();
                }
            } else {
                // Requests the next frame, which calls computeScroll again.
                postInvalidate();
            }
        }
    }

    /** 移动 dy 像素：越过半项就换当前项，到第一项或最后一项后最多再拉出半项 */
    private void doScroll(int dy) {
        scrollOffset += dy;
        // Content moved down past half a row brings the previous item to the centre. With
        // itemHeight 40, offset 0, item 5 and dy +50, the offset becomes 10 and the item 4.
        while (scrollOffset > itemHeight / 2 && currentItem > 0) {
            scrollOffset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        // The mirror case: moving up past half a row selects the next item, once per full row
        // covered.
        while (scrollOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
            scrollOffset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        // At the first or last item, the wheel can only be pulled half a row past the centre.
        scrollOffset = Math.max(-itemHeight / 2, Math.min(scrollOffset, itemHeight / 2));
        invalidate();
    }

    /** 松手后把当前项滚回中间 */
    private void justify() {
        justifying = true;
        lastScrollY = 0;
        // Scrolls back by the current offset over 200 ms. An offset of 12 scrolls −12 to reach 0,
        // and an offset of 0 finishes at once.
        scroller.startScroll(0, 0, 0, -scrollOffset, 200);
        invalidate();
    }
}
