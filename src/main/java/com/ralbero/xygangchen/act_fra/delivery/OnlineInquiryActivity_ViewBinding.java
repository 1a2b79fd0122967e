/*
 * Connects OnlineInquiryActivity to its layout. It finds each view for the activity's bound
 * fields, checks its type and stores it in the field. Clicks on the origin, destination, time,
 * goods, note and inquiry views are routed to the activity's onClick. The radio buttons are stored
 * without a listener. unbind reverses this once, clearing the fields and removing the listeners.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class OnlineInquiryActivity_ViewBinding implements Unbinder {
  private OnlineInquiryActivity target;

  private View tvFromView;
  private View tvToView;
  private View tvFromTimeView;
  private View tvGoodsView;
  private View tvNoteView;
  private View btnInquiryView;

  /**
   * Searches the whole activity window, so the layout must already be set when this runs.
   */
  @UiThread
  public OnlineInquiryActivity_ViewBinding(OnlineInquiryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnlineInquiryActivity_ViewBinding(final OnlineInquiryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source. The description string names
    // the field and method in that error, and castView checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tvFrom, "field 'tvFrom' and method 'onClick'");
    target.tvFrom = Utils.castView(view, R.id.tvFrom, "field 'tvFrom'", TextView.class);
    // Kept so that unbind can remove this listener later.
    tvFromView = view;
    // ButterKnife's DebouncingOnClickListener ignores any click on a bound view that arrives
    // before the main thread has handled the previous one, so a double tap cannot start two child
    // screens or send two inquiries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTo, "field 'tvTo' and method 'onClick'");
    target.tvTo = Utils.castView(view, R.id.tvTo, "field 'tvTo'", TextView.class);
    tvToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFromTime, "field 'tvFromTime' and method 'onClick'");
    target.tvFromTime = Utils.castView(view, R.id.tvFromTime, "field 'tvFromTime'", TextView.class);
    tvFromTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGoods, "field 'tvGoods' and method 'onClick'");
    target.tvGoods = Utils.castView(view, R.id.tvGoods, "field 'tvGoods'", TextView.class);
    tvGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNote, "field 'tvNote' and method 'onClick'");
    target.tvNote = Utils.castView(view, R.id.tvNote, "field 'tvNote'", TextView.class);
    tvNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The radio buttons are only read when the inquiry is sent, so they get fields but no
    // listener.
    target.rbYesToPay = Utils.findRequiredViewAsType(source, R.id.rb_yes_to_pay, "field 'rbYesToPay'", RadioButton.class);
    target.rbYesInvoice = Utils.findRequiredViewAsType(source, R.id.rb_yes_invoice, "field 'rbYesInvoice'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_inquiry, "field 'btnInquiry' and method 'onClick'");
    target.btnInquiry = Utils.castView(view, R.id.btn_inquiry, "field 'btnInquiry'", Button.class);
    btnInquiryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the activity's view fields and removes each click listener, so the views no longer hold
   * a reference to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    OnlineInquiryActivity target = this.target;
    // The target is cleared first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFrom = null;
    target.tvTo = null;
    target.tvFromTime = null;
    target.tvGoods = null;
    target.tvNote = null;
    target.rbYesToPay = null;
    target.rbYesInvoice = null;
    target.btnInquiry = null;

    tvFromView.setOnClickListener(null);
    tvFromView = null;
    tvToView.setOnClickListener(null);
    tvToView = null;
    tvFromTimeView.setOnClickListener(null);
    tvFromTimeView = null;
    tvGoodsView.setOnClickListener(null);
    tvGoodsView = null;
    tvNoteView.setOnClickListener(null);
    tvNoteView = null;
    btnInquiryView.setOnClickListener(null);
    btnInquiryView = null;
  }
}
