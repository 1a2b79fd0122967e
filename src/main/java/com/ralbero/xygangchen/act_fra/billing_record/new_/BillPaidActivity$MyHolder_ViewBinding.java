/*
 * Fills the eight TextView fields of a BillPaidActivity.MyHolder from the item view it was created
 * with, and clears them again on unbind. The constructor assigns directly into the holder's
 * package-private fields. Each lookup checks both that the id exists and that the view is a
 * TextView. unbind refuses to run twice and nulls every field.
 */
package com.ralbero.xygangchen.act_fra.billing_record.new_;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class BillPaidActivity$MyHolder_ViewBinding implements Unbinder {
  private BillPaidActivity.MyHolder target;

  @UiThread
  public BillPaidActivity$MyHolder_ViewBinding(BillPaidActivity.MyHolder target, View source) {
    this.target = target;

    // Order matters only for error reporting. The first id that is absent from the item layout, or
    // is of the wrong type, aborts binding with that field's name in the message.
    target.tvOrderArriveAtMonth = Utils.findRequiredViewAsType(source, R.id.tv_order_arrive_at_month, "field 'tvOrderArriveAtMonth'", TextView.class);
    target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
    target.tvBillCount = Utils.findRequiredViewAsType(source, R.id.tv_bill_count, "field 'tvBillCount'", TextView.class);
    target.tvBillNumber = Utils.findRequiredViewAsType(source, R.id.tv_bill_number, "field 'tvBillNumber'", TextView.class);
    target.tvBillCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_bill_create_time, "field 'tvBillCreateTime'", TextView.class);
    target.tvMyPaidTime = Utils.findRequiredViewAsType(source, R.id.tv_my_paid_time, "field 'tvMyPaidTime'", TextView.class);
    target.mTvViewDetail = Utils.findRequiredViewAsType(source, R.id.tv_view_detail, "field 'mTvViewDetail'", TextView.class);
    target.mTvMoneyType = Utils.findRequiredViewAsType(source, R.id.tv_money_type, "field 'mTvMoneyType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the holder's views are released.
    BillPaidActivity.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderArriveAtMonth = null;
    target.tvFreight = null;
    target.tvBillCount = null;
    target.tvBillNumber = null;
    target.tvBillCreateTime = null;
    target.tvMyPaidTime = null;
    target.mTvViewDetail = null;
    target.mTvMoneyType = null;
  }
}
