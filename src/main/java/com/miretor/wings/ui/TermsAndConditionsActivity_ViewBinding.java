/*
 * Assigns the five TermsAndConditionsActivity fields by finding each view by resource id and
 * checking its type. unbind nulls the same fields again, and a second call throws.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
  private TermsAndConditionsActivity target;

  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
    // Without an explicit root, the lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target,
      View source) {
    this.target = target;

    // The quoted field description is what ButterKnife names in its error if the view is missing
    // or has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    target.termsTextHtml = Utils.findRequiredViewAsType(source, R.id.termsTextHtml, "field 'termsTextHtml'", TextView.class);
    target.llWebview = Utils.findRequiredViewAsType(source, R.id.llWebview, "field 'llWebview'", LinearLayout.class);
    target.llTextTerms = Utils.findRequiredViewAsType(source, R.id.llTextTerms, "field 'llTextTerms'", LinearLayout.class);
    target.webviewPaymentTerms = Utils.findRequiredViewAsType(source, R.id.webviewPaymentTerms, "field 'webviewPaymentTerms'", WebView.class);
  }

  @Override
  public void unbind() {
    TermsAndConditionsActivity target = this.target;
    // A null target means unbind has already run, so a repeat call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to these views.
    target.toolbar = null;
    target.termsTextHtml = null;
    target.llWebview = null;
    target.llTextTerms = null;
    target.webviewPaymentTerms = null;
  }
}
