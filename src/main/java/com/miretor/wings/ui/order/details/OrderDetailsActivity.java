/*
 * Shows one delivery order: onCreate takes an order id or a serialized order from the intent and
 * either loads it with OrderGetTask or renders it at once through showOrder. showOrder sets the
 * title, shows the cancel or reject button by status and by whether the user owns the order,
 * rebuilds the tab pager, and on its first run starts a 10-second poll. Each poll re-renders only
 * when the status changes. Cancel and reject each open a confirmation dialog, then run
 * OrderUpdateStatusTask, which on success posts refresh events, goes home and finishes. onDestroy
 * stops the poll and cancels the latest load task.
 */
package com.miretor.wings.ui.order.details;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.miretor.wings.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.NewOrderEvent;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.RefreshTab;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.OrderUpdateStatusTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TabLayoutHelper;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TouchableWrapper;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.material.tabs.TabLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsActivity extends DialogFragmentActivity implements
        TouchableWrapper.UpdateMapAfterUserInteraction, View.OnClickListener, Constants {

    private Order order;
    /**
     * Status of the order as last rendered; loadOrder compares each polled order against it to
     * decide whether to redraw.
     */
    private OrderStatus status;
    /**
     * Holds only the most recent load task, so onDestroy can cancel it; earlier poll tasks are not
     * kept.
     */
    private OrderGetTask orderTask;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView customerNameView;
    private ImageView driverPhoneView;
    private Button cancelButton;
    private Button rejectButton;
    /**
     * Stays TRUE until the first showOrder, which lets the first loaded order render whatever its
     * status is and starts polling exactly once.
     */
    private Boolean firstLoad = Boolean.TRUE;
    private String driverPhone;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Tab index from the "page_tab" extra; showOrder reselects it after each adapter rebuild when
     * it is above 0.
     */
    private Integer pageTab = 0;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, and the poll runnable runs there.
     */
    private final Handler pollHandler = new Handler();

    /**
     * Nothing in this class assigns refreshLayout, so this returns null until setRefreshLayout has
     * been called.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Sends the new status to the server for the current order; the cancel and reject dialogs are
     * its callers.
     */
    private void updateOrderStatus(final OrderStatus status) {
        new OrderUpdateStatusTask(userService, this, order.getId(), status) {

            @Override
            protected void handleException(final Exception e) {
                super.handleException(e);

                // A 401 goes to handleUnauthorized, and any other request error shows its message.
                // Failures that are not RequestException post a RefreshEvent.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        handleUnauthorized();
                    } else {
                        ToastUtils.showInfoToastSafely(OrderDetailsActivity.this, requestException.getMessage());
                    }
                } else {
                    EventBus.getDefault().post(new RefreshEvent());
                }

                // Only an IOException keeps the screen open, showing a no-connection toast; every
                // other failure, including request errors, finishes the activity.
                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(OrderDetailsActivity.this, R.string.no_internet_con);
                } else {
                    finish();
                }
            }


            @Override
            protected void onSuccess(Boolean success) throws Exception {
                super.onSuccess(success);
                // On true, reports the purchase hit, posts refresh, new-order and tab events with
                // the requested status, then returns home. On false the screen stays as it is.
                if (success) {
                    trackPurchase(order);
                    EventBus.getDefault().post(new RefreshEvent());
                    EventBus.getDefault().post(new NewOrderEvent());
                    EventBus.getDefault().post(new RefreshTab(status));
                    navigateHome();
                    finish();
                }
            }
        }.execute();
    }

    /**
     * refresh is false for the first load and true for poll reloads, and is passed through to
     * OrderGetTask.
     */
    private void loadOrder(final Long orderId, final boolean refresh) {

        // Stops a late poll from starting a task after the activity is destroyed; isDestroyed
        // exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        orderTask = new OrderGetTask(userService, this, orderId, refresh) {

            @Override
            protected void handleException(final Exception e) {
                super.handleException(e);

                // Mirrors the update task's handling, except that nothing here finishes the
                // activity, so a failed poll leaves the last rendered order on screen.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        handleUnauthorized();
                    } else {
                        ToastUtils.showInfoToastSafely(OrderDetailsActivity.this, requestException.getMessage());
                    }
                }

                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(OrderDetailsActivity.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(final Order order) throws Exception {
                super.onSuccess(order);

                // Redraws on the first load or on a status change. For example, if a poll returns
                // ON_PICK_UP while status is already ON_PICK_UP, the result is dropped even when
                // other fields differ. A null order is ignored.
                if (order != null && (firstLoad || (OrderDetailsActivity.this.status != order.getStatus()))) {

                    OrderDetailsActivity.this.order = order;

                    showOrder();
                }

            }
        };

        orderTask.get();
    }

    // Reloads the order every 10 seconds
    private void startPolling(final long orderId) {
        // The runnable posts itself again after every load until onDestroy removes it.
        final Handler mHandler = pollHandler;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderDetailsActivity.this.loadOrder(orderId, true);
                // Rescheduled right after starting the load, so polls stay 10 seconds apart
                // whether or not the previous request has finished.
                mHandler.postDelayed(this, 10000L);
            }
        }, 10000L);
    }

    private void showOrder() {
        // Stored before anything else so the next poll compares against the status now being
        // shown.
        status = order.getStatus();

        titleView.setText(String.format(getString(R.string.order_title), order.getOrderNumber()));

        // For UNASSIGNED and ASSIGNED_TO_COURIER only the call icon is hidden; in the other
        // branches the customer name view is hidden as well.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER).contains(order.getStatus())) {
            driverPhoneView.setVisibility(View.GONE);
        } else if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            customerNameView.setVisibility(View.GONE);
            customerNameView.setText(String.format(getString(R.string.driver_title), order.getDriver().getName()));
            driverPhoneView.setVisibility(View.GONE);
        } else {
            customerNameView.setVisibility(View.GONE);
            driverPhoneView.setVisibility(View.GONE);
        }

        // Customer ids are compared by int value. A match means the user placed the order and may
        // cancel it; otherwise the user is the receiving side and may reject delivery.
        if (order.getCustomer().getCustomerId().intValue() == PreferenceUtils.getUser().getCustomerId().intValue()) {
            rejectButton.setVisibility(View.GONE);
            // Cancel is allowed only in the pre-pickup and pickup-problem statuses listed here.
            if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ACCEPTED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED, OrderStatus.PICK_UP_ATTEMPT, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.PICKUP_FAILED, OrderStatus.DRIVER_REJECTED, OrderStatus.SENDER_NOT_AVAILABLE, OrderStatus.BAD_SENDER_ADDRESS
                    , OrderStatus.PARCEL_NOT_READY, OrderStatus.PICKUP_REJECTED, OrderStatus.SENDER_MOBILE_SWITCHED_OFF, OrderStatus.SENDER_MOBILE_WRONG).contains(order.getStatus())) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        } else {
            cancelButton.setVisibility(View.GONE);
            // The reject list is the cancel list plus PICKED_UP, so the receiver can still reject
            // after pickup while the sender can no longer cancel.
            if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ACCEPTED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED, OrderStatus.PICK_UP_ATTEMPT
                    , OrderStatus.PICKED_UP, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.PICKUP_FAILED, OrderStatus.DRIVER_REJECTED, OrderStatus.SENDER_NOT_AVAILABLE, OrderStatus.BAD_SENDER_ADDRESS
                    , OrderStatus.PARCEL_NOT_READY, OrderStatus.PICKUP_REJECTED, OrderStatus.SENDER_MOBILE_SWITCHED_OFF, OrderStatus.SENDER_MOBILE_WRONG).contains(order.getStatus())) {
                rejectButton.setVisibility(View.VISIBLE);
            } else {
                rejectButton.setVisibility(View.GONE);
            }
        }

        // Posted on every render, including renders after a poll-detected status change.
        EventBus.getDefault().post(new RefreshTab(order.getStatus()));

        TabLayout slidingTabLayout = (TabLayout) findViewById(R.id.completed_order_sliding_tab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.completed_order_view_pager);
        // A new adapter is made for each render, so the fragments are rebuilt with the fresh order
        // and the selected tab resets unless pageTab is set.
        viewPager.setAdapter(new OrderDetailsPagerAdapter(this, getSupportFragmentManager(), order));
        slidingTabLayout.setupWithViewPager(viewPager);
        slidingTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        new TabLayoutHelper(slidingTabLayout, viewPager).setAutoAdjustTabModeEnabled(true);

        if (pageTab > 0) {
            viewPager.setCurrentItem(pageTab);
        }

        // Polling uses the id of the first rendered order and is started only here.
        if (firstLoad) {
            firstLoad = Boolean.FALSE;
            startPolling(order.getId());
        }
    }

    /**
     * Asks the receiver to confirm rejecting the delivery; confirm sends DELIVERY_REJECTED.
     */
    private void showRejectDialog() {
        final View view = getLayoutInflater().inflate(R.layout.reject_delivery_dialog, null);
        final TextView rejectDeliveryMessage = (TextView) view.findViewById(R.id.rejectMessage);
        final TextView rejectLayout = (TextView) view.findViewById(R.id.noteTitle);
        final EditText etReviewMessage = (EditText) view.findViewById(R.id.etReview);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", rejectDeliveryMessage, rejectLayout, etReviewMessage);
        // The note title and text field are hidden, so only the message shows and no note text is
        // read or sent.
        ViewUtils.setGone(rejectLayout, true);
        ViewUtils.setGone(etReviewMessage, true);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.reject_delivery_title);
        builder.titleGravity(GravityEnum.CENTER);
        builder.customView(view, false);
        builder.positiveText(R.string.confirm);
        builder.negativeText(R.string.cancel);
        builder.titleColor(getResources().getColor(R.color.text_color));
        builder.onPositive((dialog, which) -> {
            updateOrderStatus(OrderStatus.DELIVERY_REJECTED);
        });

        builder.onNegative((dialog, which) -> dialog.dismiss());

        final MaterialDialog rejectDialog = builder.build();
        rejectDialog.show();
    }

    /**
     * Map-interaction callbacks from TouchableWrapper; this screen does nothing with them.
     */
    @Override
    public void onInteractionStart() {

    }

    @Override
    public void onInteractionEnd() {

    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onLongTap() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driverPhoneCall:
                // The phone is read from the current order at click time, so a driver assigned
                // during polling is used; an empty number does nothing.
                driverPhone = order.getDriver().getPhone();
                if (!TextUtils.isEmpty(driverPhone)) {
                    callDriver();
                }
                break;
            case R.id.btnCancel:
                // Tracker fields are set on the tracker itself, so they carry into later hits.
                // Revenue and promotions come from the charge items; for charges [SERVICE 15.0,
                // DISCOUNT 3.0] they are "15.0" and "3.0".
                tracker.set("&login_status", AccountUtils.isLoggedIn() ? "Logged In" : "Logged Out");
                tracker.set("&customer_id", PreferenceUtils.getUser() != null ? PreferenceUtils.getUser().getCustomerId().toString() : "0");
                tracker.set("&revenue", String.valueOf(getTransportFee()));
                tracker.set("&promotions", String.valueOf(getDiscount()));
                tracker.set("&order_cancel", this.order.getOrderNumber());

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Order Cancel")
                        .setAction("Click")
                        .setLabel("Order Cancel")
                        .build());

                Bundle clickParams = new Bundle();
                clickParams.putString("show_page", "Order Details");
                clickParams.putString("event", "Click");
                clickParams.putString("screen_name", "Order Cancel");
                clickParams.putString("order_cancel", this.order.getOrderNumber());
                firebaseAnalytics.logEvent("order_cancel", clickParams);

                // The status change is sent only after Yes; No just closes the dialog.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content(R.string.msg_cancel);
                builder.positiveText(android.R.string.yes);
                builder.negativeText(android.R.string.no);

                builder.positiveColor(getResources().getColor(R.color.material_pink_500));
                builder.negativeColor(getResources().getColor(R.color.material_red_400));

                builder.onPositive((dialog, which) -> {
                    dialog.dismiss();
                    updateOrderStatus(OrderStatus.CANCELLED);
                });

                builder.onNegative((dialog, which) -> {
                    dialog.dismiss();
                });
                final MaterialDialog alertDialog = builder.build();
                alertDialog.show();
                break;
            case R.id.btnDeliveryReject:
                showRejectDialog();
                break;
        }
    }

    private void callDriver() {
        ApiUtils.callPhone(this, driverPhone);
    }

    /**
     * Sends an enhanced-ecommerce purchase hit with one product whose id is the package id, using
     * the order id as the transaction id.
     */
    private void trackPurchase(Order order) {
        Product product = new Product()
                .setId(String.valueOf(order.getPackage().getId()))
                .setQuantity(1);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId(order.getId().toString());

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        builder.addProduct(product);
        builder.setProductAction(productAction);
        // The screen name stays set on the tracker and applies to later hits sent through it.
        tracker.setScreenName("refundProduct");
        tracker.send(builder.build());
    }

    /**
     * Returns the first DISCOUNT charge and 0.0 when there is none; any further DISCOUNT items are
     * ignored.
     */
    private Double getDiscount() {
        for (final ChargeItem chargeItem : order.getChargeItems()) {
            if (ChargeType.DISCOUNT.equals(chargeItem.getChargeType())) {
                return chargeItem.getCharge();
            }
        }

        return 0.0d;
    }

    /**
     * Returns the first SERVICE charge, or 0.0 when the order has no SERVICE item.
     */
    private Double getTransportFee() {
        for (final ChargeItem chargeItem : order.getChargeItems()) {
            if (ChargeType.SERVICE.equals(chargeItem.getChargeType())) {
                return chargeItem.getCharge();
            }
        }

        return 0.0d;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_order_details_new);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applied only on API 21 and up.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // A missing extra yields -1, so any id of 0 or less sends the screen down the
        // serialized-order path.
        final Long orderId = getIntent().getLongExtra("order_id", -1L);
        pageTab = readIntExtra("page_tab");

        if (orderId <= 0L) {
            // Without a positive id the screen needs a serialized order; if there is none it
            // finishes before any view is set up.
            order = (Order) readSerializableExtra("order");

            if (order == null) {
                finish();
                return;
            }
        }

        LinearLayout buttonPanel = (LinearLayout) toolbar.findViewById(R.id.buttonPanel);
        ViewUtils.setGone(buttonPanel, false);

        titleView = (TextView) buttonPanel.findViewById(R.id.tvTitle);
        titleView.setText(R.string.order);

        customerNameView = (TextView) buttonPanel.findViewById(R.id.tvCustomerName);

        RelativeLayout titlePanel = (RelativeLayout) toolbar.findViewById(R.id.titlePanel);
        driverPhoneView = (ImageView) titlePanel.findViewById(R.id.driverPhoneCall);
        // The call icon and both bottom buttons start hidden and become visible only through
        // showOrder once an order is known.
        driverPhoneView.setVisibility(View.GONE);
        driverPhoneView.setOnClickListener(this);

        LinearLayout bottomButtonLayer = (LinearLayout) findViewById(R.id.bottomButtonLayer);
        cancelButton = (Button) bottomButtonLayer.findViewById(R.id.btnCancel);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);

        rejectButton = (Button) bottomButtonLayer.findViewById(R.id.btnDeliveryReject);
        rejectButton.setVisibility(View.GONE);
        rejectButton.setOnClickListener(this);

        TypefaceUtils.applyTypefaceToViews("fonts/Roboto-Regular.ttf", customerNameView, titleView);
        TypefaceUtils.applyTypefaceToViews("fonts/Roboto-Bold.ttf", cancelButton, rejectButton);

        // Example: order_id 42 loads order 42 from the server. With no id, a passed order whose
        // companyId is null is reloaded by its own id; one with a companyId is shown as passed,
        // and polling then starts from it.
        if (orderId > 0L) {
            loadOrder(orderId, false);
        } else {
            if (order.getCompanyId() == null) {
                loadOrder(order.getId(), false);
            } else {
                showOrder();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels only the latest load task and stops the polling Handler.
        pollHandler.removeCallbacksAndMessages(null);
        if (orderTask != null) {
            orderTask.cancel(true);
        }
        orderTask = null;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar Up button goes home like Back, and returning true consumes the event.
        if (itemId == android.R.id.home) {
            navigateHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
