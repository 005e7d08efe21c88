/*
 * Shows an order on a map while it waits for a driver or is being handled by one, and keeps that
 * view in step with the server. Order data comes from the "order" extra, from an "order_id" extra
 * (in onCreate or onNewIntent) or from a broadcast, and loadOrder hands any order it fetches
 * straight to OrderDetailsActivity. updateStatusUi maps the order status to the header text. It
 * also starts a 15-second MyTimerTask that refetches the driver location and the order, and
 * chooses between drawing pickup and dropoff markers and rebuilding them around the driver. The
 * pickup-to-dropoff route is kept in routeOptions and redrawn whenever markers are rebuilt. The
 * cancel button leads through a confirmation dialog to cancelOrder.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.Driver;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.NewOrderEvent;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.RefreshTab;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.OrderUpdateStatusTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TouchableWrapper;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.miretor.wings.utility.wavecompat.WaveDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Handles clicks for the cancel, details and call buttons, and implements
 * TouchableWrapper.UpdateMapAfterUserInteraction with empty callbacks.
 */
public class AssignDriverActivity extends DialogFragmentActivity implements View.OnClickListener, TouchableWrapper.UpdateMapAfterUserInteraction {

    /**
     * Distance and arrival label/value pairs. refreshDriverRoute fills in the values and applies
     * ViewUtils.setGone(..., false) to all four only when the package courier type is
     * CourierType.URGENT.
     */
    @BindView(R.id.tvDistanceName)
    TextView tvDistanceName;

    @BindView(R.id.tvArrivingName)
    TextView tvArrivingName;

    @BindView(R.id.tvDistanceTitle)
    TextView tvDistanceTitle;

    @BindView(R.id.tvArrivingTitle)
    TextView tvArrivingTitle;

    @BindView(R.id.tvVehicleName)
    TextView tvVehicleName;

    @BindView(R.id.tvTopTitle)
    TextView tvTopTitle;

    /**
     * Gets an animated WaveDrawable background in onCreate while the order has no driver. Once a
     * driver is present, updateStatusUi passes it to ViewUtils.setGone(..., true).
     */
    @BindView(R.id.pin)
    ImageView pin;

    @BindView(R.id.profileContent)
    RelativeLayout profileContent;

    @BindView(R.id.circleViewCourier)
    CircleImageView circleViewLogo;

    @BindView(R.id.ivClient)
    ImageView ivClient;

    @BindView(R.id.tvName)
    TextView tvDriverName;

    @BindView(R.id.tvAverage)
    TextView tvAverage;

    /**
     * Driver photo. It is reset to default_user_icon on every updateStatusUi call with a driver,
     * then replaced by loadDriver when the driver has a photo URL.
     */
    @BindView(R.id.circleView)
    CircleImageView circleView;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    @BindView(R.id.btnViewDetail)
    Button btnViewDetail;

    @BindView(R.id.btnCall)
    TextView btnCall;

    /**
     * Assigned only in the setupMap callback, after the map fragment is ready. Methods that draw
     * markers or routes need that callback to have run first.
     */
    private GoogleMap map;

    private TextView toolbarTitle;

    /**
     * Current order. It starts from the "order" extra and is replaced by each successful
     * loadOrder.
     */
    private Order order;
    /**
     * Markers placed by this screen. An empty list tells updateStatusUi that pickup and dropoff
     * have not been drawn yet; showDriverLocation empties and refills it.
     */
    private List<Marker> markers;

    /**
     * Non-null while periodic refresh is scheduled. updateStatusUi creates it at most once and
     * cancels it for DELIVER_FAILED or COMPLETED; onDestroy also cancels it.
     */
    private MyTimerTask refreshTimerTask;


    /**
     * The polyline last added by redrawRoute; routeOptions below holds the route from
     * drawRouteBetween and is reused on every redraw.
     */
    private Polyline routePolyline;
    private PolylineOptions routeOptions;

    /**
     * Start point of the driver route request. It is set by showPickupAndDropoffMarkers,
     * showDriverLocation and the UNASSIGNED camera step of updateStatusUi.
     */
    private LatLng pickupLatLng;

