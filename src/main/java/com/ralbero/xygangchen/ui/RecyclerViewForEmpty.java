/*
 * A RecyclerView that swaps visibility with an external empty view. setAdapter moves a data
 * observer from the old adapter to the new one. Every data change the observer receives, and every
 * call to setAdapter or setEmptyView, goes through checkIfEmpty. That method shows the empty view
 * and hides the list when there is no adapter or no items, and does the reverse otherwise.
 */
package com.ralbero.xygangchen.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 没有数据时显示空视图的 RecyclerView：adapter 为空或条目数为 0 时显示 emptyView 并隐藏列表。
 */
public class RecyclerViewForEmpty extends RecyclerView {
    private View emptyView;

    /**
     * Reacts to full changes, insertions and removals. These are the events that can change the
     * item count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewForEmpty(Context context) {
        super(context);
    }

    public RecyclerViewForEmpty(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewForEmpty(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the previous adapter so that its later changes no longer toggle this
        // view's visibility.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Runs even when adapter is null, which counts as empty.
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Until an empty view is set, visibility is left untouched and the list stays as it is.
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list hides itself while empty, so the empty view can take its place in the layout.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
