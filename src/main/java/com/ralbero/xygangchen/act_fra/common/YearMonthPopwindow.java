/*
 * Drop-down popup listing months from a list that the caller owns and changes. Each "yyyyMM" row
 * is shown with the year and month words. A tap records the position, dismisses the popup, then
 * notifies the listener. The caller reads the chosen month back through getSelectPositon. show()
 * re-checks the stored position each time it opens.
 */
package com.ralbero.xygangchen.act_fra.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbero.xygangchen.R;

import java.util.List;

/**
 * 账单月份选择弹窗。月份列表用的是调用方传入的同一个 List，调用方改完后调 notifyDataChanged 刷新。
 */
public class YearMonthPopwindow {

    public interface OnItemSelectionListener {
        void onItemSelected(int position);
    }

    private PopupWindow mPopupWindow;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private OnItemSelectionListener mOnItemSelectionListener;
    /**
     * Starts at 0 and changes only on a tap, so it indexes the caller's list as it is at that
     * moment.
     */
    private int selectPositon = 0;

    public YearMonthPopwindow(List<String> months, Activity activity) {
        View view = View.inflate(activity, R.layout.popwindow_year_month, null);
        mListView = (ListView) view.findViewById(R.id.lv_month);
        mAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, months) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // Strings that are not 6 characters keep the text the base adapter set.
                String month = getItem(position);
                // "201805" 显示为 "2018年05月"
                if (month != null && month.length() == 6)
                    textView.setText(month.substring(0, 4) + getContext().getString(R.string.year) + month.substring(4) + getContext().getString(R.string.month));
                return textView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 先记下选中位置，监听器里会用 getSelectPositon
                selectPositon = position;
                // Dismissed before the callback, so the listener can open other UI without the
                // popup on top.
                mPopupWindow.dismiss();
                if (mOnItemSelectionListener != null)
                    mOnItemSelectionListener.onItemSelected(position);
            }
        });
        // Focusable and outside-touchable, so a tap outside the popup closes it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setmOnItemSelectionListener(OnItemSelectionListener listener) {
        mOnItemSelectionListener = listener;
    }

    public int getSelectPositon() {
        return selectPositon;
    }

    public void notifyDataChanged() {
        // Must be called after the caller changes the shared list, so the rows match it.
        mAdapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        // Sets the radio check from the stored selection before showing.
        mListView.setItemChecked(selectPositon, true);
        mPopupWindow.showAsDropDown(anchor);
    }
}
