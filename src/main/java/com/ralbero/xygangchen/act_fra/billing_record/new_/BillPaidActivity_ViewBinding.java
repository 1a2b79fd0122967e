/*
 * Binds BillPaidActivity's six view fields from its layout and routes taps on the time row to its
 * no-argument onViewClicked, which opens the month picker. It is created when
 * ButterKnife.bind(this) runs in initViews, and looks up each view under the window's decor view.
 * unbind nulls the fields and removes the row listener, and throws if called twice.
 */
package com.ralbero.xygangchen.act_fra.billing_record.new_;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.ui.RecyclerViewForEmpty;

public class BillPaidActivity_ViewBinding implements Unbinder {
  private BillPaidActivity target;

  private View llTimeView;

  @UiThread
  public BillPaidActivity_ViewBinding(BillPaidActivity target) {
    // With no root given, the binding searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillPaidActivity_ViewBinding(final BillPaidActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerViewForEmpty.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", PullToRefreshScrollView.class);
    // ll_time is both a field and a click target. It is found once as a plain View, cast to
    // LinearLayout for the field, and also kept separately for unbind.
    view = Utils.findRequiredView(source, R.id.ll_time, "field 'llTime' and method 'onViewClicked'");
    target.llTime = Utils.castView(view, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    llTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillPaidActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.refreshLayout = null;
    target.llTime = null;
    target.tvMonth = null;
    target.emptyView = null;
    target.tvInfo = null;

    // The listener is removed through the stored view, because the activity's own field was
    // already nulled above.
    llTimeView.setOnClickListener(null);
    llTimeView = null;
  }
}
