/*
 * Binds DeliveryActivity's views: the constructor looks up each required view under a root view,
 * stores it in the activity's fields and casts it to the expected type. For seven of those views
 * it installs a debouncing click listener that forwards to the activity's onClick, and it keeps
 * references to those views. unbind nulls every bound field and removes those click listeners.
 * Calling unbind a second time throws.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class DeliveryActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as cleared.
   */
  private DeliveryActivity target;

  /**
   * These references exist only so unbind can detach the click listeners it installed.
   */
  private View tvFromClickView;
  private View tvToClickView;
  private View tvFromTimeClickView;
  private View tvGoodsClickView;
  private View tvNoteClickView;
  private View btnDeliverGoodsClickView;
  private View flCommonUsedAddressClickView;

  @UiThread
  public DeliveryActivity_ViewBinding(DeliveryActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set. Otherwise the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryActivity_ViewBinding(final DeliveryActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception raised when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.tvFrom, "field 'tvFrom' and method 'onClick'");
    target.tvFrom = Utils.castView(view, R.id.tvFrom, "field 'tvFrom'", TextView.class);
    tvFromClickView = view;
    // The debouncing listener drops repeated clicks that arrive before it re-enables itself on the
    // main thread. Every bound click goes to the same target.onClick, which tells views apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTo, "field 'tvTo' and method 'onClick'");
    target.tvTo = Utils.castView(view, R.id.tvTo, "field 'tvTo'", TextView.class);
    tvToClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFromTime, "field 'tvFromTime' and method 'onClick'");
    target.tvFromTime = Utils.castView(view, R.id.tvFromTime, "field 'tvFromTime'", TextView.class);
    tvFromTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGoods, "field 'tvGoods' and method 'onClick'");
    target.tvGoods = Utils.castView(view, R.id.tvGoods, "field 'tvGoods'", TextView.class);
    tvGoodsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one call, and no reference to them is kept
    // here.
    target.listGoodsInfo = Utils.findRequiredViewAsType(source, R.id.listGoodsInfo, "field 'listGoodsInfo'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tvNote, "field 'tvNote' and method 'onClick'");
    target.tvNote = Utils.castView(view, R.id.tvNote, "field 'tvNote'", TextView.class);
    tvNoteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The yes/no radio buttons for pay-on-delivery and invoice are bound individually, alongside
    // their groups bound further down.
    target.rbYesToPay = Utils.findRequiredViewAsType(source, R.id.rb_yes_to_pay, "field 'rbYesToPay'", RadioButton.class);
    target.rbYesInvoice = Utils.findRequiredViewAsType(source, R.id.rb_yes_invoice, "field 'rbYesInvoice'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_deliver_goods, "field 'btnDeliverGoods' and method 'onClick'");
    target.btnDeliverGoods = Utils.castView(view, R.id.btn_deliver_goods, "field 'btnDeliverGoods'", Button.class);
    btnDeliverGoodsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rbNoToPay = Utils.findRequiredViewAsType(source, R.id.rb_no_to_pay, "field 'rbNoToPay'", RadioButton.class);
    target.rbNoInvoice = Utils.findRequiredViewAsType(source, R.id.rb_no_invoice, "field 'rbNoInvoice'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.fl_common_used_address, "field 'mFlCommonUsedAddress' and method 'onClick'");
    target.mFlCommonUsedAddress = Utils.castView(view, R.id.fl_common_used_address, "field 'mFlCommonUsedAddress'", FrameLayout.class);
    flCommonUsedAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining bindings are plain field assignments with no listeners: both radio groups, the
    // invoice header input and views, the note row, and the freight budget input.
    target.mRgCashOnDelivery = Utils.findRequiredViewAsType(source, R.id.rg_cash_on_delivery, "field 'mRgCashOnDelivery'", RadioGroup.class);
    target.mRgInvoice = Utils.findRequiredViewAsType(source, R.id.rg_invoice, "field 'mRgInvoice'", RadioGroup.class);
    target.mEtInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.et_invoice_header, "field 'mEtInvoiceHeader'", EditText.class);
    target.mTvAddOrModifyInvoice = Utils.findRequiredViewAsType(source, R.id.tv_add_or_modify_invoice, "field 'mTvAddOrModifyInvoice'", TextView.class);
    target.mMyInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.my_invoice_header, "field 'mMyInvoiceHeader'", LinearLayout.class);
    target.mLlNote = Utils.findRequiredViewAsType(source, R.id.llNote, "field 'mLlNote'", LinearLayout.class);
    target.mEtFreightBudget = Utils.findRequiredViewAsType(source, R.id.et_freight_budget, "field 'mEtFreightBudget'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryActivity target = this.target;
    // A second call fails loudly instead of trying to clear fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call hits the guard above.
    this.target = null;

    // Nulling the activity's fields releases the view references held through them.
    target.tvFrom = null;
    target.tvTo = null;
    target.tvFromTime = null;
    target.tvGoods = null;
    target.listGoodsInfo = null;
    target.tvNote = null;
    target.rbYesToPay = null;
    target.rbYesInvoice = null;
    target.btnDeliverGoods = null;
    target.rbNoToPay = null;
    target.rbNoInvoice = null;
    target.mFlCommonUsedAddress = null;
    target.mRgCashOnDelivery = null;
    target.mRgInvoice = null;
    target.mEtInvoiceHeader = null;
    target.mTvAddOrModifyInvoice = null;
    target.mMyInvoiceHeader = null;
    target.mLlNote = null;
    target.mEtFreightBudget = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity.
    tvFromClickView.setOnClickListener(null);
    tvFromClickView = null;
    tvToClickView.setOnClickListener(null);
    tvToClickView = null;
    tvFromTimeClickView.setOnClickListener(null);
    tvFromTimeClickView = null;
    tvGoodsClickView.setOnClickListener(null);
    tvGoodsClickView = null;
    tvNoteClickView.setOnClickListener(null);
    tvNoteClickView = null;
    btnDeliverGoodsClickView.setOnClickListener(null);
    btnDeliverGoodsClickView = null;
    flCommonUsedAddressClickView.setOnClickListener(null);
    flCommonUsedAddressClickView = null;
  }
}
