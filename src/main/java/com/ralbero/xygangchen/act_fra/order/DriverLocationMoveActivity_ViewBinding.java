/*
 * Butter Knife binding for DriverLocationMoveActivity: it finds the progress bar and the
 * AdvancedWebView in the source view and assigns them to the activity's fields. unbind nulls those
 * fields, and calling it a second time throws.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class DriverLocationMoveActivity_ViewBinding implements Unbinder {
  private DriverLocationMoveActivity target;

  @UiThread
  public DriverLocationMoveActivity_ViewBinding(DriverLocationMoveActivity target) {
    // Without an explicit source, views are searched from the window's decor view, so
    // setContentView must have run already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverLocationMoveActivity_ViewBinding(DriverLocationMoveActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of another type; the quoted field name
    // appears in that message.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", AdvancedWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverLocationMoveActivity target = this.target;
    // After the first unbind, target is null, so a repeated call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mWebView = null;
  }
}
