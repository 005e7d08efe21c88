/*
 * Binds the views of the HomeFragmentNew layout to that fragment's fields, and later clears them.
 * The constructor looks up each id inside the given source view and writes the result straight
 * into a fragment field, so the fragment can only use those fields after this constructor has run.
 * unbind() reverses the work by nulling each of the same fields and dropping this object's own
 * reference to the fragment. It can succeed only once per instance.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.github.clans.fab.FloatingActionMenu;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.CashView;
import com.miretor.wings.utility.CompletedAddressViewNew;
import com.miretor.wings.utility.CompletedCashViewNew;
import com.miretor.wings.utility.CompletedCourierView;
import com.miretor.wings.utility.CompletedPackageMenuViewNew;
import com.miretor.wings.utility.CompletedPackageViewNew;
import com.miretor.wings.utility.CompletedPaymentTypeViewNew;
import com.miretor.wings.utility.CompletedTimeslotViewNew;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PaymentTypeViewNew;
import com.miretor.wings.utility.TimeSlotViewNew;
import com.miretor.wings.utility.TotalViewNew;
import com.miretor.wings.utility.VolumetricPackageMenuView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Implementing Unbinder lets a caller keep this object and release every field assigned below
 * through one unbind() call.
 */
public class HomeFragmentNew_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. unbind() sets it to null, and that null is what marks
   * the bindings as already cleared.
   */
  private HomeFragmentNew target;

  /**
   * source is the root of the inflated layout. Every lookup below is required, so a missing id, or
   * a view of another class, throws an IllegalStateException whose message uses the quoted field
   * text.
   */
  public HomeFragmentNew_ViewBinding(HomeFragmentNew target, View source) {
    this.target = target;

    // The quoted text only labels the error message of a failed lookup and has no effect on what
    // gets bound.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.cardDoneView = Utils.findRequiredViewAsType(source, R.id.card_done, "field 'cardDoneView'", CardView.class);
    target.llCardContent = Utils.findRequiredViewAsType(source, R.id.ll_card_content, "field 'llCardContent'", LinearLayout.class);
    // fromAddress and toAddress share the AddressTitleView type, so swapping their ids would still
    // compile and bind without any error.
    target.fromAddressView = Utils.findRequiredViewAsType(source, R.id.fromAddress, "field 'fromAddressView'", AddressTitleView.class);
    target.toAddressView = Utils.findRequiredViewAsType(source, R.id.toAddress, "field 'toAddressView'", AddressTitleView.class);
    target.volumPackageMenuView = Utils.findRequiredViewAsType(source, R.id.package_menu_view, "field 'volumPackageMenuView'", VolumetricPackageMenuView.class);
    target.courierMenuView = Utils.findRequiredViewAsType(source, R.id.courier_menu_view, "field 'courierMenuView'", CouriersView.class);
    target.packageView = Utils.findRequiredViewAsType(source, R.id.package_view, "field 'packageView'", PackageViewNew.class);
    target.paymentTypeView = Utils.findRequiredViewAsType(source, R.id.payment_type_view, "field 'paymentTypeView'", PaymentTypeViewNew.class);
    target.cashView = Utils.findRequiredViewAsType(source, R.id.cash_view, "field 'cashView'", CashView.class);
    target.timeslotView = Utils.findRequiredViewAsType(source, R.id.timeslot_view, "field 'timeslotView'", TimeSlotViewNew.class);
    target.totalView = Utils.findRequiredViewAsType(source, R.id.total_view, "field 'totalView'", TotalViewNew.class);
    // The completed* fields come from their own ids, so each is a separate view in the layout and
    // not one of the editable views bound above.
    target.completedTimeslotView = Utils.findRequiredViewAsType(source, R.id.completed_timeslot_view, "field 'completedTimeslotView'", CompletedTimeslotViewNew.class);
    target.completedFromAddressView = Utils.findRequiredViewAsType(source, R.id.completedFromAddressView, "field 'completedFromAddressView'", CompletedAddressViewNew.class);
    target.completedToAddressView = Utils.findRequiredViewAsType(source, R.id.completedToAddressView, "field 'completedToAddressView'", CompletedAddressViewNew.class);
    target.completedPackageMenuView = Utils.findRequiredViewAsType(source, R.id.completed_package_menu_view, "field 'completedPackageMenuView'", CompletedPackageMenuViewNew.class);
    target.completedPackageView = Utils.findRequiredViewAsType(source, R.id.completed_package_view, "field 'completedPackageView'", CompletedPackageViewNew.class);
    target.completedCourierView = Utils.findRequiredViewAsType(source, R.id.completed_courier_view, "field 'completedCourierView'", CompletedCourierView.class);
    target.completedPaymentTypeView = Utils.findRequiredViewAsType(source, R.id.completed_payment_type_view, "field 'completedPaymentTypeView'", CompletedPaymentTypeViewNew.class);
    target.completedCashView = Utils.findRequiredViewAsType(source, R.id.completed_cash_view, "field 'completedCashView'", CompletedCashViewNew.class);
    // These seven fields use findRequiredView with no type, so they stay plain Views. Any widget
    // carrying the id satisfies the lookup; only its presence is checked.
    target.cfaView = Utils.findRequiredView(source, R.id.cfaView, "field 'cfaView'");
    target.ctaView = Utils.findRequiredView(source, R.id.ctaView, "field 'ctaView'");
    target.cpmView = Utils.findRequiredView(source, R.id.cpmView, "field 'cpmView'");
    target.cpView = Utils.findRequiredView(source, R.id.cpView, "field 'cpView'");
    target.cpcView = Utils.findRequiredView(source, R.id.cpcView, "field 'cpcView'");
    target.ccView = Utils.findRequiredView(source, R.id.ccView, "field 'ccView'");
    target.ctView = Utils.findRequiredView(source, R.id.ctView, "field 'ctView'");
    target.fromContactsView = Utils.findRequiredViewAsType(source, R.id.from_contacts_view, "field 'fromContactsView'", ContactsViewNew.class);
    target.toContactsView = Utils.findRequiredViewAsType(source, R.id.to_contacts_view, "field 'toContactsView'", ContactsViewNew.class);
    // FloatingActionMenu comes from the clans fab library. The button on the next line is the
    // material FloatingActionButton, a different class.
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.floating_action_menu, "field 'fabMenu'", FloatingActionMenu.class);
    target.fbs_button = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fbs_button'", FloatingActionButton.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the field can be cleared first while the fragment's
    // fields are still reachable for reset.
    HomeFragmentNew target = this.target;
    // A second unbind() on the same instance finds null here and throws, so each binding must be
    // unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here, which drops the fragment's references
    // to the old view tree. A field added to the constructor needs a matching line in this list,
    // or its view stays referenced.
    target.rootLayout = null;
    target.cardDoneView = null;
    target.llCardContent = null;
    target.fromAddressView = null;
    target.toAddressView = null;
    target.volumPackageMenuView = null;
    target.courierMenuView = null;
    target.packageView = null;
    target.paymentTypeView = null;
    target.cashView = null;
    target.timeslotView = null;
    target.totalView = null;
    target.completedTimeslotView = null;
    target.completedFromAddressView = null;
    target.completedToAddressView = null;
    target.completedPackageMenuView = null;
    target.completedPackageView = null;
    target.completedCourierView = null;
    target.completedPaymentTypeView = null;
    target.completedCashView = null;
    target.cfaView = null;
    target.ctaView = null;
    target.cpmView = null;
    target.cpView = null;
    target.cpcView = null;
    target.ccView = null;
    target.ctView = null;
    target.fromContactsView = null;
    target.toContactsView = null;
    target.fabMenu = null;
    target.fbs_button = null;
    target.scrollView = null;
  }
}
