/*
 * Runs a step-by-step booking screen on a map: sender address, recipient address, parcel volume
 * (chosen in a separate activity), package type, courier, payment type, and then optional cash on
 * delivery and pickup/drop-off timeslots, before the order is submitted from the floating menu.
 * The chosen places and items live in fields and are copied one by one into the shared `order`,
 * which other activities may also replace when they return a result. Each confirmed step collapses
 * into a summary view. Tapping a summary hides every later step and reopens that one, so steps
 * always complete in order. The map shows markers and a route once both places are known.
 */
package com.miretor.wings.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.activity.BaseNavigationActivity;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.github.clans.fab.FloatingActionMenu;
import com.miretor.wings.ui.address_book.AddressBookListActivity;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.order.OrderCreateNewTask;
import com.miretor.wings.ui.order.OrderSuccessActivityNew;
import com.miretor.wings.ui.search.PlaceListNewSDKActivity;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.CashView;
import com.miretor.wings.utility.CompletedAddressViewNew;
import com.miretor.wings.utility.CompletedCashViewNew;
import com.miretor.wings.utility.CompletedCourierView;
import com.miretor.wings.utility.CompletedPackageMenuViewNew;
import com.miretor.wings.utility.CompletedPackageViewNew;
import com.miretor.wings.utility.CompletedPaymentTypeViewNew;
import com.miretor.wings.utility.CompletedTimeslotViewNew;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.LocationUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PaymentTypeViewNew;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeSlotViewNew;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TotalViewNew;
import com.miretor.wings.utility.VolumetricPackageMenuView;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.transitionseverywhere.extra.Scale;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONException;

/**
 * A `DialogFragment` subclass from the app's own package, which also supplies `isLoggedIn`,
 * `userService`, `tracker` and `firebaseAnalytics`. It receives the map through `onMapReady` and
 * driving-route results through the `RoutingListener` callbacks.
 */
public class HomeFragmentNew extends DialogFragment implements OnMapReadyCallback, RoutingListener, Constants {

    @BindView(R.id.card_done)
    CardView cardDoneView;
    @BindView(R.id.cash_view)
    CashView cashView;
    @BindView(R.id.courier_menu_view)
    CouriersView courierMenuView;
    /**
     * Set by the courier menu listener just before `onCourierConfirmed` reads it and passes it on
     * to the payment and timeslot views.
     */
    private CourierPackageItem courierPackageItem;
    @BindView(R.id.package_menu_view)
    VolumetricPackageMenuView volumPackageMenuView;
    @BindView(R.id.timeslot_view)
    TimeSlotViewNew timeslotView;

    @BindView(R.id.completed_cash_view)
    CompletedCashViewNew completedCashView;
    @BindView(R.id.completed_courier_view)
    CompletedCourierView completedCourierView;
    @BindView(R.id.completedFromAddressView)
    CompletedAddressViewNew completedFromAddressView;
    @BindView(R.id.completed_package_menu_view)
    CompletedPackageMenuViewNew completedPackageMenuView;
    @BindView(R.id.completedToAddressView)
    CompletedAddressViewNew completedToAddressView;
    @BindView(R.id.completed_payment_type_view)
    CompletedPaymentTypeViewNew completedPaymentTypeView;
    @BindView(R.id.completed_timeslot_view)
    CompletedTimeslotViewNew completedTimeslotView;
    @BindView(R.id.fromAddress)
    AddressTitleView fromAddressView;
    @BindView(R.id.from_contacts_view)
    ContactsViewNew fromContactsView;
    @BindView(R.id.to_contacts_view)
    ContactsViewNew toContactsView;
    @BindView(R.id.total_view)
    TotalViewNew totalView;
    @BindView(R.id.completed_package_view)
    CompletedPackageViewNew completedPackageView;
    @BindView(R.id.package_view)
    PackageViewNew packageView;
    @BindView(R.id.payment_type_view)
    PaymentTypeViewNew paymentTypeView;
    @BindView(R.id.toAddress)
    AddressTitleView toAddressView;
    @BindView(R.id.floating_action_menu)
    FloatingActionMenu fabMenu;
    @BindView(R.id.ll_card_content)
    LinearLayout llCardContent;
    @BindView(R.id.fab_edit)
    FloatingActionButton fbs_button;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Plain views that are shown and hidden together with the summaries. Each is shown when its
     * step completes and hidden again when an earlier step is reopened.
     */
    @BindView(R.id.cfaView)
    View cfaView;
    @BindView(R.id.cpmView)
    View cpmView;
    @BindView(R.id.cpView)
    View cpView;
    @BindView(R.id.cpcView)
    View cpcView;
    @BindView(R.id.ccView)
    View ccView;
    @BindView(R.id.ctView)
    View ctView;
    @BindView(R.id.ctaView)
    View ctaView;


    /**
     * Stays null until `onMapReady`, so `showMarkersAndRoute` does nothing before the map is
     * ready.
     */
    private GoogleMap map;

    /**
     * Set from place-picker and address-book results, from the frequent-location lists in the
     * contacts views, and from the souq address list.
     */
    private AddressBook fromPlace;
    private AddressBook toPlace;
    /**
     * Taken from the order that `VolumetricActivity` returns under request code 40.
     */
    private VolumetricWeightItem volumetricItem;
    private PackageItemNew packageItem;
    private PaymentType paymentType;


    /**
     * Holds the dialog that `onResume` opens while device location is off, so it can be dismissed
     * on a later resume.
     */
    private MaterialDialog loadingDialog;
    /**
     * Created empty in `onViewCreated` and filled as each step is confirmed. It is replaced whole
     * by the orders returned from the volumetric and customize activities, and by the server
     * result after submission.
     */
    private OrderNew order;

    /**
     * Built in `onViewCreated`. `updateFabMenu` removes and re-adds them depending on which steps
     * are still open.
     */
    private com.github.clans.fab.FloatingActionButton codFab;
    private com.github.clans.fab.FloatingActionButton timeslotFab;
    private com.github.clans.fab.FloatingActionButton customizeFab;
    /**
     * Unboxed in `onFromAddressSelected` and in the souq list click handler, so it must be
     * non-null there. `onViewCreated` sets it to false, and the souq options dialog sets true or
     * false.
     */
    private Boolean fromMeToSouq;
    /**
     * Filled by `getSouqAddressList` before the options dialog can open the list.
     */
    private List<AddressBook> souqAddresses;
    /**
     * Starts as an empty `AddressBook` so the `isSouqAddress` checks in `onViewCreated` have an
     * object to call. `onToAddressSelected` later sets it to null, which `onFromAddressSelected`
     * checks for.
     */
    private AddressBook souqAddress = new AddressBook();

