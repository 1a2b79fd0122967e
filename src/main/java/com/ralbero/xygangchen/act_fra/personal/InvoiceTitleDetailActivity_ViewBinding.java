/*
 * Connects InvoiceTitleDetailActivity's view fields and delete button to the views in its layout,
 * and releases them again. The constructor finds each id under the source view, stores it in the
 * matching field, and routes delete button clicks to onViewClicked. unbind clears those fields,
 * removes the click listener, and may run only once.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;

public class InvoiceTitleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings were already cleared.
   */
  private InvoiceTitleDetailActivity target;

  /**
   * Kept so unbind can detach the click listener from the delete button.
   */
  private View view2131296316;

  @UiThread
  public InvoiceTitleDetailActivity_ViewBinding(InvoiceTitleDetailActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceTitleDetailActivity_ViewBinding(final InvoiceTitleDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has a different
    // type. The quoted name appears in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvNumberTax = Utils.findRequiredViewAsType(source, R.id.tv_number_tax, "field 'tvNumberTax'", TextView.class);
    target.tvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'tvCompanyAddress'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.tvBank = Utils.findRequiredViewAsType(source, R.id.tv_bank, "field 'tvBank'", TextView.class);
    target.tvBankAccount = Utils.findRequiredViewAsType(source, R.id.tv_bank_account, "field 'tvBankAccount'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onViewClicked'");
    view2131296316 = view;
    // The debouncing listener drops clicks that arrive right after another one, so a quick double
    // tap opens a single dialog.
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
    InvoiceTitleDetailActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvType = null;
    target.tvNumberTax = null;
    target.tvCompanyAddress = null;
    target.tvPhoneNumber = null;
    target.tvBank = null;
    target.tvBankAccount = null;
    target.titleBar = null;

    // Removing the listener drops the reference its anonymous class holds to the activity.
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
  }
}
