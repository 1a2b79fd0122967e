package com.ralbero.xygangchen.ui.horizontalscrollmenu;

import android.view.View;

import java.util.List;

/**
 * HorizontalScrollMenu 的数据：菜单文字、每项对应的内容页（可以为空列表）和切换回调。
 */
public abstract class HSBaseAdapter {

    public HSBaseAdapter() {
    }

    /** 菜单项的文字 */
    public abstract List<String> getMenuItems();

    /** 菜单项对应的内容页，可以为空 */
    public abstract List<View> getContentViews();

    /**
     * 选中的菜单项改变，设置 adapter 时也会以 0 调用一次
     *
     * @param position  选中项
     * @param userClick 是否由点击菜单引起
     */
    public abstract void onPageChanged(int position, boolean userClick);
}
