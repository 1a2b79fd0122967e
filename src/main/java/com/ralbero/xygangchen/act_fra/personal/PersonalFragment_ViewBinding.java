/*
 * Connects PersonalFragment's ButterKnife fields and click rows to an inflated view: the
 * constructor looks up the views, sets two fields and attaches debounced listeners to three rows
 * that all call target.onClick. References to the clicked views are kept so that unbind can detach
 * their listeners and null the fields; unbind works once per instance.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class PersonalFragment_ViewBinding implements Unbinder {
  private PersonalFragment target;

  /**
   * Held only so that unbind can remove the listeners set in the constructor.
   */
  private View addressManagementView;
  private View contactAddressView;
  private View invoiceHeaderView;

  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.ll_address_management, "field 'mLlAddressManagement' and method 'onClick'");
    target.mLlAddressManagement = Utils.castView(view, R.id.ll_address_management, "field 'mLlAddressManagement'", LinearLayout.class);
    addressManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvContactAddress = Utils.findRequiredViewAsType(source, R.id.tv_contact_address, "field 'mTvContactAddress'", TextView.class);
    // This row gets only a click listener and no field on the target.
    view = Utils.findRequiredView(source, R.id.ll_contact_address, "method 'onClick'");
    contactAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_invoice_header, "method 'onClick'");
    invoiceHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the fragment no longer holds the views after its own view is gone.
    target.mLlAddressManagement = null;
    target.mTvContactAddress = null;

    addressManagementView.setOnClickListener(null);
    addressManagementView = null;
    contactAddressView.setOnClickListener(null);
    contactAddressView = null;
    invoiceHeaderView.setOnClickListener(null);
    invoiceHeaderView = null;
  }
}