    /**
     * Filled from the order's supplier in the ASSIGNED_TO_COURIER case; without a supplier it
     * keeps whatever value it already holds.
     */
    private String supplierName = "";

    /**
     * Passes the current order as the "order" extra, then finishes this activity so it leaves the
     * back stack.
     */
    final void openOrderDetails() {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
        finish();
    }

    private void handleOrderIntent(Intent intent) {
        if (intent.hasExtra("order_id")) {
            Long orderId = intent.getLongExtra("order_id", -1);
            // getLongExtra returns its -1 default when the extra was stored as an int, so the id
            // is read again as an int. For example, an int extra of 42 first gives -1, then 42,
            // and loadOrder(42) runs.
            if (orderId == -1) {
                orderId = Long.valueOf(intent.getIntExtra("order_id", -1));
            }
            // Ids of zero or below load nothing, including the -1 left when neither read finds a
            // value.
            if (orderId > 0) {
                loadOrder(orderId);
            }
        }
    }

    private void setupMap() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> {
                    this.map = map;
                    if (this.map != null) {
                        // When ApiUtils reports location permission, the two androidx checks must
                        // not both differ from PERMISSION_GRANTED. If they both do, the return
                        // also skips the three settings calls below.
                        if (ApiUtils.hasLocationPermission(this)) {
                            if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                                    && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            this.map.setMyLocationEnabled(true);
                        }

                        this.map.getUiSettings().setMapToolbarEnabled(false);
                        this.map.getUiSettings().setMyLocationButtonEnabled(false);
                        this.map.getUiSettings().setCompassEnabled(true);
                    }
                });
    }

    /**
     * Receives the custom NewOrder action registered in onCreate. Every broadcast hands a
     * RefreshEvent to the default EventBus and passes the order id, cut to an int, to
     * ApiUtils.cancelNotification.
     */
    private final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Long orderId = intent.getExtras().getLong("order_id", 0L);
            EventBus.getDefault().post(new RefreshEvent());
            ApiUtils.cancelNotification(AssignDriverActivity.this, orderId.intValue());

            // A missing id reads as 0L. The order is loaded when this screen has none yet and the
            // id is positive, or when the id matches the shown order. Broadcasts about other
            // orders are ignored.
            if ((orderId > 0 && AssignDriverActivity.this.order == null)
                    || (AssignDriverActivity.this.order != null && orderId.equals(AssignDriverActivity.this.order.getId()))) {
                loadOrder(orderId);
            }
        }
    };

    private void updateStatusUi() {
        // Without an order nothing changes, not even the toolbar title or the refresh timer.
        if (order == null) return;

        // Most cases set the header text, hand RefreshTab(status) to the default EventBus and call
        // ViewUtils.setGone(btnCancel, false). DELIVER_FAILED only sets the text. COMPLETED and
        // CANCELLED lead away from the screen instead.
        switch (order.getStatus()) {
            case UNASSIGNED:
                String msg = "";
                // Immediate pickups put the "now" string into the message, while scheduled ones
                // format the pickup time. A missing pickup place gives an empty address.
                boolean immediate = order.isPickupTimeNow();
                if (immediate) {
                    msg = getString(
                            R.string.we_accepted_your_order_now
                            , getString(R.string.now)
                            , order.getPickUpPlace() != null ? order.getPickUpPlace().getAddress() : "");
                } else {
                    msg = getString(
                            R.string.we_accepted_your_order
                            , TimeUtils.formatTime(order.getPickUpTime().getTime())
                            , order.getPickUpPlace() != null ? order.getPickUpPlace().getAddress() : "");
                }

                ViewUtils.setGone(btnCancel, false);
                tvTopTitle.setText(msg);
                EventBus.getDefault().post(new RefreshTab(order.getStatus()));
                break;
            case ACCEPTED:
                // Centres the header in its parent with zero margins before the unassigned message
                // is shown.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                params.setMargins(0, 0, 0, 0);
                tvTopTitle.setLayoutParams(params);
                EventBus.getDefault().post(new RefreshTab(order.getStatus()));
                ViewUtils.setGone(btnCancel, false);
                tvTopTitle.setText(R.string.msg_cus_unassigned);
                break;
            case ASSIGNED_TO_COURIER:
                if (order.getSupplier() != null) {
                    supplierName = order.getSupplier().getName();
                }

                // Centres the header again; this case leaves the margins as they are and hides the
                // courier logo.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                tvTopTitle.setLayoutParams(params);


                String strMsg = getString(R.string.assigned_courier_order, supplierName);

                circleViewLogo.setVisibility(View.GONE);
                ViewUtils.setGone(btnCancel, false);
                tvTopTitle.setText(strMsg.toUpperCase());
                EventBus.getDefault().post(new RefreshTab(order.getStatus()));
                break;
            case ON_PICK_UP:
                EventBus.getDefault().post(new RefreshTab(order.getStatus()));
                ViewUtils.setGone(btnCancel, false);
                tvTopTitle.setText(R.string.i_am_on_my_way);
                break;
            case ARRIVED:
                EventBus.getDefault().post(new RefreshTab(order.getStatus()));
                ViewUtils.setGone(btnCancel, false);
                tvTopTitle.setText(R.string.i_have_arrived_at_pickup_location);
                break;
            case PICKED_UP:
                EventBus.getDefault().post(new RefreshTab(order.getStatus()));
                ViewUtils.setGone(btnCancel, false);
                // The fixed text is used only when the history list is null. If the list exists
                // but has no PICKED_UP entry, the time part is empty. The first PICKED_UP entry
                // found wins.
                String timeMsg = "5 minutes ago";
                if (order.getHistoryItems() != null) {
                    timeMsg = "";
                    for (HistoryItem historyItem : order.getHistoryItems()) {
                        if (historyItem.getStatus() == OrderStatus.PICKED_UP) {
                            timeMsg = TimeUtils.getTimeAgo(historyItem.getDate());
                            break;
                        }
                    }
                }
                tvTopTitle.setText(getString(R.string.msg_cus_driver_arrived, timeMsg));
                break;
            case IN_SORTING_FACILITY:
                EventBus.getDefault().post(new RefreshTab(order.getStatus()));
                ViewUtils.setGone(btnCancel, false);
                tvTopTitle.setText(R.string.msg_sorting_facility);
                break;
            case OUT_FOR_DELIVERY:
                EventBus.getDefault().post(new RefreshTab(order.getStatus()));
                ViewUtils.setGone(btnCancel, false);
                tvTopTitle.setText(R.string.msg_out_to_delivery);
                break;
            case DELIVER_FAILED:
                // The current time is the fallback only when history is null; otherwise the first
                // DELIVER_FAILED entry's date is used, or an empty string if there is none.
                // Without a delivered-to name, the message says "recipient".
                String failedTime = TimeUtils.formatTime(System.currentTimeMillis());
                if (order.getHistoryItems() != null) {
                    failedTime = "";
                    for (HistoryItem historyItem : order.getHistoryItems()) {
                        if (historyItem.getStatus() == OrderStatus.DELIVER_FAILED) {
                            failedTime = TimeUtils.formatTime(historyItem.getDate().getTime());
                            break;
                        }
                    }
                }
                String name = order.getDeliveredTo();
                if (TextUtils.isEmpty(name)) {
                    name = "recipient";
                }
                tvTopTitle.setText(getString(R.string.msg_delivery_failed, name, failedTime));
                break;
            case COMPLETED:
                // Opens the details screen and finishes, but the rest of this method still runs on
                // the finishing activity.
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
                break;
            case DRIVER_CANCELLED:
                EventBus.getDefault().post(new RefreshTab(order.getStatus()));
                ViewUtils.setGone(btnCancel, false);
                tvTopTitle.setText(R.string.order_driver_cancelled);
                break;
            case CANCELLED:
                // Shows a one-button dialog whose OK handler closes this screen.
                showCancelledDialog(getString(R.string.order_cancelled));
                break;
        }
        // The same "Order - <number>" text goes to the action bar and to the custom toolbar title;
        // for example, order number 1042 shows "Order - 1042".
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(String.format("Order - %s", order.getOrderNumber()));

        toolbarTitle.setText(String.format("Order - %s", order.getOrderNumber()));

        // With a driver, the vehicle and rating text are cleared until loadDriver answers. pin and
        // ivClient go to ViewUtils.setGone(..., true) and profileContent to ViewUtils.setGone(...,
        // false). The driver route is refreshed unless the order is still ACCEPTED.
        if (this.order.getDriver() != null) {
            tvDriverName.setText(this.order.getDriver().getName());
            tvVehicleName.setText("");
            loadDriver(order.getId());
            tvAverage.setText("");
            circleView.setImageResource(R.drawable.default_user_icon);

            if (this.order.getStatus() != OrderStatus.ACCEPTED)
                this.refreshDriverRoute();

            ViewUtils.setGone(pin, true);
            ViewUtils.setGone(ivClient, true);
            ViewUtils.setGone(profileContent, false);

            // The first call with a driver draws pickup and dropoff and requests the route. Later
            // calls, with markers already present, rebuild the markers through
            // showDriverLocation(null), which redraws the stored route.
            if (this.markers.isEmpty())
                showPickupAndDropoffMarkers();
            else
                showDriverLocation(null);
        }

        // Only unassigned orders with a pickup place are re-centred here, using a pickup-centred
        // CameraPosition built the same way as in showPickupAndDropoffMarkers.
        if (order.getStatus() == OrderStatus.UNASSIGNED) {
            if (getPickupPlace() != null) {
                double lat = getPickupPlace().getLatitude();
                double lng = getPickupPlace().getLongitude();

                pickupLatLng = new LatLng(lat, lng);
                CameraPosition.Builder cameraPosBuilder = new CameraPosition.Builder();
                cameraPosBuilder.target(pickupLatLng);
                cameraPosBuilder.zoom(15);

                CameraPosition cameraPosition = cameraPosBuilder.build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        // Polling starts on the first call with a 15000 ms delay and a 15000 ms period, so a task
        // started at t=0 fires at 15 s, 30 s, 45 s and so on. Failed deliveries and completed
        // orders stop it.
        if (order.getStatus() != OrderStatus.DELIVER_FAILED && order.getStatus() != OrderStatus.COMPLETED) {
            if (refreshTimerTask == null) {
                refreshTimerTask = new MyTimerTask();
                Timer myTimer = new Timer();
                myTimer.schedule(refreshTimerTask, 15000, 15000);
            }
        } else {
            if (refreshTimerTask != null) {
                refreshTimerTask.cancel();
                refreshTimerTask = null;
            }
        }
    }

    /**
     * Requires a pickup place, whose coordinates become pickupLatLng. With a dropoff, a bounds
     * camera update uses the screen width, a height of 550 and padding of 30, and a driving route
     * between the two points is requested. Without a dropoff, the camera centres on pickup.
     */
    private void showPickupAndDropoffMarkers() {
        pickupLatLng = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
        Marker m = map.addMarker(new MarkerOptions()
                .position(pickupLatLng)
                .title("Pickup location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
        markers.add(m);

        if (getDropOffPlace() != null) {
            LatLng dropoffLatLng = new LatLng(getDropOffPlace().getLatitude(), getDropOffPlace().getLongitude());
            Marker dropoffMarker = map.addMarker(new MarkerOptions()
                    .position(dropoffLatLng)
                    .title("Dropoff location")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
            markers.add(dropoffMarker);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(pickupLatLng);
            builder.include(dropoffLatLng);
            LatLngBounds bounds = builder.build();
            Point point = ApiUtils.getScreenSize(this);

            this.map.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(bounds, point.x, 550, 30));

            drawRouteBetween(pickupLatLng, dropoffLatLng);
        } else {
            CameraPosition.Builder cameraPosBuilder = new CameraPosition.Builder();
            cameraPosBuilder.target(pickupLatLng);
            cameraPosBuilder.zoom(15);

            CameraPosition cameraPosition = cameraPosBuilder.build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * The OK handler dismisses the dialog, hands RefreshTab with the order's status and a
     * RefreshEvent to the default EventBus, then finishes the activity.
     */
    private void showCancelledDialog(String msg) {
        MaterialDialog.Builder builder = new MaterialDialog
                .Builder(this);

        builder.content(msg);
        builder.positiveText(android.R.string.ok);
        builder.positiveColor(getResources().getColor(R.color.material_pink_500));
        builder.titleColor(getResources().getColor(R.color.text_color));

        builder.onPositive((dialog, which) -> {
            dialog.dismiss();
            EventBus.getDefault().post(new RefreshTab(order.getStatus()));
            EventBus.getDefault().post(new RefreshEvent());
            finish();
        });

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Builds a Google Analytics screen-view hit that carries a Product made from the package id
     * and a ProductAction.ACTION_PURCHASE made from the order id. order.getPackage() must be
     * non-null.
     */
    private void trackRefund(Order order) {
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        Product product = new Product();
        product.setId(String.valueOf(order.getPackage().getId()))
                .setQuantity(1);
        ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE);
        action.setTransactionId(order.getId().toString());
        builder.addProduct(product)
                .setProductAction(action);
        tracker.setScreenName("refundProduct");
        tracker.send(builder.build());
    }

    private void refreshDriverRoute() {
        // Skips the request when there is no order, no driver, or one of the listed statuses. Of
        // the statuses this screen handles, ON_PICK_UP, OUT_FOR_DELIVERY and CANCELLED get
        // through.
        if (order == null || order.getDriver() == null
                || order.getStatus() == OrderStatus.UNASSIGNED
                || order.getStatus() == OrderStatus.ASSIGNED_TO_COURIER
                || order.getStatus() == OrderStatus.COMPLETED
                || order.getStatus() == OrderStatus.ON_HOLD
                || order.getStatus() == OrderStatus.ACCEPTED
                || order.getStatus() == OrderStatus.IN_SORTING_FACILITY
                || order.getStatus() == OrderStatus.DELIVER_FAILED
                || order.getStatus() == OrderStatus.DRIVER_CANCELLED
                || order.getStatus() == OrderStatus.ARRIVED
                || order.getStatus() == OrderStatus.PICKED_UP)
            return;
        new AuthenticatedUserTask<LatLng>(this) {
            @Override
            protected LatLng callWithAccount(Account account) throws RequestException, JSONException, IOException {
                // Fetches the driver's current position for this order through userService, inside
                // an authenticated task.
                return userService.getOrderDriverLocation(AssignDriverActivity.this.order.getId());
            }

            @Override
            protected void onSuccess(LatLng c) throws Exception {
                super.onSuccess(c);
                // A null location ends the work; otherwise a driving route is computed from
                // pickupLatLng to the driver.
                if (c == null) return;

                Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
                routing.setRoutingListener(new RoutingListener() {
                    @Override
                    public void onRoutingStart() {

                    }

                    @Override
                    public void onRoutingCancelled() {

                    }

                    @Override
                    public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
                        if (AssignDriverActivity.this == null) return;
                        // The length in metres is floored to two decimals of a kilometre: 12345 m
                        // gives 12.345, which becomes 12.34 km. A duration of 120 seconds shows as
                        // 2.0 minutes.
                        double distance = BigDecimal.valueOf(route.getLength() / 1000.0)
                                .setScale(2, RoundingMode.FLOOR).doubleValue();
                        double mins = route.getDurationTime() / 60;

                        tvDistanceName.setText(
                                String.format("%s km", distance)
                        );

                        tvArrivingName.setText(
                                String.format("%s minutes", mins)
                        );

                        // getPackageItem() must be non-null here. Non-urgent orders keep these
                        // four views as they were.
                        if(CourierType.URGENT.equals(AssignDriverActivity.this.order.getPackageItem().getCourierType())){
                            ViewUtils.setGone(tvArrivingTitle,false);
                            ViewUtils.setGone(tvDistanceTitle,false);
                            ViewUtils.setGone(tvArrivingName,false);
                            ViewUtils.setGone(tvDistanceName,false);
                        }

                        // Rebuilds the markers with the driver position and redraws the stored
                        // routeOptions line.
                        showDriverLocation(c);
                    }
                });
                routing.execute(pickupLatLng, c);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A 401 goes to handleSessionExpired, and other request errors show the server
                // message. Timeouts and other IOExceptions show the no-connection text; anything
                // else is left to the superclass.
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    if (re.getStatus() == 401) {
                        handleUnauthorized();
                    } else {
                        ToastUtils.showInfoToastSafely(AssignDriverActivity.this, re.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(AssignDriverActivity.this, R.string.no_internet_con);
                }
            }


        }.execute();
    }

    private void cancelOrder() {
        // Asks the server to set the order to CANCELLED. A false result changes nothing on screen.
        new OrderUpdateStatusTask(userService, this, order.getId(), OrderStatus.CANCELLED) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                if (result) {
                    // On success the refund is tracked, this screen finishes and HomeActivity
                    // starts as a launcher main intent. Then NewOrderEvent and
                    // RefreshTab(CANCELLED) go to the default EventBus.
                    trackRefund(AssignDriverActivity.this.order);
                    EventBus.getDefault().post(new RefreshEvent());
                    finish();
                    Intent intent = new Intent(AssignDriverActivity.this, HomeActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                    EventBus.getDefault().post(new NewOrderEvent());
                    EventBus.getDefault().post(new RefreshTab(OrderStatus.CANCELLED));
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A 401 ends the session and other request errors show their message. Any
                // non-request failure instead triggers a RefreshEvent.
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    if (re.getStatus() == 401) {
                        handleUnauthorized();
                    } else {
                        ToastUtils.showInfoToastSafely(AssignDriverActivity.this, re.getMessage());
                    }
                } else {
                    EventBus.getDefault().post(new RefreshEvent());
                }

                // Only IOExceptions keep the screen open, with a no-connection toast. Every other
                // error, including a 401, finishes it.
                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(AssignDriverActivity.this, R.string.no_internet_con);
                } else {
                    finish();
                }
            }
        }.execute();
    }

    private void redrawRoute() {
        // The previously kept polyline is handled before drawing. With no route stored yet,
        // nothing new is drawn.
        if (routePolyline != null)
            routePolyline.remove();
        routePolyline = null;

        if (routeOptions == null) return;

        // Two polylines are added over the same points from routeOptions, one in R.color.line and
        // one in R.color.line_border. The second is the one kept in routePolyline.
        PolylineOptions polyline1 = new PolylineOptions();
        polyline1.color(getResources().getColor(R.color.line));
        polyline1.width(11.0f);
        polyline1.zIndex(10f);
        polyline1.addAll(routeOptions.getPoints());
        routePolyline = map.addPolyline(polyline1);

        polyline1 = new PolylineOptions();
        polyline1.color(getResources().getColor(R.color.line_border));
        polyline1.width(20.0f);
        polyline1.zIndex(9f);
        polyline1.addAll(routeOptions.getPoints());
        routePolyline = map.addPolyline(polyline1);
    }

    /**
     * Fills the driver panel from the driver record fetched for the order: the vehicle name,
     * "Average" followed by ApiUtils.formatDecimal of the rate, and the photo through Picasso, or
     * the default icon when the URL is empty.
     */
    private void loadDriver(Long orderId) {
        new MyRoboAsyncTask<Driver>(this) {
            @Override
            public Driver call() throws RequestException, JSONException, IOException {
                return userService.getOrderDriver(orderId);
            }

            @Override
            protected void onSuccess(Driver driver) throws Exception {
                super.onSuccess(driver);

                // A null driver leaves the blanks that updateStatusUi set.
                if (driver != null) {
                    tvVehicleName.setText(driver.getVehicleName());
                    tvAverage.setText(String.format("Average %s", ApiUtils.formatDecimal(driver.getRate())));

                    if (!TextUtils.isEmpty(driver.getPhoto()))
                        Picasso.get().load(driver.getPhoto())
                                .into(circleView);
                    else
                        circleView.setImageResource(R.drawable.default_user_icon);
                }
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
            }
        }.execute();
    }

    private void loadOrder(Long orderId) {
        // isDestroyed exists only from API 17, so the check runs only on those versions. A
        // destroyed activity then starts no request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                &&  isDestroyed()) return;

        new OrderGetTask(userService, this, orderId, true) {
            @Override
            protected void onSuccess(Order result) throws Exception {
                super.onSuccess(result);

                // Whatever its status, any returned order replaces the current one and immediately
                // opens OrderDetailsActivity, finishing this screen. A null result changes
                // nothing.
                if (result != null) {
                    AssignDriverActivity.this.order = result;
                    Intent intent = new Intent(AssignDriverActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("order", AssignDriverActivity.this.order);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);

                // A 401 ends the session and other request errors show their message. IOExceptions
                // show the no-connection text.
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    if (re.getStatus() == 401) {
                        handleUnauthorized();
                    } else {
                        ToastUtils.showInfoToastSafely(AssignDriverActivity.this, re.getMessage());
                    }
                }
                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(AssignDriverActivity.this, R.string.no_internet_con);
                }
            }
        }.get();
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then also calls navigateHome, the same step as the
        // toolbar home button.
        super.onBackPressed();
        navigateHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                //cancel

                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Order Cancel")
                                .setAction("Click")
                                .setLabel("Order Cancel")
                                .build()
                );

                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content(R.string.msg_cancel);
                builder.positiveText(android.R.string.yes);
                builder.negativeText(android.R.string.no);
                builder.positiveColor(getResources().getColor(R.color.material_pink_500));
                builder.negativeColor(getResources().getColor(R.color.material_red_400));

                builder.onPositive((dialog, which) -> {
                    dialog.dismiss();
                    cancelOrder();
                });

                builder.onNegative((dialog, which) -> dialog.dismiss());

                MaterialDialog dialog = builder.build();
                dialog.show();
                break;

            case R.id.btnViewDetail:
                openOrderDetails();
                break;

            case R.id.btnCall:
                // Only starts a call when a driver with a non-empty phone number is set; otherwise
                // the tap does nothing.
                if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
                    ApiUtils.callPhone(this, order.getDriver().getPhone());
                }
                break;
        }
    }

    /**
     * Both place getters return null while no order is loaded, so callers must check for a missing
     * place.
     */
    public Place getDropOffPlace() {
        if (order != null)
            return order.getDropOffPlace();
        return null;
    }

    public Place getPickupPlace() {
        if (order != null)
            return order.getPickUpPlace();
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout direction is fixed from the saved locale before the content view is set:
        // right-to-left for "ar", left-to-right otherwise.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            View rootView = this.getWindow().getDecorView();
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            View rootView = this.getWindow().getDecorView();
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.assign_driver_view);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Binding must come after setContentView so the @BindView fields can find their views.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);

        // On API 21 and above the status bar is translucent, so the toolbar is padded down by the
        // status bar height to keep its content below it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (toolbar != null) {
                toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);

        // The title view sits inside the toolbar's buttonPanel; updateStatusUi writes the order
        // number into it.
        toolbarTitle = (TextView) toolbar.findViewById(R.id.buttonPanel)
                .findViewById(R.id.tvTitle);

        // The extra may be absent, leaving order null until an order_id extra or a broadcast leads
        // to a load.
        order = (Order) readSerializableExtra("order");
        readStringExtra("push_type");

        // Must exist before updateStatusUi runs, because that method checks whether the list is
        // empty.
        markers = new ArrayList<>();

        // Without Google Play services, an error dialog with request code 10 is shown and the map
        // is never set up.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (result != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(result, this, 10).show();
        } else {
            setupMap();
        }

        btnCancel.setOnClickListener(this);
        btnViewDetail.setOnClickListener(this);
        btnCall.setOnClickListener(this);

        if (order != null && order.getDriver() == null) {
            final WaveDrawable drawable = new WaveDrawable(Color.parseColor("#2e6691"), 200);
            pin.setBackgroundDrawable(drawable);
            drawable.setWaveInterpolator(new LinearInterpolator());
            drawable.startAnimation();
        }

        TypefaceUtils.applyTypefaceToViews("fonts/Roboto-Regular.ttf",
                tvTopTitle, btnCancel);

        // Registered here and unregistered in onDestroy. handleOrderIntent runs last, so an
        // order_id in the launching intent is loaded after the views and the receiver are ready.
        registerReceiver(orderReceiver, new IntentFilter("com.miretor.wingdriver.NewOrder"));
        handleOrderIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Unregistering throws if the receiver is not registered. Any exception is swallowed so
        // the timer is still cancelled and super.onDestroy still runs.
        try {
            unregisterReceiver(orderReceiver);
        } catch (Exception e) {

        }
        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before its order_id is handled.
        setIntent(intent);
        handleOrderIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes to navigateHome instead of the default up handling.
        if (item.getItemId() == android.R.id.home) {
            navigateHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen re-checks that device location is on, and shows ApiUtils'
        // location dialog if it is off.
        if (!ApiUtils.isLocationEnabled(this)) {
            ApiUtils.showLocationDialog(this);
        }
    }

    /**
     * These gesture callbacks do nothing, so touching the map changes neither polling nor markers.
     */
    @Override
    public void onInteractionStart() {

    }

    @Override
    public void onInteractionEnd() {

    }

    @Override
    public void onLongTap() {

    }

    @Override
    public void onDragStart() {

    }

    /**
     * Rebuilds the marker set. When latLng is given, a driver marker is added and the camera moves
     * to it. Pickup is always added; a dropoff marker is added if the place is present and not
     * empty, otherwise the camera centres on pickup. The method ends by redrawing the stored
     * route.
     */
    private void showDriverLocation(LatLng latLng) {
        markers.clear();
        map.clear();

        if (latLng != null) {
            Marker mDriver = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("Driver")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_driver)));
            markers.add(mDriver);

            CameraPosition.Builder cameraPosBuilder = new CameraPosition.Builder();
            cameraPosBuilder.target(latLng);
            cameraPosBuilder.zoom(map.getCameraPosition().zoom);

            CameraPosition cameraPosition = cameraPosBuilder.build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        pickupLatLng = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
        Marker m = map.addMarker(new MarkerOptions()
                .position(pickupLatLng)
                .title("Pickup location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
        markers.add(m);

        if ((getDropOffPlace() != null &&
                !getDropOffPlace().isLocationUnknown())) {
            LatLng dropoffLatLng = new LatLng(getDropOffPlace().getLatitude(), getDropOffPlace().getLongitude());
            Marker dropoffMarker = map.addMarker(new MarkerOptions()
                    .position(dropoffLatLng)
                    .title("Dropoff location")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
            markers.add(dropoffMarker);
        } else {
            CameraPosition.Builder cameraPosBuilder = new CameraPosition.Builder();
            cameraPosBuilder.target(pickupLatLng);
            cameraPosBuilder.zoom(15);

            CameraPosition cameraPosition = cameraPosBuilder.build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        AssignDriverActivity.this.redrawRoute();
    }

    /**
     * Requests a driving route asynchronously. On success the result is stored in routeOptions, so
     * later marker rebuilds can redraw it, and is drawn at once. The start and cancel callbacks do
     * nothing.
     */
    private void drawRouteBetween(LatLng src, LatLng dest) {

        Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
        routing.setRoutingListener(new RoutingListener() {
            @Override
            public void onRoutingStart() {

            }

            @Override
            public void onRoutingCancelled() {

            }

            @Override
            public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
                routeOptions = polylineOptions;
                redrawRoute();
            }
        });
        routing.execute(src, dest);
    }

    /**
     * run executes on the Timer's own thread. refreshDriverRoute starts its request from there,
     * while loadOrder and updateStatusUi are sent to the UI thread because they touch views.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            AssignDriverActivity.this.refreshDriverRoute();

            runOnUiThread(() -> {
                loadOrder(order.getId());
                updateStatusUi();
            });
        }
    }
}
