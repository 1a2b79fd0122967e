/*
 * Binds the single image view of a receipt grid cell; unbind clears it and throws if called twice.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class ReceiptInfoActivity$HomeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ReceiptInfoActivity.HomeAdapter.MyViewHolder target;

  @UiThread
  public ReceiptInfoActivity$HomeAdapter$MyViewHolder_ViewBinding(
      ReceiptInfoActivity.HomeAdapter.MyViewHolder target, View source) {
    this.target = target;

    // The cell's root view is the source because a view holder has no window; a missing
    // img_receipt id raises an exception here.
    target.imgReceipt = Utils.findRequiredViewAsType(source, R.id.img_receipt, "field 'imgReceipt'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptInfoActivity.HomeAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgReceipt = null;
  }
}
