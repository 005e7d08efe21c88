/*
 * Binds the views of the HomeFragment layout to that fragment's fields, and later clears them. The
 * constructor finds each id under the given source view and assigns it into a fragment field,
 * including the fetch-related views and a second floating action menu. unbind() nulls the same
 * fields and its own target reference, so the fragment must not touch those fields afterwards. A
 * second unbind() on the same instance throws.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.github.clans.fab.FloatingActionMenu;
import com.miretor.wings.utility.AddressView;
import com.miretor.wings.utility.CashView;
import com.miretor.wings.utility.CompletedAddressView;
import com.miretor.wings.utility.CompletedCashView;
import com.miretor.wings.utility.CompletedFetchItemView;
import com.miretor.wings.utility.CompletedPackageMenuView;
import com.miretor.wings.utility.CompletedPackageView;
import com.miretor.wings.utility.CompletedPaymentTypeView;
import com.miretor.wings.utility.CompletedTimeslotView;
import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.FetchItemView;
import com.miretor.wings.utility.PackageMenuView;
import com.miretor.wings.utility.PackageView;
import com.miretor.wings.utility.PaymentTypeView;
import com.miretor.wings.utility.TimeslotView;
import com.miretor.wings.utility.TotalView;

/**
 * As an Unbinder, this object is what a caller keeps in order to release the fragment's view
 * fields later.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(). The null check in unbind() relies on this field to detect a repeated
   * call.
   */
  private HomeFragment target;

  /**
   * Each lookup below is required. An absent id, or a view that cannot be cast to the requested
   * class, throws IllegalStateException, and the message contains the quoted field text.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.cardDoneView = Utils.findRequiredViewAsType(source, R.id.card_done, "field 'cardDoneView'", CardView.class);
    target.llCardContent = Utils.findRequiredViewAsType(source, R.id.ll_card_content, "field 'llCardContent'", LinearLayout.class);
    // fromAddress and toAddress are both AddressView, so the compiler cannot catch the two ids
    // being exchanged.
    target.fromAddressView = Utils.findRequiredViewAsType(source, R.id.fromAddress, "field 'fromAddressView'", AddressView.class);
    // fetchItemView and completedFetchItemView are bound from different ids, so they are two
    // distinct views in the layout.
    target.fetchItemView = Utils.findRequiredViewAsType(source, R.id.fetch_item_view, "field 'fetchItemView'", FetchItemView.class);
    target.toAddressView = Utils.findRequiredViewAsType(source, R.id.toAddress, "field 'toAddressView'", AddressView.class);
    target.packageMenuView = Utils.findRequiredViewAsType(source, R.id.package_menu_view, "field 'packageMenuView'", PackageMenuView.class);
    target.packageView = Utils.findRequiredViewAsType(source, R.id.package_view, "field 'packageView'", PackageView.class);
    target.paymentTypeView = Utils.findRequiredViewAsType(source, R.id.payment_type_view, "field 'paymentTypeView'", PaymentTypeView.class);
    target.cashView = Utils.findRequiredViewAsType(source, R.id.cash_view, "field 'cashView'", CashView.class);
    target.timeslotView = Utils.findRequiredViewAsType(source, R.id.timeslot_view, "field 'timeslotView'", TimeslotView.class);
    target.totalView = Utils.findRequiredViewAsType(source, R.id.total_view, "field 'totalView'", TotalView.class);
    // Each completed* field has its own id, separate from the editable view of the same topic
    // above.
    target.completedTimeslotView = Utils.findRequiredViewAsType(source, R.id.completed_timeslot_view, "field 'completedTimeslotView'", CompletedTimeslotView.class);
    target.completedFromAddressView = Utils.findRequiredViewAsType(source, R.id.completedFromAddressView, "field 'completedFromAddressView'", CompletedAddressView.class);
    target.completedToAddressView = Utils.findRequiredViewAsType(source, R.id.completedToAddressView, "field 'completedToAddressView'", CompletedAddressView.class);
    target.completedPackageMenuView = Utils.findRequiredViewAsType(source, R.id.completed_package_menu_view, "field 'completedPackageMenuView'", CompletedPackageMenuView.class);
    target.completedPackageView = Utils.findRequiredViewAsType(source, R.id.completed_package_view, "field 'completedPackageView'", CompletedPackageView.class);
    target.completedPaymentTypeView = Utils.findRequiredViewAsType(source, R.id.completed_payment_type_view, "field 'completedPaymentTypeView'", CompletedPaymentTypeView.class);
    target.completedCashView = Utils.findRequiredViewAsType(source, R.id.completed_cash_view, "field 'completedCashView'", CompletedCashView.class);
    target.completedFetchItemView = Utils.findRequiredViewAsType(source, R.id.completedFetchItemView, "field 'completedFetchItemView'", CompletedFetchItemView.class);
    // These six use findRequiredView without a type and stay plain Views. Any widget with the id
    // passes; only its presence is checked.
    target.cfaView = Utils.findRequiredView(source, R.id.cfaView, "field 'cfaView'");
    target.ctaView = Utils.findRequiredView(source, R.id.ctaView, "field 'ctaView'");
    target.cpmView = Utils.findRequiredView(source, R.id.cpmView, "field 'cpmView'");
    target.cpView = Utils.findRequiredView(source, R.id.cpView, "field 'cpView'");
    target.ccView = Utils.findRequiredView(source, R.id.ccView, "field 'ccView'");
    target.ctView = Utils.findRequiredView(source, R.id.ctView, "field 'ctView'");
    target.fromContactsView = Utils.findRequiredViewAsType(source, R.id.from_contacts_view, "field 'fromContactsView'", ContactsView.class);
    target.toContactsView = Utils.findRequiredViewAsType(source, R.id.to_contacts_view, "field 'toContactsView'", ContactsView.class);
    // Two FloatingActionMenu fields are bound: fabMenu from floating_action_menu, and fetchFabMenu
    // on the last line from fetch_floating_action_menu.
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.floating_action_menu, "field 'fabMenu'", FloatingActionMenu.class);
    // rlFetchView is a RelativeLayout bound by type, so a different layout class at this id fails
    // the cast check.
    target.rlFetchView = Utils.findRequiredViewAsType(source, R.id.rl_fetch_view, "field 'rlFetchView'", RelativeLayout.class);
    target.fetchFabMenu = Utils.findRequiredViewAsType(source, R.id.fetch_floating_action_menu, "field 'fetchFabMenu'", FloatingActionMenu.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the fragment stays reachable
    // for the resets below.
    HomeFragment target = this.target;
    // Calling unbind() again on the same instance lands here, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each assignment made in the constructor has a matching reset in this list, which releases
    // the fragment's hold on the view tree. Adding a binding above also needs a line here.
    target.rootLayout = null;
    target.cardDoneView = null;
    target.llCardContent = null;
    target.fromAddressView = null;
    target.fetchItemView = null;
    target.toAddressView = null;
    target.packageMenuView = null;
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
    target.completedPaymentTypeView = null;
    target.completedCashView = null;
    target.completedFetchItemView = null;
    target.cfaView = null;
    target.ctaView = null;
    target.cpmView = null;
    target.cpView = null;
    target.ccView = null;
    target.ctView = null;
    target.fromContactsView = null;
    target.toContactsView = null;
    target.fabMenu = null;
    target.rlFetchView = null;
    target.fetchFabMenu = null;
  }
}
