/*
 * Connects ModifyInvoiceTitleActivity's seven form fields and its submit button to the views in
 * its layout, and releases them again. The constructor finds each id under the source view, stores
 * it in the matching field, and routes submit clicks to onViewClicked. unbind clears the fields
 * and the listener and may run only once.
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

public class ModifyInvoiceTitleActivity_ViewBinding implements Unbinder {
  private ModifyInvoiceTitleActivity target;

  /**
   * Kept so unbind can detach the click listener from the submit button.
   */
  private View view2131296321;

  @UiThread
  public ModifyInvoiceTitleActivity_ViewBinding(ModifyInvoiceTitleActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyInvoiceTitleActivity_ViewBinding(final ModifyInvoiceTitleActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has a different type.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.cbDefault = Utils.findRequiredViewAsType(source, R.id.cb_default, "field 'cbDefault'", CheckBox.class);
    target.etNumberOfTax = Utils.findRequiredViewAsType(source, R.id.et_number_of_tax, "field 'etNumberOfTax'", EditText.class);
    target.etCompanyAddress = Utils.findRequiredViewAsType(source, R.id.et_company_address, "field 'etCompanyAddress'", EditText.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etBank = Utils.findRequiredViewAsType(source, R.id.et_bank, "field 'etBank'", EditText.class);
    target.etBankAccount = Utils.findRequiredViewAsType(source, R.id.et_bank_account, "field 'etBankAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    view2131296321 = view;
    // The debouncing listener ignores clicks that come right after another one, which keeps a
    // double tap from posting the form twice.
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
    ModifyInvoiceTitleActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.cbDefault = null;
    target.etNumberOfTax = null;
    target.etCompanyAddress = null;
    target.etPhoneNumber = null;
    target.etBank = null;
    target.etBankAccount = null;

    // Detaching the listener drops its reference to the activity.
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
  }
}
