/*
 * Connects CashView's annotated fields and click handlers to its views. The constructor finds each
 * required id under source and casts it into the matching field on target. For the title, done
 * button, close icon and terms link, it installs a DebouncingOnClickListener that calls open,
 * done, close or terms. Those four views are also kept here so unbind can later detach their
 * listeners. unbind clears every field it set and may run once; a second call throws.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public class CashView_ViewBinding implements Unbinder {
  private CashView target;

  /**
   * Views whose click listeners must be removed again in unbind.
   */
  private View titleView;
  private View doneView;
  private View closeView;
  private View termsView;

  public CashView_ViewBinding(CashView target) {
    // The view is both the object whose fields are set and the root searched for the ids.
    this(target, target);
  }

  public CashView_ViewBinding(final CashView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run the handler
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_done, "field 'fabDone' and method 'done'");
    target.fabDone = Utils.castView(view, R.id.fab_done, "field 'fabDone'", FloatingActionButton.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done(p0);
      }
    });
    // Views without a click handler are found and cast in a single call.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.etCash = Utils.findRequiredViewAsType(source, R.id.et_cash, "field 'etCash'", TextInputEditText.class);
    target.chbCodTerms = Utils.findRequiredViewAsType(source, R.id.chbCodTerms, "field 'chbCodTerms'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linkImage, "field 'linkTermsImage' and method 'terms'");
    target.linkTermsImage = Utils.castView(view, R.id.linkImage, "field 'linkTermsImage'", ImageView.class);
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.terms(p0);
      }
    });
    target.termsViewLayout = Utils.findRequiredViewAsType(source, R.id.termsViewLayout, "field 'termsViewLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CashView target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.fabDone = null;
    target.content = null;
    target.etCash = null;
    target.chbCodTerms = null;
    target.ivClose = null;
    target.linkTermsImage = null;
    target.termsViewLayout = null;

    // Each listener is removed so the views no longer hold handlers that call into target.
    titleView.setOnClickListener(null);
    titleView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    termsView.setOnClickListener(null);
    termsView = null;
  }
}
