/*
 * Connects an AddressManagementActivity to its layout. The constructor looks up each required view
 * by id, casts it to the field's type and stores it on the activity. It also routes clicks on
 * three of those views to the activity's single onClick(View). unbind() undoes this: it nulls
 * every bound field and removes the listeners it attached. It may run only once, because a second
 * call finds target already null and throws.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;

public class AddressManagementActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private AddressManagementActivity target;

  /**
   * The views that were given click listeners are kept here so unbind can still reach them to
   * remove the listeners, because the activity's own fields are cleared first.
   */
  private View flStartingPointAddressView;

  private View flEndAddressView;

  private View llDistrictView;

  @UiThread
  public AddressManagementActivity_ViewBinding(AddressManagementActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressManagementActivity_ViewBinding(final AddressManagementActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mLlAddAddress = Utils.findRequiredViewAsType(source, R.id.ll_add_address, "field 'mLlAddAddress'", LinearLayout.class);
    // findRequiredView throws with the quoted description if the id is absent. The view is cast in
    // a separate step because the untyped reference also needs a listener and must be saved for
    // unbind.
    view = Utils.findRequiredView(source, R.id.fl_starting_point_address, "field 'mFlStartingPointAddress' and method 'onClick'");
    target.mFlStartingPointAddress = Utils.castView(view, R.id.fl_starting_point_address, "field 'mFlStartingPointAddress'", FrameLayout.class);
    flStartingPointAddressView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick once. All three clickable views pass the clicked view to the same
    // target.onClick, so one handler serves them all.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_end_address, "field 'mFlEndAddress' and method 'onClick'");
    target.mFlEndAddress = Utils.castView(view, R.id.fl_end_address, "field 'mFlEndAddress'", FrameLayout.class);
    flEndAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two are bound as plain View, so no type cast is checked for them.
    target.mViewStartingPointAddress = Utils.findRequiredView(source, R.id.view_starting_point_address, "field 'mViewStartingPointAddress'");
    target.mViewEndAddress = Utils.findRequiredView(source, R.id.view_end_address, "field 'mViewEndAddress'");
    view = Utils.findRequiredView(source, R.id.ll_district, "field 'mLlDistrict' and method 'onClick'");
    target.mLlDistrict = Utils.castView(view, R.id.ll_district, "field 'mLlDistrict'", LinearLayout.class);
    llDistrictView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mActivityAddress = Utils.findRequiredViewAsType(source, R.id.activity_address, "field 'mActivityAddress'", LinearLayout.class);
    target.mTvDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'mTvDistrict'", TextView.class);
    target.mEtDetailedAddress = Utils.findRequiredViewAsType(source, R.id.et_detailed_address, "field 'mEtDetailedAddress'", EditText.class);
    target.mPrlv = Utils.findRequiredViewAsType(source, R.id.prlv, "field 'mPrlv'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressManagementActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLlAddAddress = null;
    target.mFlStartingPointAddress = null;
    target.mFlEndAddress = null;
    target.mViewStartingPointAddress = null;
    target.mViewEndAddress = null;
    target.mLlDistrict = null;
    target.mActivityAddress = null;
    target.mTvDistrict = null;
    target.mEtDetailedAddress = null;
    target.mPrlv = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold the activity after unbind.
    flStartingPointAddressView.setOnClickListener(null);
    flStartingPointAddressView = null;
    flEndAddressView.setOnClickListener(null);
    flEndAddressView = null;
    llDistrictView.setOnClickListener(null);
    llDistrictView = null;
  }
}
