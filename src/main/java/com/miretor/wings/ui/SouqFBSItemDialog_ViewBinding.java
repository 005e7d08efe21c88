/*
 * Connects SouqFBSItemDialog's dialogTitle field and its addImage, close and done handlers to
 * views in a given layout, and undoes that in unbind. The constructor looks up each id with the
 * required-view helpers, which fail when the view is missing. It keeps the clicked views so unbind
 * can detach their listeners.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class SouqFBSItemDialog_ViewBinding implements Unbinder {
  private SouqFBSItemDialog target;

  private View addImageView;

  private View closeView;

  private View doneView;

  @UiThread
  public SouqFBSItemDialog_ViewBinding(final SouqFBSItemDialog target, View source) {
    this.target = target;

    View view;
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_image, "method 'addImage'");
    addImageView = view;
    // A debouncing listener, so a rapid double tap reaches the handler as one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addImage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_done, "method 'done'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SouqFBSItemDialog target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;

    addImageView.setOnClickListener(null);
    addImageView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
