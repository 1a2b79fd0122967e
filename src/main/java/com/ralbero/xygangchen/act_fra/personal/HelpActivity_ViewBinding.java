/*
 * Butter Knife binding for HelpActivity: it looks up the WebView by id, assigns it to the activity
 * field, and clears that field again in unbind, which may run only once.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    // The decor view serves as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
