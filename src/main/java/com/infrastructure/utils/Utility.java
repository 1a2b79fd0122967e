/*
 * Sizes a ListView inside a ScrollView by measuring every row up front and setting an exact
 * height.
 */
package com.infrastructure.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

    /**
     * ScrollView 中的 ListView：高度设为所有行高之和加分割线；每行按列表的宽度量（未布局时按屏幕宽度）
     */
    public static void measureListViewHeight(Context context, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int width = listView.getWidth() > 0 ? listView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        // AT_MOST lets rows wrap to the list's inner width, after subtracting its padding.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // A height spec of 0 is UNSPECIFIED, so each row reports its full height.
            listItem.measure(widthSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider between each pair of rows: 3 rows of 100px with 2px dividers gives 304. An
        // empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
