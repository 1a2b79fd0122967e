/*
 * Connects the eight billing menu rows of BillFragment's layout to its onViewClicked handler, and
 * disconnects them again. The constructor looks up each row by id in the given root view and keeps
 * it in a field. It then installs a DebouncingOnClickListener that passes the clicked view to
 * target.onViewClicked, where the view's id picks the screen to open. unbind clears the target and
 * every listener, and may run only once per binding.
 */
package com.ralbero.xygangchen.act_fra.billing_record.new_;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class BillFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the clicks. unbind sets it to null, and that null also marks the
   * bindings as gone.
   */
  private BillFragment target;

  /**
   * These row views are kept only so unbind can remove their listeners. None of them is handed to
   * the fragment as a field.
   */
  private View orderFinishedFreightView;

  private View unpaidFreightView;

  private View paidFreightView;

  private View allFreightView;

  private View orderFinishedHelpPayView;

  private View unpaidHelpPayView;

  private View paidHelpPayView;

  private View allHelpPayView;

  /**
   * Must run on the UI thread, and source is the inflated fragment view. Each lookup fails if the
   * layout lacks the required id, so a missing row stops binding at that row.
   */
  @UiThread
  public BillFragment_ViewBinding(final BillFragment target, View source) {
    this.target = target;

    View view;
    // The third argument describes what the view is needed for. It only appears in the error text
    // when the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_order_finished_freight, "method 'onViewClicked'");
    orderFinishedFreightView = view;
    // The debouncing listener ignores further clicks on debounced views until the main thread has
    // processed the current one. A rapid double tap therefore starts the screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bill_unpaid_freight, "method 'onViewClicked'");
    unpaidFreightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bill_paid_freight, "method 'onViewClicked'");
    paidFreightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bill_all_freight, "method 'onViewClicked'");
    allFreightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_finished_help_pay, "method 'onViewClicked'");
    orderFinishedHelpPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bill_unpaid_help_pay, "method 'onViewClicked'");
    unpaidHelpPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bill_paid_help_pay, "method 'onViewClicked'");
    paidHelpPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bill_all_help_pay, "method 'onViewClicked'");
    allHelpPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind is an error, not a no-op. Clearing target straight after the check is what
    // makes the check work on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops the row views from holding the anonymous listeners, and those
    // listeners hold the fragment.
    orderFinishedFreightView.setOnClickListener(null);
    orderFinishedFreightView = null;
    unpaidFreightView.setOnClickListener(null);
    unpaidFreightView = null;
    paidFreightView.setOnClickListener(null);
    paidFreightView = null;
    allFreightView.setOnClickListener(null);
    allFreightView = null;
    orderFinishedHelpPayView.setOnClickListener(null);
    orderFinishedHelpPayView = null;
    unpaidHelpPayView.setOnClickListener(null);
    unpaidHelpPayView = null;
    paidHelpPayView.setOnClickListener(null);
    paidHelpPayView = null;
    allHelpPayView.setOnClickListener(null);
    allHelpPayView = null;
  }
}
