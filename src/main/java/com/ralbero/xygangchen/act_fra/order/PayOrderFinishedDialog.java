/*
 * Builds a non-cancelable AlertDialog with two payment options and a cancel icon; each of the
 * three closes the dialog, and the payment options then call into the Pay set through setPay, if
 * any. Because setCancelable(false) blocks the back key and outside touches and the class has no
 * dismiss method, these three views are the only way to close it.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.Pay;

public class PayOrderFinishedDialog {
    Activity mActivity;
    private final AlertDialog mAlertDialog;
    private Pay pay;

    public void setPay(Pay pay) {
        this.pay = pay;
    }
    public PayOrderFinishedDialog(Activity activity){
        mActivity = activity;
        View iView = View.inflate(activity,R.layout.dialog_pay_oreder_finished,null);
        mAlertDialog = new AlertDialog.Builder(activity,R.style.dialog).setView(iView).setCancelable(false).create();
        WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
        activity.getResources().getDisplayMetrics();
        // Assignment leaves FLAG_DIM_BEHIND as the only window flag, and dimAmount 0.7 darkens the
        // background to 70%.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 设置背景的遮盖
        params.dimAmount = 0.7f;
        mAlertDialog.getWindow().setAttributes(params);

        iView.findViewById(R.id.ll_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                if (null != pay){
                    pay.aliPay();
                }
            }
        });
        iView.findViewById(R.id.ll_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                if (null != pay){
                    pay.wechatPay();
                }
            }
        });
        iView.findViewById(R.id.iv_cancel_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; pay is not called.
                mAlertDialog.dismiss();
            }
        });
    }

    public void show(){
        mAlertDialog.show();
    }
}
