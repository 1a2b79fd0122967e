/*
 * Connects PersonalSettingActivity to its layout: it finds the certified-status text and the
 * certified row, casts them to their types, and sets them on the activity's fields. Clicks on the
 * row are routed to the activity's onViewClicked. unbind clears those fields, removes the listener
 * and can run only once.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class PersonalSettingActivity_ViewBinding implements Unbinder {
  private PersonalSettingActivity target;

  private View view2131296759;

  @UiThread
  public PersonalSettingActivity_ViewBinding(PersonalSettingActivity target) {
    // Uses the window's decor view as the root searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalSettingActivity_ViewBinding(final PersonalSettingActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view throws at bind time rather than leaving the field null.
    target.mTvCertifiedStatus = Utils.findRequiredViewAsType(source, R.id.tv_certified_status, "field 'mTvCertifiedStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_certified, "field 'mRlCertified' and method 'onViewClicked'");
    target.mRlCertified = Utils.castView(view, R.id.rl_certified, "field 'mRlCertified'", RelativeLayout.class);
    // Keeps the row so unbind can remove its click listener later.
    view2131296759 = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap starts the upload screen
    // only once.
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
    PersonalSettingActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCertifiedStatus = null;
    target.mRlCertified = null;

    view2131296759.setOnClickListener(null);
    view2131296759 = null;
  }
}
