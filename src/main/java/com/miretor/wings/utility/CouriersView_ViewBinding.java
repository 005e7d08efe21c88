/*
 * Binds a CouriersView to its children. The title TextView is looked up and given a debounced
 * click listener that calls open, and the content layout, list and progress bar are stored in the
 * view's fields. unbind clears these fields and the listener and may run only once.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class CouriersView_ViewBinding implements Unbinder {
  private CouriersView target;
  /**
   * Kept separately so unbind can still detach the title's listener after target.title has been
   * nulled.
   */
  private View titleView;

  public CouriersView_ViewBinding(CouriersView target) {
    this(target, target);
  }

  public CouriersView_ViewBinding(final CouriersView target, View source) {
    this.target = target;

    View view;
    // A missing or mistyped id throws here, and the message names both the title field and the
    // open handler.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView=view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open(clicked);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CouriersView target = this.target;
    // Nulling target marks the binding as released, so a second unbind throws instead of touching
    // cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;

    titleView.setOnClickListener(null);
      titleView = null;}
}
