/*
 * Binds a row holder's address TextView for the address list and later releases it. The
 * constructor looks up the required view in the row layout and stores it on the holder. unbind
 * drops both the holder and its view.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class AddressManagementActivity$MyLvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddressManagementActivity.MyLvAdapter.ViewHolder target;

  @UiThread
  public AddressManagementActivity$MyLvAdapter$ViewHolder_ViewBinding(
      AddressManagementActivity.MyLvAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTvCommonUsedAddress = Utils.findRequiredViewAsType(source, R.id.tv_common_used_address, "field 'mTvCommonUsedAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressManagementActivity.MyLvAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call sets the target reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCommonUsedAddress = null;
  }
}
