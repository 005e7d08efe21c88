/*
 * Binding that finds the title, content, list and progress bar views inside the source view and
 * assigns them to the PackageMenuView's fields. Title clicks are routed to open through a
 * debouncing listener. unbind clears those fields and the click listener, and it may run only once
 * per binding.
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

public class PackageMenuView_ViewBinding implements Unbinder {
  private PackageMenuView target;

  private View titleView;

  public PackageMenuView_ViewBinding(PackageMenuView target) {
    this(target, target);
  }

  public PackageMenuView_ViewBinding(final PackageMenuView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.open(clickedView);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PackageMenuView target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;

    // Removing the listener stops the title view from keeping a reference to the target.
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
