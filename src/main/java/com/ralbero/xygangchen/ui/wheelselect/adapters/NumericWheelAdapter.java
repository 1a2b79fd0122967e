/*
 * Maps wheel indices to the numbers from minValue to maxValue, inclusive, and formats each one for
 * display.
 */
package com.ralbero.xygangchen.ui.wheelselect.adapters;

import android.content.Context;

/**
 * 数字滚轮的数据：从 minValue 到 maxValue（包含），第 index 项的值是 minValue + index，
 * 显示为 String.format(format, 值)，如 "%02d点"。
 */
public class NumericWheelAdapter {
    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        // Both ends count. The range 0 to 23 gives 24 items.
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        // Index 0 with minValue 1 and format "%02d" gives "01".
        return String.format(format, minValue + index);
    }
}
