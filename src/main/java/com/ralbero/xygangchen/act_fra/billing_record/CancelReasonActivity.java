/*
 * Reuses the refusal-reason screen, supplying only its own layout, the "reason" result key and the
 * tip shown when nothing is chosen.
 */
package com.ralbero.xygangchen.act_fra.billing_record;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.order.RefusalActivity;

/**
 * 填写取消订单原因：与拒绝原因同一个页面，结果放在 "reason" 里返回，由订单列表去取消订单。
 */
public class CancelReasonActivity extends RefusalActivity {

    @Override
    protected void initVariables() {
        layoutId = R.layout.act_cancel_reason;
        resultKey = "reason";
        emptyTip = "请选择取消原因!";
    }
}