    /**
     * Centres the map on a place at zoom 16. It returns silently when the place or its latitude is
     * null, and it fetches the map through `getMapAsync` instead of reading the `map` field.
     */
    private void moveCameraTo(AddressBook pl) {
        if (pl == null || pl.getLat() == null) {
            return;
        }
        LatLng latLng = new LatLng(pl.getLat(), pl.getLon());
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 16);
        getMapFragment().getMapAsync(googleMap -> googleMap.animateCamera(cu));
    }

    /**
     * Arguments go through `setArguments`, so the framework keeps them when it recreates the
     * fragment.
     */
    public static HomeFragmentNew newInstance(Bundle args) {
        HomeFragmentNew fragment = new HomeFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the parcel volume step with the current order serialized into the intent. In edit
     * mode the current volumetric item is sent too. The result comes back to `onActivityResult`
     * under request code 40.
     */
    private void openVolumetricActivity(boolean isEditMode) {
        // Stores the same-country check on the order before it is serialized, so the activity
        // receives it.
        order.setUAE(isSameCountryRoute());
        Intent intent = new Intent(getActivity(), VolumetricActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("edit", isEditMode);
        if (isEditMode) {
            intent.putExtra("item", volumetricItem);
        }
        startActivityForResult(intent, 40);
    }

    /**
     * Runs after a package type is picked. It swaps the package list for its summary and records
     * the package on the order. It then gives the courier menu both places, the volumetric item,
     * the package's courier type code and the package, and opens that menu. The price is cleared
     * because no courier has been chosen yet.
     */
    private void showPackageDetails() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(completedPackageView, false);

        completedPackageView.setPackageItem(packageItem);
        ViewUtils.setGone(cpmView, false);
        order.setNewPackageItem(packageItem);
        courierMenuView.setFromPlace(fromPlace);
        courierMenuView.setToPlace(toPlace);
        courierMenuView.setMenuItem(volumetricItem);
        courierMenuView.setCourierType(packageItem.getCourierTypeCode());
        courierMenuView.setPackageHelper(packageItem);
        ViewUtils.setGone(courierMenuView, false);
        courierMenuView.open(courierMenuView);
        totalView.clearPrice();
    }

    /**
     * Runs when `VolumetricActivity` returns OK. It swaps the volume menu for its summary, logs
     * the confirm event, and opens the package list using the volumetric item and both places.
     */
    private void showPackageMenu() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(volumPackageMenuView, true);
        ViewUtils.setGone(completedPackageMenuView, false);
        ViewUtils.setGone(packageView, false);
        ViewUtils.setGone(ctaView, false);
        Bundle params = new Bundle();
        params.putString("confirm_parcel_type", "Confirm parcel type");
        params.putString("event", "Click");
        params.putString("screen_name", "Order submitted");
        firebaseAnalytics.logEvent("wing_app_confirm_parcel_type", params);
        // The summary reads the item from `order`, which `onActivityResult` has just replaced with
        // the returned order.
        completedPackageMenuView.setItem(order.getVolumetricWeightItem());
        packageView.setMenuItem(volumetricItem);
        packageView.setFromPlace(fromPlace);
        packageView.setToPlace(toPlace);
        packageView.open(packageView);
    }

    /**
     * Confirms the payment type and sets the cash-on-delivery amount back to 0 every time, so any
     * earlier amount has to be entered again through the cash step. It then rebuilds the full
     * floating menu, which makes this the first point where the place-order menu can appear.
     */
    private void onPaymentTypeConfirmed() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPaymentTypeView, false);
        ViewUtils.setGone(cpView, false);
        completedPaymentTypeView.setPaymentType(paymentType);
        order.setPaymentType(paymentType);
        order.setCodAmount(0.D);
        updateFabMenu(false);
        // With cash payment, the recipient-not-available choice is forced to `DONT_DELIVER`.
        if (paymentType == PaymentType.CASH) {
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        } else if (order.getCodAmount() > 0) {
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        }
        Bundle params = new Bundle();
        params.putString("confirm_payment_type", "Confirm payment type");
        params.putString("event", "Click");
        params.putString("screen_name", "Order submitted");
        firebaseAnalytics.logEvent("wing_app_confirm_payment_type", params);
        // Totals are recalculated from the order as it stands after the changes above.
        totalView.updateOrder(order);
    }

    /**
     * With `miniMode` true it only hides the whole menu; this is used while any step editor is
     * open. With `miniMode` false it rebuilds the buttons. The timeslot button is added when
     * neither the timeslot editor nor its summary is visible. The cash button is added when both
     * cash views are hidden and the route is not cross-border. The customize button is always
     * added. For example, after timeslots are confirmed their summary is visible, so the timeslot
     * button is left out.
     */
    private void updateFabMenu(boolean miniMode) {
        if (!miniMode) {
            // Removing every button first keeps repeated calls from adding duplicate buttons.
            fabMenu.removeAllMenuButtons();
            if (timeslotView.getVisibility() == View.GONE && completedTimeslotView.getVisibility() == View.GONE)
                fabMenu.addMenuButton(timeslotFab);
            if (cashView.getVisibility() == View.GONE && completedCashView.getVisibility() == View.GONE)
                if (!isCrossBorderRoute())
                    fabMenu.addMenuButton(codFab);
            fabMenu.addMenuButton(customizeFab);
        }
        ViewUtils.setGone(fabMenu, miniMode);
    }

    /**
     * Needs the map and both coordinate pairs; otherwise it returns without drawing. It places
     * markers for both ends, fits the camera around them, and then either requests a driving route
     * (same country) or draws a straight line between the two points.
     */
    private void showMarkersAndRoute() {
        if (map == null)
            return;
        if (fromPlace == null || toPlace == null || fromPlace.getLat() == null || fromPlace.getLon() == null
                || toPlace.getLat() == null || toPlace.getLon() == null)
            return;
        // Clearing first removes the markers and lines from any earlier selection, so re-picking
        // an address does not stack drawings.
        map.clear();

        LatLng fromPosition = new LatLng(fromPlace.getLat(), fromPlace.getLon());
        LatLng toPosition = new LatLng(toPlace.getLat(), toPlace.getLon());

        map.addMarker(new MarkerOptions().position(fromPosition).title("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));

        // A plane marker is added for routes that are not same-country. Its facing comes from the
        // longitudes: a sender longitude of 55 and a recipient longitude of 46 gives `fromLon >
        // toLon`, so the left-facing icon is used. That icon is anchored at its bottom-right
        // corner, so it sits up and to the left of the sender point.
        if (!isSameCountryRoute()) {
            MarkerOptions opt = new MarkerOptions().position(fromPosition).title("");
            if (fromPlace.getLon() > toPlace.getLon()) {
                opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.plane_icon_left));
                opt.anchor(1.0f, 1.0f);
            } else {
                opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.plane_icon_right));
                opt.anchor(0.0f, 1.0f);
            }
            map.addMarker(opt);
        }
        map.addMarker(new MarkerOptions().position(toPosition).title("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        builder.include(toPosition);
        builder.include(fromPosition);

        LatLngBounds bounds = builder.build();

        Point disp = ApiUtils.getScreenSize(getActivity());

        // The bounds fill the screen width and a fixed 550 px height with 30 px padding. Passing
        // explicit dimensions lets the camera move without waiting for the map's layout size.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, disp.x, 550, 30));

        // The driving route is fetched asynchronously and drawn later in `onRoutingSuccess`.
        if (isSameCountryRoute()) {
            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.setRoutingListener(this);
            routing.execute(fromPosition, toPosition);
        } else {
            routePolyline = null;
            // The straight line is drawn twice with the same two points: a wider 20 px line at
            // z-index 9 under an 11 px line at z-index 10, which gives an outlined look.
            PolylineOptions outlineOptions = new PolylineOptions();
            outlineOptions.color(getResources().getColor(R.color.line));
            outlineOptions.width(11);
            outlineOptions.zIndex(10);
            outlineOptions.add(fromPosition);
            outlineOptions.add(toPosition);
            routePolyline = map.addPolyline(outlineOptions);

            PolylineOptions borderOptions = new PolylineOptions();
            borderOptions.color(getResources().getColor(R.color.line_border));
            borderOptions.width(20);
            borderOptions.zIndex(9);
            borderOptions.add(fromPosition);
            borderOptions.add(toPosition);
            routePolyline = map.addPolyline(borderOptions);
        }
    }

    /**
     * Returns early when the fragment is no longer added, since it runs from an async task
     * callback. It shows the two souq directions. "From me" marks `souqAddress` as a souq address
     * and opens the sender picker; `onFromAddressSelected` then sees the flag and shows the souq
     * list for the recipient. "From souq" opens the list straight away to pick the sender.
     */
    private void showSouqOptions() {
        if (!isAdded()) {
            return;
        }

        View v = getLayoutInflater().inflate(R.layout.fbs_menu_view, null);
        LinearLayout llFromMe = (LinearLayout) v.findViewById(R.id.ll_from_me_souq);
        LinearLayout llFromSouq = (LinearLayout) v.findViewById(R.id.ll_from_souq_to_me);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(v, false);

        final MaterialDialog dialog = builder.build();
        dialog.show();

        llFromMe.setOnClickListener(v1 -> {
            fromMeToSouq = true;
            souqAddress.setSouqAddress(true);
            openFromPlaceList(false);
            ViewUtils.setGone(fbs_button, true);
            dialog.dismiss();

        });

        llFromSouq.setOnClickListener(v1 -> {
            fromMeToSouq = false;
            showSouqAddressList();
            ViewUtils.setGone(fbs_button, true);
            dialog.dismiss();
        });
    }


    /**
     * Single-button message dialog used when the cash view reports a message.
     */
    private void showErrorDialog(String msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(msg);
        builder.positiveText(R.string.ok);
        builder.onPositive((dialog, which) -> dialog.dismiss());

        builder.build().show();
    }

    /**
     * Shows `souqAddresses` in a dialog list. The tapped entry becomes the recipient when
     * `fromMeToSouq` is true, or the sender otherwise, and the matching selection handler
     * continues the flow.
     */
    private void showSouqAddressList() {

        View v = getLayoutInflater().inflate(R.layout.souq_address_list_dialog_view, null);
        ListView souqAddressList = (ListView) v.findViewById(R.id.souqList);

        MyAdapter adapter = new MyAdapter(getActivity(), R.layout.souq_address_item, souqAddresses);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(v, false);

        final MaterialDialog dialog = builder.build();

        souqAddressList.setAdapter(adapter);
        souqAddressList.setOnItemClickListener((parent, view, position, id) -> {
            souqAddress = new AddressBook();
            souqAddress.setFromMeToSouq(fromMeToSouq);
            // `souqAddress` now points to the list entry itself, so `setSouqAddress(true)` changes
            // that same object, which is also the one assigned to `toPlace` or `fromPlace` below.
            souqAddress = souqAddresses.get(position);
            souqAddress.setSouqAddress(true);
            if (fromMeToSouq) {
                toPlace = souqAddresses.get(position);
                toAddressView.setPlace(toPlace);
                // `onToAddressSelected` sets `souqAddress` back to null, ending the souq flow.
                onToAddressSelected();
            } else {
                fromPlace = souqAddresses.get(position);
                fromAddressView.setPlace(fromPlace);
                onFromAddressSelected();
            }
            dialog.cancel();
        });

        dialog.show();
    }

    /**
     * Takes the total from the cash view, rounds it with `ApiUtils.roundDecimal` and stores it as
     * the cash-on-delivery amount. A positive amount forces `DONT_DELIVER`. It also shows the
     * payment, courier and package summaries again, which the cash summary's click handler hid.
     */
    private void onCashConfirmed() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(completedPaymentTypeView, false);
        ViewUtils.setGone(completedCourierView, false);
        ViewUtils.setGone(completedPackageView, false);
        ViewUtils.setGone(completedCashView, false);
        ViewUtils.setGone(ccView, false);
        completedCashView.setItem(cashView.getTotal());

        order.setCodAmount(ApiUtils.roundDecimal(cashView.getTotal().doubleValue()));
        if (order.getCodAmount() > 0)
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        updateFabMenu(false);
        totalView.updateOrder(order);
    }

    /**
     * Records the chosen courier. It hands every earlier selection to the payment type view and
     * opens it, and it gives the courier package to the timeslot view. The price stays cleared
     * until a payment type is confirmed.
     */
    private void onCourierConfirmed() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(completedCourierView, false);
        completedCourierView.setCourierPackageItem(courierPackageItem);
        ViewUtils.setGone(cpcView, false);
        order.setCourierPackageItem(courierPackageItem);
        paymentTypeView.setFromPlace(fromPlace);
        paymentTypeView.setToPlace(toPlace);
        paymentTypeView.setVolumetricWeightItem(volumetricItem);
        paymentTypeView.setPackageItem(packageItem);
        paymentTypeView.setCourierPackageItem(courierPackageItem);
        ViewUtils.setGone(paymentTypeView, false);
        paymentTypeView.open(paymentTypeView);
        timeslotView.setPackageItem(courierPackageItem);
        totalView.clearPrice();
    }

    /**
     * Copies the pickup and drop-off dates into the order. A timeslot id is copied only when its
     * slot is non-null; otherwise the id already on the order is left as it was.
     */
    private void onTimeslotConfirmed() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        order.setEstimatedPickupTime(timeslotView.getPickUpDate());
        order.setEstimatedDeliveryTime(timeslotView.getDropOffDate());
        if (timeslotView.getPickUpTimeSlot() != null)
            order.setPickupTimeslotId(timeslotView.getPickUpTimeSlot().getTimeslot_availability_id());
        if (timeslotView.getDropOffTimeslot() != null)
            order.setDeliveryTimeslotId(timeslotView.getDropOffTimeslot().getTimeslot_availability_id());
        ViewUtils.setGone(timeslotView, true);
        ViewUtils.setGone(completedTimeslotView, false);
        ViewUtils.setGone(ctView, false);
        completedTimeslotView.setTimeslots(order, timeslotView.getPickUpTimeSlot(), timeslotView.getDropOffTimeslot());
        updateFabMenu(false);
    }

    /**
     * Submits the order with `OrderCreateNewTask`. Failures are routed by type: a cut-off time
     * error offers a forced creation, a `RequestException` shows the server's message, network
     * failures show the no-connection text, and anything else shows a generic error.
     */
    private void placeOrder() {
        new OrderCreateNewTask(userService, getActivity(), order) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof CutOffTimeException) {
                    HomeFragmentNew.this.showForceCreateDialog();
                } else if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    ToastUtils.showErrorToastText(HomeFragmentNew.this.getActivity(), ex.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showErrorToastText(HomeFragmentNew.this.getActivity(), getResString(R.string.no_internet_con));
                } else {
                    ToastUtils.showErrorToast(HomeFragmentNew.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(OrderNew orderResult) throws Exception {
                super.onSuccess(orderResult);
                BaseNavigationActivity homeActivity = (HomeActivity) HomeFragmentNew.this.getActivity();
                if (orderResult != null) {
                    // The server's copy replaces the local order, so the success screen gets the
                    // order number and price it returned.
                    HomeFragmentNew.this.order = orderResult;
                    tracker.set("&revenue", String.valueOf(orderResult.getNewPackageItem().getOrderPrice().getTotal()));
                    tracker.set("&order_submit", orderResult.getOrderNumber());
                    if (orderResult.getPromoCod() != null && orderResult.getPromoCod().getCode() != null) {
                        tracker.set("&promotions", orderResult.getPromoCod().getCode());
                    }
                    // The label reads `paymentType`, `packageItem` and `volumetricItem`. These are
                    // set by the steps before payment confirmation, which is where the menu that
                    // triggers submission first becomes visible.
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Order submitted")
                            .setAction("Click")
                            .setLabel(String.format("%s,%s,%s", paymentType.getValue(), packageItem.getName(), volumetricItem.getName()))
                            .build());
                    Bundle params = new Bundle();
                    params.putString("show_page", "New booking page");
                    params.putString("event", "Click");
                    params.putString("screen_name", "Order submitted");
                    firebaseAnalytics.logEvent("order_submitted", params);
                    Intent intent = new Intent(homeActivity, OrderSuccessActivityNew.class);
                    orderResult.setUAE(isSameCountryRoute());
                    intent.putExtra("order", orderResult);
                    // The success screen is started with request code 11, which `onActivityResult`
                    // has no case for, and the home navigation item is then selected.
                    HomeFragmentNew.this.startActivityForResult(intent, 11);
                    homeActivity.selectHomeItem();
                } else {
                    homeActivity.showHomeFragment(null);
                }
            }
        }.start();
    }

    /**
     * Collapses the recipient picker into its summary and stores the recipient on the order. It
     * draws the map route, gives both places to the timeslot view, and opens the volume activity
     * in create mode 200 ms later on the main thread.
     */
    private void onToAddressSelected() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        // Clearing this ends any souq flow, so a later `onFromAddressSelected` takes the normal
        // branch.
        souqAddress = null;
        ViewUtils.setGone(toAddressView, true);
        ViewUtils.setGone(completedToAddressView, false);
        ViewUtils.setGone(cfaView, false);
        ViewUtils.setGone(toContactsView, true);
        ViewUtils.setGone(fbs_button, true);

        completedToAddressView.setPlace(toPlace);
        ViewUtils.setGone(volumPackageMenuView, false);
        order.setRecipientAddress(toPlace);
        showMarkersAndRoute();
        timeslotView.setFromPlace(fromPlace);
        timeslotView.setToPlace(toPlace);
        new Handler().postDelayed(() -> openVolumetricActivity(false), 200);
    }

    /**
     * Collapses the sender picker and stores the sender on the order. In the "from me to souq"
     * flow the recipient must come from the souq list; otherwise the recipient picker opens, and
     * logged-in users also get their most-used locations. The camera moves to the sender only
     * while no recipient exists yet.
     */
    private void onFromAddressSelected() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(fromAddressView, true);
        ViewUtils.setGone(fromContactsView, true);
        ViewUtils.setGone(completedFromAddressView, false);
        ViewUtils.setGone(fbs_button, true);
        completedFromAddressView.setPlace(fromPlace);
        order.setSenderAddres(fromPlace);
        // Unboxes `fromMeToSouq`, which `onViewCreated` initialises to false.
        if (souqAddress != null && souqAddress.isSouqAddress() && fromMeToSouq) {
            showSouqAddressList();
        } else {
            ViewUtils.setGone(toAddressView, false);
            toAddressView.expand();
            if (DialogFragment.isLoggedIn()) {
                ViewUtils.setGone(toContactsView, false);
                toContactsView.setSender(false);
                toContactsView.getMostUsedLocations();
            }
            if (toPlace == null) {
                moveCameraTo(fromPlace);
            }
        }
    }

    /**
     * Opens the place search for the sender, passing the country shown on the sender title view.
     * In reopen mode the current sender is sent for editing. The result arrives under request code
     * 23.
     */
    private void openFromPlaceList(boolean reopen) {
        Intent intent = new Intent(getActivity(), PlaceListNewSDKActivity.class);
        intent.putExtra("pickup", true);
        intent.putExtra("extra_for_country_flag", fromAddressView.getCountry());
        intent.putExtra("reopen", reopen);
        if (reopen) {
            intent.putExtra("data", fromPlace);
        }
        startActivityForResult(intent, 23);
    }

    /**
     * Runs only from `onMapReady`, for guests whose stored marketplace id is 0. It looks up the
     * device location's country. When the code is SA, it stores marketplace id 3 and short name
     * SA, then asks `HomeActivity` to show the home fragment again.
     */
    @Deprecated
    private void checkLocationCountry(final LatLng latLng) {
        new MyRoboAsyncTask<LocationDetailsItem>(getActivity()) {

            @Override
            public LocationDetailsItem call() throws RequestException, JSONException, IOException {
                return userService.getLocationDetails(latLng);
            }

            @Override
            protected void onSuccess(LocationDetailsItem locationItem) throws Exception {
                super.onSuccess(locationItem);
                if (locationItem.getCountryData() != null && "SA".equals(locationItem.getCountryData().getCode())) {
                    PreferenceUtils.setMarketPlaceId(3);
                    PreferenceUtils.setCountryShortName("SA");
                    if (HomeFragmentNew.this.getActivity() instanceof HomeActivity) {
                        ((HomeActivity) HomeFragmentNew.this.getActivity()).showHomeFragment(null);
                    }
                }
            }
        }.execute();

    }

    /**
     * Opens the place search for the recipient, passing the recipient title view's country. In
     * reopen mode the current recipient is sent. The result arrives under request code 24.
     */
    private void openToPlaceList(boolean reopen) {
        Intent intent = new Intent(getActivity(), PlaceListNewSDKActivity.class);
        intent.putExtra("pickup", false);
        intent.putExtra("extra_for_country_flag", toAddressView.getCountry());
        intent.putExtra("reopen", reopen);
        if (reopen) {
            intent.putExtra("data", toPlace);
        }
        startActivityForResult(intent, 24);
    }

    /**
     * True only when both places are set, the stored country is SA or UZ, the sender is in that
     * country and the recipient is not. For example, stored SA with a sender in SA and a recipient
     * in AE gives true, while stored AE with a sender in AE and a recipient in SA gives false. All
     * comparisons ignore case, and a null country code never matches.
     */
    private boolean isCrossBorderRoute() {
        if (fromPlace == null || toPlace == null) {
            return false;
        }

        if (("SA".equalsIgnoreCase(fromPlace.getCountryCode()) && !"SA".equalsIgnoreCase(toPlace.getCountryCode()) && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || ("UZ".equalsIgnoreCase(fromPlace.getCountryCode()) && !"UZ".equalsIgnoreCase(toPlace.getCountryCode()) && "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))) {
            return true;
        }

        return false;
    }

    /**
     * True when both places are set and their country codes match the stored short name, ignoring
     * case. Because `&&` binds tighter than `||`, the last two comparisons form one alternative
     * that covers any stored country. For example, stored "AE" with codes "ae" and "AE" gives
     * true, and a null `toPlace` gives false.
     */
    private boolean isSameCountryRoute() {
        String shortName = PreferenceUtils.getCountryShortName();
        if (fromPlace != null && toPlace != null) {
            if ((("AE".equalsIgnoreCase(fromPlace.getCountryCode()) && "AE".equalsIgnoreCase(toPlace.getCountryCode()) && "AE".equalsIgnoreCase(shortName))
                    || ("SA".equalsIgnoreCase(fromPlace.getCountryCode()) && "sa".equalsIgnoreCase(toPlace.getCountryCode()) && "SA".equalsIgnoreCase(shortName))
                    || ("UZ".equalsIgnoreCase(fromPlace.getCountryCode()) && "uz".equalsIgnoreCase(toPlace.getCountryCode()) && "UZ".equalsIgnoreCase(shortName))
                    || PreferenceUtils.getCountryShortName().equalsIgnoreCase(fromPlace.getCountryCode())
                    && PreferenceUtils.getCountryShortName().equalsIgnoreCase(toPlace.getCountryCode()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * On API 21 and above the map fragment is looked up in the child fragment manager, and on
     * older versions in the fragment's own manager. If that lookup finds nothing, the child
     * manager is tried as well.
     */
    private SupportMapFragment getMapFragment() {
        FragmentManager fm = null;
        if (Build.VERSION.SDK_INT >= 21) {
            fm = getChildFragmentManager();
        } else {
            fm = getFragmentManager();
        }

        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }
        return mapFragment;
    }

    /**
     * List adapter for souq addresses that shows each entry's `getAddressData()` text. It keeps
     * its own reference to the same list it gives to `ArrayAdapter`.
     */
    class MyAdapter extends ArrayAdapter<AddressBook> {
        LayoutInflater inflater;
        List<AddressBook> addresses;

        public MyAdapter(Context context, int textViewResourceId, List<AddressBook> addresses) {
            super(context, textViewResourceId, addresses);
            this.addresses = addresses;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            // A new row is inflated only when there is no view to recycle. The holder stored in
            // the tag saves a `findViewById` call on every reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.souq_address_item, null);
                holder.titleView = (TextView) view.findViewById(R.id.tv_title);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(addresses.get(position).getAddressData());
            return view;
        }
    }

    /**
     * Caches a row's title view for `MyAdapter`.
     */
    private class ViewHolder {
        TextView titleView;
    }

    /**
     * Started by the souq button. It loads the souq address list and, on success, stores it and
     * shows the direction options. A null list sends the user back through
     * `HomeActivity.showHomeFragment(null)`. Errors use the "Safely" toast helpers.
     */
    private void getSouqAddressList() {
        new GetSouqAddresListTask(userService, getActivity()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    ToastUtils.showInfoToastSafely(HomeFragmentNew.this.getActivity(), ex.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(HomeFragmentNew.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(HomeFragmentNew.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<AddressBook> list) throws Exception {
                super.onSuccess(list);
                if (list != null) {
                    souqAddresses = list;
                    showSouqOptions();
                } else {
                    if (HomeFragmentNew.this.getActivity() instanceof HomeActivity) {
                        ((HomeActivity) HomeFragmentNew.this.getActivity()).showHomeFragment(null);
                    }
                }
            }
        }.get();
    }

    /**
     * Opens the sender address book. The result arrives under request code 29.
     */
    private void openFromAddressBook() {
        Intent intent = new Intent(getActivity(), AddressBookListActivity.class);
        intent.putExtra("pickup", true);
        startActivityForResult(intent, 29);
    }

    /**
     * Shown when submission fails with a cut-off time error. The message names the chosen package,
     * so `packageItem` must be set. Confirming marks the order for forced creation and submits the
     * same order again; cancelling leaves it unsubmitted.
     */
    public void showForceCreateDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.oops);
        builder.content(getString(R.string.msg_force_create, packageItem.getName()));

        builder.onPositive((dialog, which) -> {
            order.setForceCreate(true);
            placeOrder();
        });

        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.cancel);

        builder.build().show();
    }

    /**
     * Shown before submitting any route that is not same-country. Only agreeing submits the order;
     * disagreeing just closes the dialog.
     */
    public void showTermsDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.terms_and_condition_title);
        builder.content(R.string.terms_and_condition_text);

        builder.onPositive((dialog, which) -> placeOrder());

        builder.positiveText(R.string.terms_button_aggree);
        builder.negativeText(R.string.terms_button_disaggree);

        builder.build().show();
    }

    /**
     * Opens the recipient address book. The result arrives under request code 30.
     */
    private void openToAddressBook() {
        Intent intent = new Intent(getActivity(), AddressBookListActivity.class);
        intent.putExtra("pickup", false);
        startActivityForResult(intent, 30);
    }

    /**
     * Stores the map, then asks `LocationUtils` for the device location. Because the success
     * listener is registered with the activity, it is scoped to that activity. A non-null location
     * moves the camera there at zoom 14, and for guests with marketplace id 0 the country check
     * also runs.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        this.map = gMap;
        new LocationUtils(getActivity()).getLocation().addOnSuccessListener(getActivity(), location -> {
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                CameraUpdate c = CameraUpdateFactory.newLatLngZoom(latLng, 14);
                map.animateCamera(c);
                if (!DialogFragment.isLoggedIn()) {
                    if (PreferenceUtils.getMarketPlaceId().intValue() == 0) {
                        checkLocationCountry(latLng);
                    }
                }
            }
        });
    }

    /**
     * Holds the last polyline added for the route, so `onRoutingSuccess` can remove it before
     * drawing a new one.
     */
    private Polyline routePolyline;

    @Override
    public void onRoutingStart() {
    }

    /**
     * Arrives asynchronously, so it stops if the fragment has no activity or is detached. It
     * redraws the route along the returned points using the same two-layer widths and z-indexes as
     * the straight cross-border line.
     */
    @Override
    public void onRoutingSuccess(PolylineOptions polyOpt, Route internalRoute) {
        if (getActivity() == null || isDetached())
            return;

        if (routePolyline != null) {
            routePolyline.remove();
        }

        routePolyline = null;

        PolylineOptions outlineOptions = new PolylineOptions();
        outlineOptions.color(getResources().getColor(R.color.line));
        outlineOptions.width(11);
        outlineOptions.zIndex(10);
        outlineOptions.addAll(polyOpt.getPoints());
        routePolyline = map.addPolyline(outlineOptions);

        PolylineOptions borderOptions = new PolylineOptions();
        borderOptions.color(getResources().getColor(R.color.line_border));
        borderOptions.width(20);
        borderOptions.zIndex(9);
        borderOptions.addAll(polyOpt.getPoints());
        routePolyline = map.addPolyline(borderOptions);
    }

    @Override
    public void onRoutingCancelled() {
    }

    /**
     * Handles each launched activity by its request code. `data` is read only on `RESULT_OK`. On
     * cancel, the matching picker or contacts view is made visible again so the user can retry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 29:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // Both the address book and the place search return the chosen place under the
                    // "GOOGLE_PLACE" key.
                    fromPlace = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    fromAddressView.setPlace(fromPlace);
                    onFromAddressSelected();
                } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                    fromContactsView.setVisibility(View.VISIBLE);
                }
                break;
            case 30:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    toPlace = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    toAddressView.setPlace(toPlace);
                    onToAddressSelected();
                } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                    toContactsView.setVisibility(View.VISIBLE);
                }
                break;

            case 23:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    fromPlace = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    fromAddressView.setPlace(fromPlace);
                    onFromAddressSelected();
                } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                    fromAddressView.setVisibility(View.VISIBLE);
                }
                break;
            case 24:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    toPlace = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    toAddressView.setPlace(toPlace);
                    // For logged-in users whose settings flag `getDisableReferenceId` is true, the
                    // reference id returned by the place search is copied onto the order.
                    if (DialogFragment.isLoggedIn() && PreferenceUtils.getUserSettings().getDisableReferenceId()) {
                        order.setReferenceId(data.getStringExtra("refId"));
                    }
                    onToAddressSelected();
                } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                    toAddressView.setVisibility(View.VISIBLE);
                }
                break;

            case 40:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // The volume activity returns the whole order, which replaces the local one.
                    // The package list is cleared before reopening because the parcel size may
                    // have changed.
                    order = (OrderNew) data.getSerializableExtra("order");
                    volumetricItem = order.getVolumetricWeightItem();
                    packageView.clearItems();
                    showPackageMenu();
                } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                    volumPackageMenuView.setVisibility(View.VISIBLE);
                }
                break;
            // Country results for the sender (25) and recipient (26) title views. A null country
            // returns without any change.
            case 25:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    CountryInterItem country = (CountryInterItem) data.getSerializableExtra("countryItem");
                    if (country == null) {
                        return;
                    }
                    fromAddressView.setCountry(country);
                }
                break;
            case 26:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    CountryInterItem country = (CountryInterItem) data.getSerializableExtra("countryItem");
                    if (country == null) {
                        return;
                    }
                    toAddressView.setCountry(country);
                }
                break;
            // The customize activity returns the edited order, and the totals are redrawn from it.
            case 31:
                if (resultCode == android.app.Activity.RESULT_OK) {

                    order = (OrderNew) data.getSerializableExtra("order");
                    totalView.updateOrder(order);
                }
                break;
        }
    }

    /**
     * Initialises the Places SDK and creates a client, fetches the analytics tracker and Firebase
     * instance from the application, and marks preferences as public for guests. It needs an
     * attached activity because it casts its application.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Places.initialize(getContext(), "YOUR_PLACES_API_KEY");
        Places.createClient(getContext());
        tracker = ((WingApplication) getActivity().getApplication()).getDefaultTracker();
        WingApplication application = (WingApplication) getActivity().getApplication();
        firebaseAnalytics = WingApplication.getFireBaseAnalytics();
        PreferenceUtils.setPublic(!DialogFragment.isLoggedIn());
    }

    /**
     * Inflates the layout and requests the embedded map asynchronously, so `onMapReady` runs after
     * the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_view_new, container, false);

        SupportMapFragment mapFragment = getMapFragment();
        mapFragment.getMapAsync(this);

        return view;
    }

    /**
     * Logs app activation for app-events reporting on each resume. While device location is off, a
     * location dialog is shown and kept; once location is on, the kept dialog is dismissed.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getActivity().getApplication());
        if (!ApiUtils.isLocationEnabled(getActivity())) {
            loadingDialog = ApiUtils.showLocationDialog(getActivity());
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Binds the views, starts a fresh order and wires a listener for every step. It then builds
     * the floating buttons, hides the menu, and 100 ms later reveals the sender picker that starts
     * the flow.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ButterKnife.bind(this, v);

        order = new OrderNew();
        ViewUtils.setGone(fbs_button, true);
        fromAddressView.setListener(() -> {
            ViewUtils.setGone(fbs_button, true);
            openFromPlaceList(false);
        });

        fromMeToSouq = false;

        // Editing by tapping the sender summary is wired only if `souqAddress` is not flagged as a
        // souq address when the view is created.
        if (!souqAddress.isSouqAddress()) {
            // Tapping the sender summary hides every later step and its summary, reopens the
            // sender picker in edit mode, hides the menu and clears the price. The sender summary
            // stays visible until a new place is picked.
            completedFromAddressView.setOnClickListener(v1 -> {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(completedFromAddressView, false);
                ViewUtils.setGone(cfaView, false);
                if (DialogFragment.isLoggedIn()) {
                    ViewUtils.setGone(toContactsView, false);
                }

                ViewUtils.setGone(completedToAddressView, true);
                ViewUtils.setGone(toAddressView, true);
                ViewUtils.setGone(ctaView, true);

                ViewUtils.setGone(completedPackageMenuView, true);
                ViewUtils.setGone(volumPackageMenuView, true);
                ViewUtils.setGone(cpmView, true);
                ViewUtils.setGone(completedPackageView, true);
                ViewUtils.setGone(packageView, true);
                ViewUtils.setGone(cpView, true);
                ViewUtils.setGone(completedCourierView, true);
                ViewUtils.setGone(courierMenuView, true);
                ViewUtils.setGone(cpcView, true);
                ViewUtils.setGone(completedPaymentTypeView, true);
                ViewUtils.setGone(paymentTypeView, true);
                ViewUtils.setGone(ccView, true);
                ViewUtils.setGone(completedCashView, true);
                ViewUtils.setGone(cashView, true);
                ViewUtils.setGone(ctView, true);
                ViewUtils.setGone(completedTimeslotView, true);
                ViewUtils.setGone(timeslotView, true);

                openFromPlaceList(true);
                updateFabMenu(true);
                totalView.clearPrice();
            });
        }

        // In the contacts views, tapping a contact opens the address book, while picking a
        // frequent location sets the place directly and continues as if it came from the picker.
        fromContactsView.setListener(new ContactsViewNew.OnContactClickListener() {
            @Override
            public void onContactClick() {
                openFromAddressBook();
            }

            @Override
            public void onAddressSelected(AddressBook path) {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                fromPlace = path;
                fromAddressView.setPlace(fromPlace);
                onFromAddressSelected();
                ViewUtils.setGone(fromContactsView, true);
            }
        });
        toContactsView.setListener(new ContactsViewNew.OnContactClickListener() {
            @Override
            public void onContactClick() {
                openToAddressBook();
            }

            @Override
            public void onAddressSelected(AddressBook path) {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                toPlace = path;
                toAddressView.setPlace(toPlace);
                onToAddressSelected();
                ViewUtils.setGone(toContactsView, true);
            }
        });

        // Tapping the recipient summary hides everything after the recipient, shows the volume
        // menu, reopens the recipient picker in edit mode, hides the menu and clears the price.
        if (!souqAddress.isSouqAddress()) {
            completedToAddressView.setOnClickListener(v1 -> {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(completedPackageMenuView, true);
                ViewUtils.setGone(volumPackageMenuView, false);
                ViewUtils.setGone(cpmView, true);
                ViewUtils.setGone(completedToAddressView, false);
                ViewUtils.setGone(ctaView, false);
                ViewUtils.setGone(completedPackageView, true);
                ViewUtils.setGone(packageView, true);
                ViewUtils.setGone(cpView, true);
                ViewUtils.setGone(completedCourierView, true);
                ViewUtils.setGone(courierMenuView, true);
                ViewUtils.setGone(cpcView, true);
                ViewUtils.setGone(completedPaymentTypeView, true);
                ViewUtils.setGone(paymentTypeView, true);
                ViewUtils.setGone(ccView, true);
                ViewUtils.setGone(completedCashView, true);
                ViewUtils.setGone(cashView, true);
                ViewUtils.setGone(ctView, true);
                ViewUtils.setGone(completedTimeslotView, true);
                ViewUtils.setGone(timeslotView, true);

                openToPlaceList(true);
                updateFabMenu(true);
                totalView.clearPrice();
            });
        }


        // The recipient title text depends on the stored marketplace id, using the drop-off
        // wording for ids 21 and 33.
        if (PreferenceUtils.getMarketPlaceId().intValue() == 21 || PreferenceUtils.getMarketPlaceId().intValue() == 33) {
            toAddressView.setTitle(getString(R.string.dropoff_location_title));
        } else {
            toAddressView.setTitle(getString(R.string.to_whom_are_we_sh));
        }
        toAddressView.setListener(() -> openToPlaceList(false));
        // Tapping the volume menu opens the volume activity in create mode.
        volumPackageMenuView.setOnClickListener(view1 -> openVolumetricActivity(false));
        packageView.setListener(packageTypeItem -> {
            packageItem = packageTypeItem;
            showPackageDetails();
        });
        courierMenuView.setListener(courierPackageTypeItem -> {
            courierPackageItem = courierPackageTypeItem;
            onCourierConfirmed();
        });
        // The cash editor's done button confirms the amount. Messages appear in a dialog, and
        // terms open without expecting a result. Closing the editor resets the amount to 0,
        // restores the full menu and recalculates totals.
        cashView.setListener(new CashView.OnCashClickListener() {
            @Override
            public void onDone() {
                onCashConfirmed();
            }

            @Override
            public void showMessage(String msg) {
                showErrorDialog(msg);

            }

            @Override
            public void onTermsClick() {
                Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
                startActivity(intent);
            }

            @Override
            public void close() {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(cashView, true);
                order.setCodAmount(0.D);
                updateFabMenu(false);
                totalView.updateOrder(order);
            }
        });
        paymentTypeView.setListener(selected -> {
            paymentType = selected;
            onPaymentTypeConfirmed();
        });
        timeslotView.setListener(new TimeSlotViewNew.OnTimeslotViewClickListener() {
            @Override
            public void onDone() {
                onTimeslotConfirmed();
            }

            // Closing the timeslot editor clears all four timeslot fields, so the order carries no
            // slot.
            @Override
            public void close() {
                order.setPickupTimeslotId(null);
                order.setEstimatedPickupTime(null);
                order.setDeliveryTimeslotId(null);
                order.setEstimatedDeliveryTime(null);
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(timeslotView, true);
                updateFabMenu(false);
            }
        });

        completedToAddressView.setTripType(getString(R.string.to_address));

        // Tapping the volume summary hides the package, courier, payment, cash and timeslot steps,
        // keeps the summary, and reopens the volume activity in edit mode with the current item.
        completedPackageMenuView.setOnClickListener(v12 -> {
            TransitionManager.beginDelayedTransition(rootLayout, new Scale());
            ViewUtils.setGone(completedPaymentTypeView, true);
            ViewUtils.setGone(paymentTypeView, true);
            ViewUtils.setGone(completedPackageView, true);
            ViewUtils.setGone(packageView, true);
            ViewUtils.setGone(cpView, true);
            ViewUtils.setGone(completedCourierView, true);
            ViewUtils.setGone(courierMenuView, true);
            ViewUtils.setGone(cpcView, true);

            ViewUtils.setGone(completedPackageMenuView, false);
            ViewUtils.setGone(cpmView, false);
            ViewUtils.setGone(volumPackageMenuView, true);
            openVolumetricActivity(true);

            ViewUtils.setGone(ccView, true);
            ViewUtils.setGone(completedCashView, true);
            ViewUtils.setGone(cashView, true);
            ViewUtils.setGone(ctView, true);
            ViewUtils.setGone(completedTimeslotView, true);
            ViewUtils.setGone(timeslotView, true);

            updateFabMenu(true);
            totalView.clearPrice();
        });
        // Tapping the package summary hides cash, timeslot, courier and payment, and reopens the
        // package list.
        completedPackageView.setOnClickListener(v13 -> {
            TransitionManager.beginDelayedTransition(rootLayout, new Scale());
            ViewUtils.setGone(ccView, true);
            ViewUtils.setGone(completedCashView, true);
            ViewUtils.setGone(cashView, true);
            ViewUtils.setGone(ctView, true);
            ViewUtils.setGone(completedTimeslotView, true);
            ViewUtils.setGone(timeslotView, true);

            ViewUtils.setGone(completedPackageView, true);
            ViewUtils.setGone(cpView, true);
            ViewUtils.setGone(courierMenuView, true);
            ViewUtils.setGone(completedCourierView, true);
            ViewUtils.setGone(paymentTypeView, true);
            ViewUtils.setGone(completedPaymentTypeView, true);
            ViewUtils.setGone(cpcView, true);
            ViewUtils.setGone(packageView, false);
            packageView.open(packageView);
            updateFabMenu(true);
            totalView.clearPrice();
        });
        // Tapping the courier summary hides cash, timeslot and payment, and reopens the courier
        // menu.
        completedCourierView.setOnClickListener(v13 -> {
            TransitionManager.beginDelayedTransition(rootLayout, new Scale());
            ViewUtils.setGone(ccView, true);
            ViewUtils.setGone(completedCashView, true);
            ViewUtils.setGone(cashView, true);
            ViewUtils.setGone(ctView, true);
            ViewUtils.setGone(completedTimeslotView, true);
            ViewUtils.setGone(timeslotView, true);

            ViewUtils.setGone(completedCourierView, true);
            ViewUtils.setGone(cpcView, true);
            ViewUtils.setGone(paymentTypeView, true);
            ViewUtils.setGone(completedPaymentTypeView, true);
            ViewUtils.setGone(courierMenuView, false);
            courierMenuView.open(courierMenuView);
            updateFabMenu(true);
            totalView.clearPrice();
        });
        // Tapping the payment summary hides cash and timeslot and reopens the payment type view.
        // Unlike the other summaries, it leaves the price shown.
        completedPaymentTypeView.setOnClickListener(v14 -> {
            TransitionManager.beginDelayedTransition(rootLayout, new Scale());
            ViewUtils.setGone(ccView, true);
            ViewUtils.setGone(completedCashView, true);
            ViewUtils.setGone(cashView, true);
            ViewUtils.setGone(completedPaymentTypeView, true);
            ViewUtils.setGone(paymentTypeView, false);
            paymentTypeView.open(paymentTypeView);
            ViewUtils.setGone(ctView, true);
            ViewUtils.setGone(completedTimeslotView, true);
            ViewUtils.setGone(timeslotView, true);
            updateFabMenu(true);
        });
        // Tapping the cash summary reopens the cash editor, except on cross-border routes where it
        // stays hidden. It scrolls to the bottom and hides the payment, courier and package
        // summaries, which `onCashConfirmed` shows again.
        completedCashView.setOnClickListener(v15 -> {
            TransitionManager.beginDelayedTransition(rootLayout, new Scale());
            ViewUtils.setGone(completedCashView, true);
            if (isCrossBorderRoute()) {
                ViewUtils.setGone(cashView, true);
            } else {
                ViewUtils.setGone(cashView, false);
            }
            scrollView.scrollTo(0, scrollView.getBottom());
            ViewUtils.setGone(completedPaymentTypeView, true);
            ViewUtils.setGone(completedCourierView, true);
            ViewUtils.setGone(completedPackageView, true);
            cashView.open(cashView);
            updateFabMenu(true);
            totalView.clearPrice();
        });
        // Tapping the timeslot summary reopens the timeslot editor with the menu hidden.
        completedTimeslotView.setOnClickListener(v16 -> {
            TransitionManager.beginDelayedTransition(rootLayout, new Scale());
            ViewUtils.setGone(completedTimeslotView, true);
            ViewUtils.setGone(timeslotView, false);
            timeslotView.open(timeslotView);
            updateFabMenu(true);
        });
        timeslotFab = new com.github.clans.fab.FloatingActionButton(getActivity());
        timeslotFab.setButtonSize(1);
        timeslotFab.setBackgroundColor(Color.parseColor("#000000"));
        timeslotFab.setColorNormalResId(R.color.white);
        timeslotFab.setColorPressed(Color.parseColor("#f0f0f0"));
        timeslotFab.setImageResource(R.drawable.show_us_time_icon);
        timeslotFab.setLabelText(getString(R.string.tell_us_when));

        // Added here for the first build. After this, `updateFabMenu` decides whether it stays.
        fabMenu.addMenuButton(timeslotFab);

        // Opens the timeslot editor and hides the menu until the slots are confirmed or closed.
        timeslotFab.setOnClickListener(v17 -> {
            TransitionManager.beginDelayedTransition(rootLayout, new Scale());
            ViewUtils.setGone(timeslotView, false);
            ViewUtils.setGone(completedTimeslotView, true);
            timeslotView.open(timeslotView);
            updateFabMenu(true);
        });

        codFab = new com.github.clans.fab.FloatingActionButton(getActivity());
        codFab.setButtonSize(1);
        codFab.setBackgroundColor(Color.parseColor("#000000"));
        codFab.setColorNormalResId(R.color.white);
        codFab.setColorPressed(Color.parseColor("#f0f0f0"));
        codFab.setImageResource(R.drawable.dollar_icon);
        codFab.setLabelText(getString(R.string.c_cash_on_delivery));

        fabMenu.addMenuButton(codFab);

        // Opens the cash editor at the bottom of the scroll view and hides the menu while it is
        // edited.
        codFab.setOnClickListener(v18 -> {
            TransitionManager.beginDelayedTransition(rootLayout, new Scale());
            ViewUtils.setGone(cashView, false);
            ViewUtils.setGone(completedCashView, true);
            cashView.open(cashView);
            scrollView.scrollTo(0, scrollView.getBottom());
            updateFabMenu(true);
        });

        customizeFab = new com.github.clans.fab.FloatingActionButton(getActivity());
        customizeFab.setButtonSize(1);
        customizeFab.setBackgroundColor(Color.parseColor("#000000"));
        customizeFab.setColorNormalResId(R.color.white);
        customizeFab.setColorPressed(Color.parseColor("#f0f0f0"));
        customizeFab.setImageResource(R.drawable.customize_icon);
        customizeFab.setLabelText(getString(R.string.customize_more));

        fabMenu.addMenuButton(customizeFab);
        fabMenu.setIconAnimated(false);

        // Sends the current order to the customize activity with `PAYER_SENDER` set. The edited
        // order comes back under request code 31.
        customizeFab.setOnClickListener(v19 -> {
            Intent intent = new Intent(getActivity(), CustomizeActivityNew.class);
            intent.putExtra("order", order);
            intent.putExtra("PAYER_SENDER", true);
            startActivityForResult(intent, 31);
        });

        // The main menu button submits same-country orders directly. Every other route goes
        // through the terms dialog first.
        fabMenu.setOnMenuButtonClickListener(view12 -> {
            if (isSameCountryRoute()) {
                placeOrder();
            } else {
                showTermsDialog();
            }
        });

        fabMenu.setMenuButtonLabelText(getString(R.string.place_an_order));
        // The menu starts closed without animation and hidden. It first appears when
        // `onPaymentTypeConfirmed` calls `updateFabMenu(false)`.
        fabMenu.close(false);
        ViewUtils.setGone(fabMenu, true);

        totalView.clearPrice();
        Handler handler = new Handler();

        // Reveals the sender picker after 100 ms with a scale transition. Logged-in users also get
        // their most-used sender locations.
        handler.postDelayed(() -> {
            TransitionManager.beginDelayedTransition(rootLayout, new Scale());
            ViewUtils.setGone(fromAddressView, false);
            fromContactsView.setSender(true);
            if (DialogFragment.isLoggedIn()) {
                fromContactsView.getMostUsedLocations();
                ViewUtils.setGone(fromContactsView, false);
            }
        }, 100);

        // Loads the souq addresses. The direction choice opens only after they arrive.
        fbs_button.setOnClickListener(v110 -> getSouqAddressList());
    }
}
