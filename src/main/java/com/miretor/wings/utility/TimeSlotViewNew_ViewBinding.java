package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds the TimeSlotViewNew child views and routes their clicks to its handler methods.
 */
public class TimeSlotViewNew_ViewBinding implements Unbinder {
  private TimeSlotViewNew target;

  private View viewTitle;

  private View viewFabDone;

  private View viewIvClose;

  private View viewPickupTimeslot;

  private View viewDropoffTimeslot;

  public TimeSlotViewNew_ViewBinding(TimeSlotViewNew target) {
    // Uses the view itself as the source, so the ids are looked up among its own children.
    this(target, target);
  }

  public TimeSlotViewNew_ViewBinding(TimeSlotViewNew target, View source) {
    this.target = target;

    View view;
    // The title is both a bound field and a click target, so its view is kept for clearing the
    // listener in unbind.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    viewTitle = view;
    // Debouncing listeners drop a second click that follows too closely, which keeps a double tap
    // from opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    target.tvPickup = Utils.findRequiredViewAsType(source, R.id.tv_pickup, "field 'tvPickup'", TextView.class);
    target.tvPickupTitle = Utils.findRequiredViewAsType(source, R.id.tv_pickup_title, "field 'tvPickupTitle'", TextView.class);
    target.tvPickupSelect = Utils.findRequiredViewAsType(source, R.id.tv_pickup_select, "field 'tvPickupSelect'", TextView.class);
    target.tvDropoff = Utils.findRequiredViewAsType(source, R.id.tv_dropoff, "field 'tvDropoff'", TextView.class);
    target.tvDropoffTitle = Utils.findRequiredViewAsType(source, R.id.tv_dropoff_title, "field 'tvDropoffTitle'", TextView.class);
    target.tvDropoffSelect = Utils.findRequiredViewAsType(source, R.id.tv_dropoff_select, "field 'tvDropoffSelect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab_done, "field 'fabDone' and method 'done'");
    target.fabDone = Utils.castView(view, R.id.fab_done, "field 'fabDone'", FloatingActionButton.class);
    viewFabDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
    // The two slot rows are bound only for clicks; no field keeps them.
    view = Utils.findRequiredView(source, R.id.ll_pickup_timeslot, "method 'choosePickupTimeslot'");
    viewPickupTimeslot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choosePickupTimeslot(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dropoff_timeslot, "method 'chooseDropoffTimeslot'");
    viewDropoffTimeslot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDropoffTimeslot(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TimeSlotViewNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvPickup = null;
    target.tvPickupTitle = null;
    target.tvPickupSelect = null;
    target.tvDropoff = null;
    target.tvDropoffTitle = null;
    target.tvDropoffSelect = null;
    target.fabDone = null;
    target.content = null;
    target.ivClose = null;

    // Listeners are removed so the detached views no longer reference the handlers on the view.
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewFabDone.setOnClickListener(null);
    viewFabDone = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewPickupTimeslot.setOnClickListener(null);
    viewPickupTimeslot = null;
    viewDropoffTimeslot.setOnClickListener(null);
    viewDropoffTimeslot = null;
  }
}
