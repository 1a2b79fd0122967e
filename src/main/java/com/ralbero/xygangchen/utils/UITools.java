/*
 * UI helpers: sizing a ListView to its rows, and showing a centred popup whose PopupWindow is kept
 * in a static field so it can be closed later.
 */
package com.ralbero.xygangchen.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.infrastructure.utils.Utility;

public class UITools {
    /**
     * 当前弹出的 PopupWindow（同一时间只有一个）
     */
    public static PopupWindow parentpopupWindow;

    /**
     * ListView 高度设为所有行高之和加分割线；adapter 即 listView 已设置的 adapter
     */
    public static void fitListviewHeight(ListAdapter adapter, ListView listView) {
        Utility.measureListViewHeight(listView.getContext(), listView);
    }

    /**
     * 填充布局并在屏幕中间弹出，返回弹窗的内容 View
     */
    public static View getParentPopuwindow(Activity activity, int layoutRes) {
        // With a null parent the layout root's own layout params are not used; the popup's size
        // comes from the PopupWindow constructor instead.
        View view = LayoutInflater.from(activity).inflate(layoutRes, null);
        // Width fills the window and height wraps the content; the last argument makes the popup
        // focusable, so it takes key events such as back.
        parentpopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点外部和返回键才能关闭
        parentpopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        parentpopupWindow.setOutsideTouchable(true);
        // Anchoring to the decor view centres the popup over the whole activity window.
        parentpopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Callers find their buttons in this returned content view.
        return view;
    }
}
