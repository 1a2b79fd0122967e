/*
 * Draws a grid of the theme's list divider around GridLayoutManager cells. getItemOffsets reserves
 * room below each cell and to the right of all but the last column. onDraw then paints the divider
 * into that same room. Both use the divider's intrinsic height as the line thickness.
 */
package com.ralbero.xygangchen.ui.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分割线（系统的 listDivider）：每格下方一条横线，除最后一列外右侧一条竖线
 */
public class MyDividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public MyDividerGridItemDecoration(Context context) {
        // Reads android:listDivider from the context's theme, then recycles the TypedArray as it
        // requires.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = mDivider.getIntrinsicHeight();
        // The bottom gap is kept even on the last row, and the right gap is left out only in the
        // last column.
        outRect.set(0, 0, isLastColumn(view, parent) ? 0 : size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = mDivider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // 横线：格子下方，宽度包括右侧竖线
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size);
            mDivider.draw(c);
            if (!isLastColumn(child, parent)) {
                mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
                mDivider.draw(c);
            }
        }
    }

    private boolean isLastColumn(View view, RecyclerView parent) {
        // The cast requires a GridLayoutManager on the RecyclerView.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Treats every item as one cell. With 3 spans, positions 2, 5 and 8 give (p+1)%3 == 0 and
        // count as last in their row.
        return (parent.getChildAdapterPosition(view) + 1) % spanCount == 0;
    }
}
