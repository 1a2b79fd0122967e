/*
 * Title bar built in code: three white, vertically centered TextViews for back, title and right
 * button, filled from layout attributes. The right item stays hidden unless it has text or a left
 * compound drawable. Each change made through the setters re-checks that visibility. The back item
 * runs the listener set by the caller, or else finishes the hosting Activity.
 */
package com.infrastructure.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbero.xygangchen.R;

/**
 * 标题栏：左边返回，中间标题，右边文字/图标按钮。
 * 标题、右边文字和是否显示返回来自布局属性 titleBarTitle、titleBarRightText、titleBarShowBack。
 */
public class TitleBar extends RelativeLayout {
    private TextView mBack;
    private TextView mTitle;
    private TextView mRight;
    private View.OnClickListener mBackOnClickListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are all read before recycle(); showBack defaults to true when the attribute
        // is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        String title = a.getString(R.styleable.TitleBar_titleBarTitle);
        String rightText = a.getString(R.styleable.TitleBar_titleBarRightText);
        boolean showBack = a.getBoolean(R.styleable.TitleBar_titleBarShowBack, true);
        a.recycle();

        // A background given in the layout takes priority over the default main color.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.main_color));
        }

        // Text sizes are in sp, because TextView.setTextSize uses sp units.
        mBack = addItem("< 返回", ALIGN_PARENT_LEFT, 15);
        mBack.setVisibility(showBack ? VISIBLE : GONE);
        mTitle = addItem(title, CENTER_IN_PARENT, 18);
        mRight = addItem(rightText, ALIGN_PARENT_RIGHT, 15);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at half the screen width, for example 540px on a 1080px screen, so a long
        // title ends with an ellipsis.
        mTitle.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 2);
        updateRightVisibility();

        // 没有设置监听时返回即关闭所在界面
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setBackOnClickListener works even after
                // construction.
                if (mBackOnClickListener != null) {
                    mBackOnClickListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Each item gets the same white text, 12dp side padding and a 48dp minimum height. The rule
     * places it left, centered or right, and every item is also centered vertically.
     */
    private TextView addItem(String text, int rule, int textSizeSp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(textSizeSp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), 0, dp(12), 0);
        tv.setMinHeight(dp(48));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(tv, lp);
        return tv;
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round: 12dp at density 1.33 gives 15.96 + 0.5 = 16.46, so
        // 16px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    // 右边既无文字也无图标时隐藏
    private void updateRightVisibility() {
        // Index 0 is the left drawable, which is the only one setRightDrawable sets.
        Drawable left = mRight.getCompoundDrawables()[0];
        mRight.setVisibility(TextUtils.isEmpty(mRight.getText()) && left == null ? GONE : VISIBLE);
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        mBackOnClickListener = listener;
    }

    public void setRigntOnClickListener(View.OnClickListener listener) {
        // Sets the click listener directly on the right TextView.
        mRight.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        mRight.setText(text);
        updateRightVisibility();
    }

    public void setRightText(int resId) {
        setRightText(getContext().getString(resId));
    }

    /**
     * 右边图标，null 清除
     */
    public void setRightDrawable(Drawable drawable) {
        // Drawable is drawn at its intrinsic size to the left of any right text.
        mRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        updateRightVisibility();
    }
}
