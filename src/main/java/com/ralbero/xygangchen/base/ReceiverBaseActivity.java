/*
 * While the screen is in the foreground, it registers a receiver for OrderService's data
 * broadcast. For each broadcast it shows a dialog whose "查看详情" button opens
 * PersonalOrderDetailsActivity with the order id from the broadcast. Registration in onResume and
 * unregistration in onPause keep the two calls paired, so an unregister never runs without a
 * matching register.
 */
package com.ralbero.xygangchen.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralbero.xygangchen.act_fra.order.PersonalOrderDetailsActivity;
import com.ralbero.xygangchen.service.OrderService;
import com.ralbero.xygangchen.utils.LogManager;

/**
 * 界面可见期间接收 OrderService 的司机报价通知，弹框提示查看订单详情。
 */
public abstract class ReceiverBaseActivity extends AppBaseActivity {

    /***
     * 广播接收者
     * 接收司机报价通知
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This log line runs for every delivered broadcast, before the action is checked.
            LogManager.getLogger().e("您的订单有司机报价了");
            if (OrderService.ACTION_DATA_AVAILABLE.equals(intent.getAction())) {
                // The EXTRA_DATA string is the order id, forwarded as "_id" to the details screen.
                showDialog(intent.getStringExtra(OrderService.EXTRA_DATA));
            }
        }
    };

    public static IntentFilter makeBroadcastIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // The filter matches only this one action, so the check in onReceive rarely rejects
        // anything.
        intentFilter.addAction(OrderService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * alert切换到详情
     */
    private void showDialog(final String id) {
        // Each broadcast builds a new dialog, so several quotes in a row stack several dialogs.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的订单有司机报价了！")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("查看详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // The id is captured from the broadcast that created this dialog, not from
                        // a later one.
                        intent.putExtra("_id", id);
                        intent.setClass(ReceiverBaseActivity.this, PersonalOrderDetailsActivity.class);
                        startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone on every pause, so no broadcasts
        // arrive while the screen is hidden.
        registerReceiver(mBroadcastReceiver, makeBroadcastIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }
}
