/*
 * Connects a ContactsView to its inflated layout. The constructor looks up three name labels,
 * three location labels, three images and three RelativeLayout rows by id and stores them in the
 * view's fields. Each row also gets a debounced click listener that forwards the clicked view to
 * the row's handler on the target. unbind reverses all of this once, nulling the fields and
 * detaching the listeners; a second call throws.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class ContactsView_ViewBinding implements Unbinder {
  private ContactsView target;
  /**
   * Row views are kept here as well as on the target, so unbind can still remove their listeners
   * after the target's rl fields are nulled.
   */
  private View firstContactView;
private View secondContactView;
private View thirdContactView;

/**
 * The ContactsView itself is used as the root to search, so its children must already be inflated
 * when this runs.
 */
public ContactsView_ViewBinding(ContactsView target) {
    this(target, target);
  }

  public ContactsView_ViewBinding(final ContactsView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into the message, so a layout change fails here instead of at first use.
    target.tvLocation1 = Utils.findRequiredViewAsType(source, R.id.tv_location1, "field 'tvLocation1'", TextView.class);
    target.tvLocation2 = Utils.findRequiredViewAsType(source, R.id.tv_location2, "field 'tvLocation2'", TextView.class);
    target.tvLocation3 = Utils.findRequiredViewAsType(source, R.id.tv_location3, "field 'tvLocation3'", TextView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_c1, "field 'tvName1'", TextView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_c2, "field 'tvName2'", TextView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_c3, "field 'tvName3'", TextView.class);
    target.ci1 = Utils.findRequiredViewAsType(source, R.id.ci1, "field 'ci1'", ImageView.class);
    target.ci2 = Utils.findRequiredViewAsType(source, R.id.ci2, "field 'ci2'", ImageView.class);
    target.ci3 = Utils.findRequiredViewAsType(source, R.id.ci3, "field 'ci3'", ImageView.class);
    // The row is fetched untyped first because the same view serves both as the typed rl field and
    // as the source of clicks.
    view = Utils.findRequiredView(source, R.id.rl1, "field 'rl1' and method 'onFirstContact'");
    target.rl1 = Utils.castView(view, R.id.rl1, "field 'rl1'", RelativeLayout.class);
    firstContactView=view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFirstContact(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl2, "field 'rl2' and method 'onSecondContact'");
    target.rl2 = Utils.castView(view, R.id.rl2, "field 'rl2'", RelativeLayout.class);
    secondContactView=view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSecondContact(clicked);
      }
    });
    // The third row calls onClickContact rather than a handler named after the third contact; the
    // message text names that same method.
    view = Utils.findRequiredView(source, R.id.rl3, "field 'rl3' and method 'onClickContact'");
    target.rl3 = Utils.castView(view, R.id.rl3, "field 'rl3'", RelativeLayout.class);
    thirdContactView=view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickContact(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ContactsView target = this.target;
    // target doubles as the bound flag: it is null only after unbind has run, so a repeated call
    // is rejected before touching the already cleared row views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocation1 = null;
    target.tvLocation2 = null;
    target.tvLocation3 = null;
    target.tvName1 = null;
    target.tvName2 = null;
    target.tvName3 = null;
    target.ci1 = null;
    target.ci2 = null;
    target.ci3 = null;
    target.rl1 = null;
    target.rl2 = null;
    target.rl3 = null;

    // Removing the listeners lets the row views drop the anonymous listeners, each of which holds
    // the target.
    firstContactView.setOnClickListener(null);
      firstContactView = null;
    secondContactView.setOnClickListener(null);
      secondContactView = null;
    thirdContactView.setOnClickListener(null);
      thirdContactView = null;}
}
