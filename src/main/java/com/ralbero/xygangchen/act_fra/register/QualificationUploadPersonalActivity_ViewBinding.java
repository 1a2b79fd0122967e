/*
 * Binds the three ButterKnife-annotated views of QualificationUploadPersonalActivity and releases
 * them in unbind. The single-argument constructor searches the activity's decor view.
 */
package com.ralbero.xygangchen.act_fra.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;

public class QualificationUploadPersonalActivity_ViewBinding implements Unbinder {
  private QualificationUploadPersonalActivity target;

  @UiThread
  public QualificationUploadPersonalActivity_ViewBinding(QualificationUploadPersonalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QualificationUploadPersonalActivity_ViewBinding(QualificationUploadPersonalActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type, naming the field in its message.
    target.mEtCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'mEtCompanyName'", EditText.class);
    target.mEtCompanyTaxId = Utils.findRequiredViewAsType(source, R.id.et_company_tax_id, "field 'mEtCompanyTaxId'", EditText.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QualificationUploadPersonalActivity target = this.target;
    // Unbinding can run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtCompanyName = null;
    target.mEtCompanyTaxId = null;
    target.mTitleBar = null;
  }
}
