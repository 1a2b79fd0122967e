/*
 * Binds eight view fields of PersonalOrderDetailsActivity from its layout and routes clicks on the
 * agreement text, the receipt link and the map icon to target.onClick, following ButterKnife's
 * Unbinder contract. The constructor looks each view up once, and unbind reverses it: it nulls the
 * fields, detaches the three listeners and marks the binding as spent.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class PersonalOrderDetailsActivity_ViewBinding implements Unbinder {
  private PersonalOrderDetailsActivity target;

  private View txtAgreementView;

  private View tvViewReceiptView;

  private View ivOpenMapView;

  @UiThread
  public PersonalOrderDetailsActivity_ViewBinding(PersonalOrderDetailsActivity target) {
    // With no root given, the search starts at the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalOrderDetailsActivity_ViewBinding(final PersonalOrderDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is absent or the
    // view has another type, so the layout must contain every one of these ids.
    target.tvIsInvoice = Utils.findRequiredViewAsType(source, R.id.tv_is_invoice, "field 'tvIsInvoice'", TextView.class);
    target.tvIsCashOnDelivery = Utils.findRequiredViewAsType(source, R.id.tv_is_cash_on_delivery, "field 'tvIsCashOnDelivery'", TextView.class);
    target.mTvTraderName = Utils.findRequiredViewAsType(source, R.id.tv_trader_name, "field 'mTvTraderName'", TextView.class);
    target.mTvIsPaid = Utils.findRequiredViewAsType(source, R.id.tv_is_paid, "field 'mTvIsPaid'", TextView.class);
    target.mTvMoneyHelpPaid = Utils.findRequiredViewAsType(source, R.id.tv_money_help_paid, "field 'mTvMoneyHelpPaid'", TextView.class);
    // Clickable views go through findRequiredView and then castView so the same view can be kept
    // in a field for unbind; the debouncing listener drops repeat taps that arrive before the
    // first is handled and then forwards to target.onClick.
    view = Utils.findRequiredView(source, R.id.txt_agreement, "field 'txtAgreement' and method 'onClick'");
    target.txtAgreement = Utils.castView(view, R.id.txt_agreement, "field 'txtAgreement'", TextView.class);
    txtAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_view_receipt, "field 'tvViewReceipt' and method 'onClick'");
    target.tvViewReceipt = Utils.castView(view, R.id.tv_view_receipt, "field 'tvViewReceipt'", TextView.class);
    tvViewReceiptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_open_map, "field 'mIvOpenMap' and method 'onClick'");
    target.mIvOpenMap = Utils.castView(view, R.id.iv_open_map, "field 'mIvOpenMap'", ImageView.class);
    ivOpenMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalOrderDetailsActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIsInvoice = null;
    target.tvIsCashOnDelivery = null;
    target.mTvTraderName = null;
    target.mTvIsPaid = null;
    target.mTvMoneyHelpPaid = null;
    target.txtAgreement = null;
    target.tvViewReceipt = null;
    target.mIvOpenMap = null;

    // Detaching the listeners drops the anonymous classes' references to the activity captured
    // through target.
    txtAgreementView.setOnClickListener(null);
    txtAgreementView = null;
    tvViewReceiptView.setOnClickListener(null);
    tvViewReceiptView = null;
    ivOpenMapView.setOnClickListener(null);
    ivOpenMapView = null;
  }
}
