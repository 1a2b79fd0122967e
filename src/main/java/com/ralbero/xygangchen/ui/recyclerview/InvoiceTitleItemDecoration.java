/*
 * Adds a 10dp gap above every row of a RecyclerView, including the first.
 */
package com.ralbero.xygangchen.ui.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 发票抬头列表的间隔：每一条上方留 10dp 空白
 */
public class InvoiceTitleItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converts 10dp to pixels with rounding. At density 3 this is 30.5, which truncates to 30
        // px.
        outRect.set(0, (int) (10 * view.getResources().getDisplayMetrics().density + 0.5f), 0, 0);
    }
}
