/*
 * Wraps an AlertDialog that offers two payment choices, each of which closes the dialog and then
 * calls the matching method on the Pay set through setPay. The Pay is read at click time, so
 * setPay can come before or after show, and with no Pay set a click only closes the dialog.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.Pay;

public class PayOrderDialog {
    Activity mActivity;
    private final AlertDialog mAlertDialog;
    private Pay pay;

    public void setPay(Pay pay) {
        this.pay = pay;
    }
    public PayOrderDialog (Activity activity){
        mActivity = activity;
        View iView = View.inflate(activity,R.layout.dialog_pay_oreder,null);
        mAlertDialog = new AlertDialog.Builder(activity,R.style.dialog).setView(iView).create();
        WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
        activity.getResources().getDisplayMetrics();
        // Assigning rather than OR-ing makes FLAG_DIM_BEHIND the only window flag, and with
        // dimAmount 0.7 the screen behind the dialog is darkened to 70%.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 设置背景的遮盖
        params.dimAmount = 0.7f;
        mAlertDialog.getWindow().setAttributes(params);

        iView.findViewById(R.id.ll_wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                if (null != pay){
                    pay.wechatPay();
                }
            }
        });
        iView.findViewById(R.id.ll_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                if (null != pay){
                    pay.aliPay();
                }
            }
        });
    }

    public void show(){
        mAlertDialog.show();
    }
    public void dismiss(){
        mAlertDialog.dismiss();
    }
}
