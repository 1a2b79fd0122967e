/*
 * Binds each row by first calling holder.setData and then holder.setClickListener with the adapter
 * position.
 */
package com.ralbero.xygangchen.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * 子类只需创建 RecyclerViewHolder 和给出条目数，绑定交给 holder 自己
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.setData(position);
        holder.setClickListener(position);
    }
}
