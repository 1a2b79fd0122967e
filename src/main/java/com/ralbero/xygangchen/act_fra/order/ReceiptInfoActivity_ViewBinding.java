/*
 * Binds the title bar and recycler view of ReceiptInfoActivity; unbind nulls both and throws if
 * called a second time.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;

public class ReceiptInfoActivity_ViewBinding implements Unbinder {
  private ReceiptInfoActivity target;

  @UiThread
  public ReceiptInfoActivity_ViewBinding(ReceiptInfoActivity target) {
    // The decor view serves as the search root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiptInfoActivity_ViewBinding(ReceiptInfoActivity target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails here with an exception naming the field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerReceipt = Utils.findRequiredViewAsType(source, R.id.recycler_receipt, "field 'recyclerReceipt'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerReceipt = null;
  }
}
