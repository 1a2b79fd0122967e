/*
 * Binds the two text views of an InvoiceTitleActivity.MyHolder by id within the item view, and
 * clears them again in unbind. A second unbind throws because target is already null.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class InvoiceTitleActivity$MyHolder_ViewBinding implements Unbinder {
  private InvoiceTitleActivity.MyHolder target;

  @UiThread
  public InvoiceTitleActivity$MyHolder_ViewBinding(InvoiceTitleActivity.MyHolder target,
      View source) {
    this.target = target;

    // Lookups search only inside source, the holder's item view, so each row gets its own pair of
    // text views.
    target.tvInvoiceTitleName = Utils.findRequiredViewAsType(source, R.id.tv_invoice_title_name, "field 'tvInvoiceTitleName'", TextView.class);
    target.tvDefault = Utils.findRequiredViewAsType(source, R.id.tv_default, "field 'tvDefault'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceTitleActivity.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInvoiceTitleName = null;
    target.tvDefault = null;
  }
}
