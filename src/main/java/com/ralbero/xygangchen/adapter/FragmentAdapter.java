/*
 * Supplies MainActivity's pager with one new fragment per tab position, mapping each TAB_*
 * constant to its fragment class for a fixed count of four pages.
 */
package com.ralbero.xygangchen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.billing_record.new_.BillFragment;
import com.ralbero.xygangchen.act_fra.delivery.DeliveryFragment;
import com.ralbero.xygangchen.act_fra.order.OrderFragment;
import com.ralbero.xygangchen.act_fra.personal.PersonalFragment;

/**
 * MainActivity 的四个页面，顺序与 MainActivity.TAB_* 一致：发货、订单、账单、我的
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so each call builds a fresh instance.
        switch (position) {
            case MainActivity.TAB_DELIVERY:
                return new DeliveryFragment();
            case MainActivity.TAB_ORDER:
                return new OrderFragment();
            case MainActivity.TAB_BILLING_RECORD:
                return new BillFragment();
            // Every position not matched above, including the last tab, gets the personal page.
            default:
                return new PersonalFragment();
        }
    }

    @Override
    public int getCount() {
        // This count must match the number of TAB_* positions handled in getItem.
        return 4;
    }
}
