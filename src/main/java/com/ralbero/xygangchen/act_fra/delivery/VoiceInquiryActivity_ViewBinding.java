/*
 * Connects VoiceInquiryActivity's view fields to the views in its layout and attaches click
 * handling. The one-argument constructor searches the window's decor view. Each lookup is
 * required, so a missing id or a view of the wrong type throws with a message that names the
 * field. The send and audition views get click listeners that forward to the activity's onClick,
 * and those views are kept so unbind can detach the listeners. unbind clears every field and
 * listener, and a second call throws IllegalStateException.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbero.xygangchen.R;

public class VoiceInquiryActivity_ViewBinding implements Unbinder {
  private VoiceInquiryActivity target;

  private View tvSendVoiceView;
  private View llAuditionView;

  @UiThread
  public VoiceInquiryActivity_ViewBinding(VoiceInquiryActivity target) {
    // Binding from the decor view means setContentView must already have run, or the lookups find
    // nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceInquiryActivity_ViewBinding(final VoiceInquiryActivity target, View source) {
    this.target = target;

    View view;
    target.tvVoicePrompt = Utils.findRequiredViewAsType(source, R.id.tv_voice_prompt, "field 'tvVoicePrompt'", TextView.class);
    target.ivCircleVoice = Utils.findRequiredViewAsType(source, R.id.iv_circle_voice, "field 'ivCircleVoice'", ImageView.class);
    target.btnVoiceInquiry = Utils.findRequiredViewAsType(source, R.id.btn_voice_inquiry, "field 'btnVoiceInquiry'", Button.class);
    view = Utils.findRequiredView(source, R.id.tv_send_voice, "field 'tvSendVoice' and method 'onClick'");
    target.tvSendVoice = Utils.castView(view, R.id.tv_send_voice, "field 'tvSendVoice'", TextView.class);
    tvSendVoiceView = view;
    // The debouncing listener filters out rapid repeated clicks before forwarding, so a fast
    // double tap on send does not start two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_audition, "field 'llAudition' and method 'onClick'");
    target.llAudition = Utils.castView(view, R.id.ll_audition, "field 'llAudition'", LinearLayout.class);
    llAuditionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.mViewGetPermission = Utils.findRequiredView(source, R.id.view_get_permission, "field 'mViewGetPermission'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceInquiryActivity target = this.target;
    // Because target is cleared just below, a repeated unbind fails at this check instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVoicePrompt = null;
    target.ivCircleVoice = null;
    target.btnVoiceInquiry = null;
    target.tvSendVoice = null;
    target.llAudition = null;
    target.tvDuration = null;
    target.mViewGetPermission = null;

    // The listeners are detached so the views no longer hold references back to the activity
    // through the click handlers.
    tvSendVoiceView.setOnClickListener(null);
    tvSendVoiceView = null;
    llAuditionView.setOnClickListener(null);
    llAuditionView = null;
  }
}
