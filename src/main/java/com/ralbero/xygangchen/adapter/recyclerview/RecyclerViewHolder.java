package com.ralbero.xygangchen.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 配合 RecyclerViewAdapter 使用的 ViewHolder：绑定时先 setData 再 setClickListener
 */
public abstract class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /** 设置第 position 条的数据 */
    public abstract void setData(int position);

    /** 设置第 position 条的点击事件，默认没有 */
    public void setClickListener(int position) {
    }
}
