/*
 * A vertical layout with a horizontally scrolling RadioGroup menu on top and a weight-filled
 * ViewPager below. setAdapter builds one badge radio button per menu text and a pager over the
 * adapter's content views, then checks item 0. Checking a menu item centres it, moves the pager to
 * the same index if that page exists, and reports to onPageChanged. Swiping the pager checks the
 * matching menu item. The userClick flag, set by check around setChecked, tells onPageChanged
 * whether a menu tap caused the change.
 */
package com.ralbero.xygangchen.ui.horizontalscrollmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ralbero.xygangchen.R;

import java.util.List;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;

/**
 * 可横向滚动的菜单条（每项一个带角标的 RadioButton），下面可选地跟着内容页。
 * 选中项改变时回调 HSBaseAdapter.onPageChanged，setAdapter 时默认选中第 0 项并回调一次。
 */
public class HorizontalScrollMenu extends LinearLayout {
    private HorizontalScrollView hsvMenu;
    private RadioGroup rgItems;
    /**
     * Starts with no adapter. Calls to its adapter are only reached after setAdapter installs one.
     */
    private ContentPager vpContent;
    private HSBaseAdapter adapter;
    /** 内容页能否左右滑动 */
    private boolean swiped = true;
    /** 当前的选中是否由用户点击菜单引起 */
    private boolean userClick = true;

    public HorizontalScrollMenu(Context context) {
        this(context, null);
    }

    public HorizontalScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        hsvMenu = new HorizontalScrollView(context);
        hsvMenu.setHorizontalScrollBarEnabled(false);
        // Stretches the menu row to the full width when its items are narrower than the screen.
        hsvMenu.setFillViewport(true);
        hsvMenu.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        rgItems = new RadioGroup(context);
        rgItems.setOrientation(HORIZONTAL);
        // The menu row is 45dp tall, truncated to whole pixels.
        hsvMenu.addView(rgItems, new LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) (45 * getResources().getDisplayMetrics().density)));
        addView(hsvMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        vpContent = new ContentPager(context);
        // Stays hidden until setAdapter supplies at least one content view.
        vpContent.setVisibility(GONE);
        // Height 0 with weight 1 gives the pager all vertical space left below the menu.
        addView(vpContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        rgItems.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View item = group.findViewById(checkedId);
                int index = group.indexOfChild(item);
                // A checked id that matches no child, such as -1 after a cleared check, gives a
                // negative index and is ignored.
                if (index < 0) {
                    return;
                }
                // Scrolls so the item sits in the middle. With the item at left 300 and width 100
                // in a 400-wide view, this gives 300 − 150 = 150, so the item shows at 150–250.
                hsvMenu.smoothScrollTo(item.getLeft() - (hsvMenu.getWidth() - item.getWidth()) / 2, 0);
                // Only moves the pager when a page exists for this index, because the content list
                // can be shorter than the menu or empty.
                if (index < vpContent.getAdapter().getCount()) {
                    vpContent.setCurrentItem(index, false);
                }
                // Reaches the adapter for taps, swipes and setAdapter's initial check alike.
                // userClick tells them apart.
                adapter.onPageChanged(index, userClick);
            }
        });
        vpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching menu item. That triggers the listener above, whose
                // setCurrentItem goes to the page already shown, so no loop starts.
                check(position);
            }
        });
    }

    /**
     * 设置菜单数据，建好菜单项和内容页后选中第 0 项
     */
    public void setAdapter(HSBaseAdapter adapter) {
        this.adapter = adapter;
        rgItems.removeAllViews();
        // State sets are matched in order. Checked items use main_color, and the empty set, which
        // matches everything, must stay last as the fallback.
        ColorStateList textColor = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                new int[]{ContextCompat.getColor(getContext(), R.color.main_color),
                        ContextCompat.getColor(getContext(), R.color.main_word_color)});
        List<String> items = adapter.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            BGABadgeRadioButton rb = new BGABadgeRadioButton(getContext());
            // Gives item i the id i + 1. The listener maps ids back to positions with
            // indexOfChild, not with arithmetic.
            rb.setId(i + 1);
            // Removes the radio circle so only the coloured text shows the selection.
            rb.setButtonDrawable(null);
            rb.setGravity(Gravity.CENTER);
            rb.setSingleLine();
            rb.setText(items.get(i));
            rb.setTextColor(textColor);
            // This padding is in raw pixels, not dp.
            rb.setPadding(20, 0, 20, 0);
            rb.getBadgeViewHelper().setBadgeHorizontalMarginDp(4);
            // Width 0 with weight 1 gives items equal shares of the row width.
            rgItems.addView(rb, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The same view instances are added to the pager, so none of them may already have another
        // parent.
        final List<View> views = adapter.getContentViews();
        vpContent.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Hides the pager when there are no content views, leaving only the menu.
        vpContent.setVisibility(views.isEmpty() ? GONE : VISIBLE);
        // Selects the first item, which calls onPageChanged(0, false). With no menu items nothing
        // is checked and no callback runs.
        check(0);
    }

    /** 内容页能否左右滑动切换 */
    public void setSwiped(boolean swiped) {
        this.swiped = swiped;
    }

    /** 修改第 index 项的文字 */
    public void setRbitemText(int index, String text) {
        item(index).setText(text);
    }

    /** 第 index 项的角标，空串或 "0" 时隐藏 */
    public void setBadgeView(int index, String text) {
        // Hides the badge for null, empty or "0" text.
        if (TextUtils.isEmpty(text) || "0".equals(text)) {
            item(index).hiddenBadge();
        } else {
            item(index).showTextBadge(text);
        }
    }

    private BGABadgeRadioButton item(int index) {
        // getChildAt returns null for an index out of range, so callers of this method then throw
        // NullPointerException.
        return (BGABadgeRadioButton) rgItems.getChildAt(index);
    }

    /** 不经用户点击选中第 index 项 */
    private void check(int index) {
        // Skips indices past the last menu item, such as a swipe to a page beyond the menu.
        if (index < rgItems.getChildCount()) {
            // The checked-change listener runs inside setChecked, so the flag must be cleared
            // before that call and restored right after.
            userClick = false;
            item(index).setChecked(true);
            userClick = true;
        }
    }

    /** setSwiped(false) 时不响应滑动的 ViewPager */
    private class ContentPager extends ViewPager {
        ContentPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When swiping is off, the pager neither intercepts nor handles drags. Taps still
            // reach the page's children, and setCurrentItem from the menu still works.
            return swiped && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return swiped && super.onTouchEvent(ev);
        }
    }
}
