/*
 * Wires AddInvoiceTitleActivity to its layout through ButterKnife. The two-argument constructor
 * fills each annotated field from the source view and attaches a debounced click listener to the
 * submit button that calls onViewClicked. The one-argument form uses the activity window's decor
 * view as the source. unbind reverses this by clearing the target, every bound field and the
 * button listener, and it may run only once.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class AddInvoiceTitleActivity_ViewBinding implements Unbinder {
  private AddInvoiceTitleActivity target;

  /**
   * Held so unbind can detach the listener from the submit button.
   */
  private View view7f0a00c5;

  @UiThread
  public AddInvoiceTitleActivity_ViewBinding(AddInvoiceTitleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddInvoiceTitleActivity_ViewBinding(final AddInvoiceTitleActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing or wrongly typed view throws, with the quoted field name
    // in the message.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.cbDefault = Utils.findRequiredViewAsType(source, R.id.cb_default, "field 'cbDefault'", CheckBox.class);
    target.etNumberOfTax = Utils.findRequiredViewAsType(source, R.id.et_number_of_tax, "field 'etNumberOfTax'", EditText.class);
    target.etCompanyAddress = Utils.findRequiredViewAsType(source, R.id.et_company_address, "field 'etCompanyAddress'", EditText.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etBank = Utils.findRequiredViewAsType(source, R.id.et_bank, "field 'etBank'", EditText.class);
    target.etBankAccount = Utils.findRequiredViewAsType(source, R.id.et_bank_account, "field 'etBankAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    view7f0a00c5 = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has accepted, which
    // limits repeated submissions from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddInvoiceTitleActivity target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.cbDefault = null;
    target.etNumberOfTax = null;
    target.etCompanyAddress = null;
    target.etPhoneNumber = null;
    target.etBank = null;
    target.etBankAccount = null;

    view7f0a00c5.setOnClickListener(null);
    view7f0a00c5 = null;
  }
}
