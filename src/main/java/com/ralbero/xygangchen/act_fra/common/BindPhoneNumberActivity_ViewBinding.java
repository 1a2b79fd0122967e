/*
 * Connects BindPhoneNumberActivity's annotated fields to the views in its layout and sends taps on
 * the code and bind buttons to its onClick. The constructor fills the fields and installs the
 * listeners. unbind reverses both and can run only once per binding.
 */
package com.ralbero.xygangchen.act_fra.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.ui.CountDownButton;

public class BindPhoneNumberActivity_ViewBinding implements Unbinder {
  private BindPhoneNumberActivity target;

  private View view2131296425;

  private View view2131296903;

  @UiThread
  public BindPhoneNumberActivity_ViewBinding(BindPhoneNumberActivity target) {
    // This form searches the activity's whole window, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneNumberActivity_ViewBinding(final BindPhoneNumberActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing or the view has the wrong type, and name
    // the field in the message.
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_captcha, "field 'getCaptcha' and method 'onClick'");
    target.getCaptcha = Utils.castView(view, R.id.get_captcha, "field 'getCaptcha'", CountDownButton.class);
    // The view is kept so that unbind can remove its listener later.
    view2131296425 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_binding_phone_number, "field 'tvBindingPhoneNumber' and method 'onClick'");
    target.tvBindingPhoneNumber = Utils.castView(view, R.id.tv_binding_phone_number, "field 'tvBindingPhoneNumber'", TextView.class);
    view2131296903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneNumberActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNum = null;
    target.getCaptcha = null;
    target.tvBindingPhoneNumber = null;
    target.captcha = null;

    // Removing the listeners means the views no longer reference this binding or the activity.
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
    view2131296903.setOnClickListener(null);
    view2131296903 = null;
  }
}
