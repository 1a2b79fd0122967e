/*
 * Shows five wheels for year, month, day, hour and minute, and returns the chosen time to the
 * caller as a "time" extra, but only if it is not earlier than now. setUpDataTime fills the
 * mCurrent* fields from the clock, builds each wheel's range and selects the current values. One
 * shared change listener copies wheel positions into those fields and refreshes the preview text.
 * A year or month change also rebuilds the day wheel through updateDay. On confirm, the fields are
 * compared with the clock: an earlier time resets everything, and any other time finishes with
 * RESULT_OK.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.ui.wheelselect.OnWheelChangedListener;
import com.ralbero.xygangchen.ui.wheelselect.WheelView;
import com.ralbero.xygangchen.ui.wheelselect.adapters.NumericWheelAdapter;
import com.ralbero.xygangchen.utils.LogManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetTimeActivity extends ReceiverBaseActivity {
    /**
     * Index 0 is January. Entry 1 (February) is rewritten to 28 or 29 from mCurrentyear each time
     * setUpDataTime or updateDay runs.
     */
    private int[] monthDays = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * 选择年
     */
    private WheelView id_year;
    /**
     * 选择月
     */
    private WheelView id_month;
    /**
     * 选择天
     */
    private WheelView id_day;
    /**
     * 选择小时
     */
    private WheelView id_hour;
    /**
     * 选择分钟
     */
    private WheelView id_minute;
    /**
     * 选定时间后的提交按钮
     */
    private Button btn_confirm_time;
    /**
     * The mCurrent* fields hold the selection that drives the preview, the confirm check and the
     * result string: month and day are 1-based, hour is 0–23 and minute is 0–59.
     */
    protected int mCurrentyear;
    protected int mCurrentmonth;
    protected int mCurrentday;
    protected int mCurrenthour;
    protected int mCurrentminute;
    /**
     * 当前选择好的时间
     */
    private TextView tvCurrentTime;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_get_time);
        id_year = (WheelView) findViewById(R.id.id_year);
        id_month = (WheelView) findViewById(R.id.id_month);
        id_day = (WheelView) findViewById(R.id.id_day);
        id_hour = (WheelView) findViewById(R.id.id_hour);
        id_minute = (WheelView) findViewById(R.id.id_minute);
        btn_confirm_time = (Button) findViewById(R.id.btn_confirm_time);
        tvCurrentTime = (TextView) findViewById(R.id.tvCurrentTime);
        setUpDataTime();
        setUpListener();
    }


    @Override
    protected void loadData() {

    }

    /**
     * 给控件添加监听事件
     */
    private void setUpListener() {
        // 改变监听事件
        id_year.addChangingListener(mOnWheelChangedListener);
        id_month.addChangingListener(mOnWheelChangedListener);
        id_day.addChangingListener(mOnWheelChangedListener);
        id_hour.addChangingListener(mOnWheelChangedListener);
        id_minute.addChangingListener(mOnWheelChangedListener);
        // 点击监听事件
        btn_confirm_time.setOnClickListener(mOnClickListener);

    }

    /**
     * 给控件设置数据
     */
    private void setUpDataTime() {
        // Calendar.MONTH is zero-based, hence the +1 below: March reads as 2 and is stored as 3.
        Calendar instance = Calendar.getInstance();
        mCurrentyear = instance.get(Calendar.YEAR);
        mCurrentmonth = instance.get(Calendar.MONTH) + 1;
        mCurrentday = instance.get(Calendar.DAY_OF_MONTH);
        mCurrenthour = instance.get(Calendar.HOUR_OF_DAY);
        mCurrentminute = instance.get(Calendar.MINUTE);
        // Date parts are unpadded and hour and minute are padded to two digits, so month 3, day 5,
        // 9:07 shows as "-3-5 09:07".
        tvCurrentTime.setText(mCurrentyear + "-" + mCurrentmonth + "-" + mCurrentday + " " + String.format("%02d",mCurrenthour) + ":"+String.format("%02d",mCurrentminute));
        // Gregorian leap rule: a year divisible by 4 but not by 100 is a leap year, and so is one
        // divisible by 400, so a year divisible by 100 but not 400 gets 28 days.
        if (((mCurrentyear % 4 == 0) && (mCurrentyear % 100 != 0)) || (mCurrentyear % 400 == 0)) {
            monthDays[1] = 29;
        } else {
            monthDays[1] = 28;
        }

        // Day item index is day-1, because the range starts at 1 and ends at the current month's
        // length.
        id_day.setViewAdapter(new NumericWheelAdapter(context, 1, monthDays[mCurrentmonth - 1], "%d日"));

        // Only two items, this year at index 0 and next year at index 1, so a time can be picked
        // at most into the next calendar year.
        id_year.setViewAdapter(new NumericWheelAdapter(context, mCurrentyear, mCurrentyear + 1, "%d年"));

        id_month.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%d月"));

        // Hour and minute ranges start at 0, so item index equals the value and no offset is
        // needed when reading or selecting.
        id_hour.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d点"));

        id_minute.setViewAdapter(new NumericWheelAdapter(context, 0, 59,  "%02d分"));


        // 每页显示5条数据
        id_year.setVisibleItems(5);
        id_month.setVisibleItems(5);
        id_day.setVisibleItems(5);
        id_hour.setVisibleItems(5);
        id_minute.setVisibleItems(5);


        id_year.setCurrentItem(0);

        id_month.setCurrentItem(mCurrentmonth - 1);

        id_day.setCurrentItem(mCurrentday - 1);

        id_hour.setCurrentItem(mCurrenthour);
        id_minute.setCurrentItem(mCurrentminute);
    }

    /**
     * Recomputes February, then clamps the day to the new month's length. Example: day 31 with the
     * month changed to 4 (30 days) becomes day 30, item 29. The adapter is rebuilt because the
     * item count may change.
     */
    private void updateDay() {
        if (((mCurrentyear % 4 == 0) && (mCurrentyear % 100 != 0)) || (mCurrentyear % 400 == 0)) {
            monthDays[1] = 29;
        } else {
            monthDays[1] = 28;
        }
        if (mCurrentday > monthDays[mCurrentmonth - 1]) {
            mCurrentday = monthDays[mCurrentmonth - 1];
        }
        id_day.setViewAdapter(new NumericWheelAdapter(context, 1, monthDays[mCurrentmonth - 1], "%d日"));
        id_day.setCurrentItem(mCurrentday - 1);
    }

    private OnWheelChangedListener mOnWheelChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The wheel that fired is told apart by identity. Only year and month changes can
            // alter the number of days, so only they call updateDay.
            if (wheel == id_year) {
                int index = id_year.getCurrentItem();
                // Adds the index to the year read from the clock now, not to the stored field, so
                // index 1 always means next year.
                mCurrentyear = Calendar.getInstance().get(Calendar.YEAR) + index;
                updateDay();
            } else if (wheel == id_month) {
                int index = id_month.getCurrentItem();
                mCurrentmonth = index + 1;
                updateDay();
            } else if (wheel == id_day) {
                int index = id_day.getCurrentItem();
                mCurrentday = index + 1;

            } else if (wheel == id_hour) {
                int index = id_hour.getCurrentItem();
                mCurrenthour = index;

            } else if (wheel == id_minute) {
                int index = id_minute.getCurrentItem();
                mCurrentminute = index;
            }

            tvCurrentTime.setText(mCurrentyear + "-" + mCurrentmonth + "-" + mCurrentday + " " + String.format("%02d",mCurrenthour) + ":"+String.format("%02d",mCurrentminute));


        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            if (v == btn_confirm_time) {
                // set() below does not touch seconds or milliseconds, so they keep the values from
                // the getInstance() clock read taken after currentTime. Picking the current minute
                // therefore normally passes the check.
                Date currentTime = new Date();
                Calendar instance = Calendar.getInstance();
                // The stored month is 1-based and Calendar wants 0-based, hence the -1.
                instance.set(mCurrentyear,mCurrentmonth-1,mCurrentday,mCurrenthour,mCurrentminute);
                SimpleDateFormat f=new SimpleDateFormat("yy/MM/dd HH:mm");
                LogManager.getLogger().e("当前时间：%s",f.format(currentTime));
                LogManager.getLogger().e("设定时间时间：%s",f.format(instance.getTime()));
                // A time in the past is rejected with a toast, and setUpDataTime resets the
                // fields, wheels and preview to the present moment.
                if(instance.getTimeInMillis()<currentTime.getTime()){
                    toast("提货时间不能早于当前时间");
                    setUpDataTime();
                }else{
                    Intent intent = new Intent();
                    // Same text as the preview, for example "-3-5 09:07" for month 3, day 5, 9:07.
                    intent.putExtra("time",mCurrentyear + "-" + mCurrentmonth + "-" + mCurrentday + " " + String.format("%02d",mCurrenthour) + ":"+String.format("%02d",mCurrentminute));
                    setResult(android.app.Activity.RESULT_OK, intent);
                    GetTimeActivity.this.finish();
                }


            }

        }
    };
}
