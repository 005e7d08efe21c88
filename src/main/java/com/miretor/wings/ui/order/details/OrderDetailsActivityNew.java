/*
 * Shows one delivery order and lets the customer who placed it cancel it. onCreate either fetches
 * the order by the intent's id or renders a serialized order from the intent straight away. Both
 * paths end in updateViews, which sets the title and button visibility and rebuilds a three-tab
 * pager from the current order. The first render starts a silent reload every ten seconds, and the
 * status and initialLoad fields make reloads re-render only when the status changes. Cancel and
 * reject both go through updateOrderStatus, which on success records analytics, passes refresh
 * events to EventBus, goes home and finishes.
 */
package com.miretor.wings.ui.order.details;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.RefreshTab;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.GetAWBPdfUrlTask;
import com.miretor.wings.ui.order.GetInvoicePdfUrlTask;
import com.miretor.wings.ui.order.OrderGetNewTask;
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
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsActivityNew extends DialogFragmentActivity implements
        TouchableWrapper.UpdateMapAfterUserInteraction, View.OnClickListener, Constants {

    /**
     * onRequestPermissionsResult compares the request code with this value, and only a match can
     * lead to a call.
     */
    private static final int REQUEST_CALL_PHONE_CODE = 1003;
    private Button cancelButton;
    private Button rejectButton;
    private ImageView awbDownloadButton;
    /**
     * Tab index from the intent's "page_tab" extra. updateViews selects it only when it is above
     * 0, because tab 0 is shown first anyway.
     */
    private Integer pageTab = 0;

    private TextView customerNameView;
    private ImageView driverPhoneButton;
    private TextView titleView;
    /**
     * Order currently on screen. loadOrder's onSuccess replaces it, and the click handlers, the
     * analytics code and the charge helpers read it.
     */
    private OrderNew order;
    private OrderGetNewTask orderTask;
    private Handler refreshHandler;
    private SwipeRefreshLayout refreshLayout;
    private String driverPhone;
    /**
     * Status from the last render. loadOrder compares each fresh result with it to skip renders
     * that would show nothing new.
     */
    private OrderStatus status;
    /**
     * Stays true until the first updateViews. It makes the first load render whatever the status
     * is, and makes schedulePeriodicRefresh run only once.
     */
    private Boolean initialLoad = true;
    private Toolbar toolbar;

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Sends newStatus for the current order's id. The anonymous task's callbacks decide whether
     * the screen stays open, closes or goes home.
     */
    private void updateOrderStatus(final OrderStatus newStatus) {
        new OrderUpdateStatusTask(userService, this, order.getId(), newStatus) {
            // A 401 goes to handleUnauthorized, any other RequestException shows its server
            // message, and any other exception passes a RefreshEvent to EventBus. Separately, an
            // IOException shows the no-connection toast and keeps the screen open, while every
            // other failure ends in finish(). For example, a 500 shows its message and then closes
            // the screen.
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException rException = (RequestException) e;
                    if (rException.getStatus() == 401) {
                        handleUnauthorized();
                    }else{
                        ToastUtils.showInfoToastSafely(OrderDetailsActivityNew.this, rException.getMessage());
                    }
                } else {
                    EventBus.getDefault().post(new RefreshEvent());
                }
                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(OrderDetailsActivityNew.this, R.string.no_internet_con);
                } else {
                    finish();
                }
            }

            // Only a true result acts. Analytics run first while order still holds the changed
            // order, then the three events (RefreshTab carries the new status), then navigateHome
            // and finish. A false result leaves the screen as it is.
            @Override
            protected void onSuccess(Boolean b) throws Exception {
                super.onSuccess(b);
                if (b) {
                    sendPurchaseAnalytics(order);
                    EventBus.getDefault().post(new RefreshEvent());
                    EventBus.getDefault().post(new NewOrderEvent());
                    EventBus.getDefault().post(new RefreshTab(newStatus));
                    navigateHome();
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Fetches the order by id. silent is false for the first load from onCreate and true for the
     * periodic reloads.
     */
    private void loadOrder(Long orderId, boolean silent) {
        // isDestroyed exists only from API 17, so older devices always load. Newer ones skip the
        // fetch once the activity is destroyed, which matters because the reload loop keeps
        // calling this method.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
            orderTask = new OrderGetNewTask(userService, this, orderId, silent) {
                // Same error mapping as updateOrderStatus, but it never finishes the activity or
                // posts events. A failed reload just leaves the last rendered order on screen.
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    if (e instanceof RequestException) {
                        RequestException rException = (RequestException) e;
                        if (rException.getStatus() == 401) {
                            handleUnauthorized();
                        }else{
                            ToastUtils.showInfoToastSafely(OrderDetailsActivityNew.this, rException.getMessage());
                        }
                    }
                    if (e instanceof IOException) {
                        ToastUtils.showInfoToastResSafely(OrderDetailsActivityNew.this, R.string.no_internet_con);
                    }
                }

                @Override
                protected void onSuccess(OrderNew o) throws Exception {
                    super.onSuccess(o);
                    if (o != null) {
                        // Re-render only on the first load or when the status has changed. For
                        // example, a reload that still returns ASSIGNED_TO_COURIER is dropped, so
                        // changes to other fields alone are not shown.
                        if (initialLoad || status != o.getStatus()) {
                            order = o;
                            updateViews();
                        }
                    }
                }
            };
            orderTask.get();
        }
    }


    /**
     * The runnable re-posts itself after each loadOrder call, so a silent reload starts every 10
     * s, first 10 s after this call.
     */
    private void schedulePeriodicRefresh(final long orderId) {
        final Handler handler = new Handler();
        refreshHandler = handler;
        final int delay = 10000; //milliseconds

        handler.postDelayed(new Runnable() {
            public void run() {
                loadOrder(orderId,true);
                handler.postDelayed(this, delay);
            }
        }, delay);
    }


    /**
     * Called on the first render and on every accepted reload. Each call rebuilds the pager
     * adapter, so the tabs always hold the latest order object.
     */
    private void updateViews() {
        // Stored before anything else so loadOrder's next comparison uses the status being
        // rendered now.
        status = order.getStatus();
        titleView.setText(String.format(getString(R.string.order_title), order.getOrderNumber()));

        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER)
                .contains(order.getStatus())) {
            driverPhoneButton.setVisibility(View.GONE);
        } else if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {

            customerNameView.setVisibility(View.GONE);
            customerNameView.setText(String.format(getString(R.string.driver_title),
                    order.getDriver().getName()));

            driverPhoneButton.setVisibility(View.GONE);
        } else {
            customerNameView.setVisibility(View.GONE);
            driverPhoneButton.setVisibility(View.GONE);
        }

        // The ids are compared by int value because == on two boxed numbers would compare
        // references. Cancel shows only for the order's own customer and only while the status is
        // in the list below. For example, an own order in PICKUP_FAILED shows Cancel, while an own
        // order in OUT_FOR_DELIVERY hides it. The reject button is hidden in both branches.
        if (order.getCustomer().getCustomerId().intValue()
                == PreferenceUtils.getUser().getCustomerId().intValue()) {
            rejectButton.setVisibility(View.GONE);
            if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ACCEPTED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED,
                    OrderStatus.PICK_UP_ATTEMPT, OrderStatus.ASSIGNED_TO_COURIER,
                    OrderStatus.PICKUP_FAILED, OrderStatus.DRIVER_REJECTED,
                    OrderStatus.SENDER_NOT_AVAILABLE, OrderStatus.BAD_SENDER_ADDRESS,
                    OrderStatus.PARCEL_NOT_READY, OrderStatus.PICKUP_REJECTED,
                    OrderStatus.SENDER_MOBILE_SWITCHED_OFF, OrderStatus.SENDER_MOBILE_WRONG)
                    .contains(order.getStatus())) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        } else {
            cancelButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
        }

        // Passes a RefreshTab with the rendered status to EventBus on every render, not only when the
        // status changes.
        EventBus.getDefault().post(new RefreshTab(order.getStatus()));
        TabLayout orderSlidingTapView = (TabLayout) findViewById(R.id.completed_order_sliding_tab);
        ViewPager orderViewPager = (ViewPager) findViewById(R.id.completed_order_view_pager);
        // A fresh adapter per render, built from this order, so the tabs show the data from this
        // load.
        orderViewPager
                .setAdapter(new OrderDetailsPagerNewAdapter(this, getSupportFragmentManager(), order));
        orderSlidingTapView.setupWithViewPager(orderViewPager);
        orderSlidingTapView.setTabGravity(TabLayout.GRAVITY_FILL);
        orderSlidingTapView.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(orderSlidingTapView, orderViewPager);
        tabLayoutHelper.setAutoAdjustTabModeEnabled(true);
        // Re-applies the requested tab after each rebuild, because a new adapter starts at tab 0.
        if (pageTab > 0) {
            orderViewPager.setCurrentItem(pageTab);
        }
        // Starts the reload loop exactly once, using the id of the order actually shown. This also
        // covers the serialized-order path, where orderId was not positive.
        if (initialLoad) {
            initialLoad = false;
            schedulePeriodicRefresh(order.getId());
        }
    }


    private void showRejectDialog() {
        final View view = getLayoutInflater().inflate(R.layout.reject_delivery_dialog, null);
        TextView rejectMessage = (TextView) view.findViewById(R.id.rejectMessage);
        TextView noteTitle = (TextView) view.findViewById(R.id.noteTitle);
        EditText etReview = (EditText) view.findViewById(R.id.etReview);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf",rejectMessage,noteTitle,etReview);
        ViewUtils.setGone(noteTitle, true);
        ViewUtils.setGone(etReview, true);

        // The handler passed to v sends DELIVERY_REJECTED through updateOrderStatus. The one
        // passed to u only dismisses the dialog.
        new MaterialDialog.Builder(this)
                .title(R.string.reject_delivery_title)
                .titleGravity(GravityEnum.CENTER)
                .customView(view, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .titleColor(getResources().getColor(R.color.text_color))
                .onPositive((dialog, which) -> {
                    updateOrderStatus(OrderStatus.DELIVERY_REJECTED);
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .build()
                .show();
    }

    /**
     * Uses the driverPhone field, which onClick sets before calling. onRequestPermissionsResult
     * relies on the value stored by that earlier click.
     */
    private void callDriver() {
        ApiUtils.callPhone(this, driverPhone);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // navigateHome runs after the default back handling, for every back press.
        navigateHome();
    }


    /**
     * Dispatches on the view ids of the four click targets that onCreate registers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // Analytics are recorded before the confirmation dialog, so a click is counted
                // even if the user then says no. Revenue and promotions come from getTransportFee
                // and getDiscount as strings, so 25.0 becomes "25.0". The customer id falls back
                // to "0" when no user is stored.
                tracker.set("&login_status",
                        AccountUtils.isLoggedIn() ?
                                "Logged In":
                                 "Logged Out");

                tracker.set("&customer_id", PreferenceUtils.getUser() != null ? PreferenceUtils.getUser().getCustomerId().toString() : "0");
                tracker.set("&revenue", String.valueOf(getTransportFee()));
                tracker.set("&promotions", String.valueOf(getDiscount()));
                tracker.set("&order_cancel", order.getOrderNumber());

                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder.setCategory("Order Cancel");
                eventBuilder.setAction("Click");
                eventBuilder.setLabel("Order Cancel");
                tracker.send(eventBuilder.build());


                Bundle bundle = new Bundle();
                bundle.putString("show_page", "Order Details");
                bundle.putString("event", "Click");
                bundle.putString("screen_name", "Order Cancel");
                bundle.putString("order_cancel", order.getOrderNumber());
                firebaseAnalytics.logEvent("order_cancel", bundle);

                new MaterialDialog.Builder(this)
                        .content(R.string.msg_cancel)
                        .positiveText(android.R.string.yes)
                        .negativeText(android.R.string.no)
                        .positiveColor(getResources().getColor(R.color.material_pink_500))
                        .negativeColor(getResources().getColor(R.color.material_red_400))
                        .onPositive((dialog, which) -> {
                            // Dismisses first, then requests CANCELLED. The task's callbacks take
                            // care of leaving the screen.
                            dialog.dismiss();
                            updateOrderStatus(OrderStatus.CANCELLED);
                        })
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .build()
                        .show();
                break;
            case R.id.btnDeliveryReject:
                showRejectDialog();
                break;
            case R.id.downloadAwb:
                getAWBPdfUrl();
                break;
            case R.id.driverPhoneCall:
                driverPhone = order.getDriver().getPhone();
                // A missing or empty phone makes the tap do nothing.
                if (TextUtils.isEmpty(driverPhone)) break;
                callDriver();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_view_nm );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // -1 means no id was passed. Any id up to 0 switches to the serialized "order" extra, and
        // if that is missing too the activity closes. The return stops the rest of onCreate from
        // setting up views for a null order.
        Long orderId = getIntent().getLongExtra("order_id", -1L);
        pageTab = readIntExtra("page_tab");
        if (orderId <= 0) {
            order = (OrderNew) readSerializableExtra("order");
            if (order == null) {
                finish();
                return;
            }
        }

        LinearLayout buttonPanel = (LinearLayout) toolbar.findViewById(R.id.buttonPanel);
        // The panel is shown, and the title and name views inside it are looked up and
        // filled.
        ViewUtils.setGone(buttonPanel, false);

        titleView = (TextView) buttonPanel.findViewById(R.id.tvTitle);
        titleView.setText(R.string.order_set);

        customerNameView = (TextView) buttonPanel.findViewById(R.id.tvCustomerName);

        RelativeLayout titlePanel = (RelativeLayout) toolbar.findViewById(R.id.titlePanel);
        awbDownloadButton = (ImageView) titlePanel.findViewById(R.id.downloadAwb);
        driverPhoneButton = (ImageView) titlePanel.findViewById(R.id.driverPhoneCall);
        // The phone, cancel and reject controls all start hidden. updateViews decides their
        // visibility from the order.
        driverPhoneButton.setVisibility(View.GONE);

        driverPhoneButton.setOnClickListener(this);
        awbDownloadButton.setOnClickListener(this);

        LinearLayout bottomButtonLayer = (LinearLayout) findViewById(R.id.bottomButtonLayer);
        cancelButton = (Button) bottomButtonLayer.findViewById(R.id.btnCancel);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        rejectButton = (Button) bottomButtonLayer.findViewById(R.id.btnDeliveryReject);
        rejectButton.setVisibility(View.GONE);
        rejectButton.setOnClickListener(this);

        TypefaceUtils.applyTypefaceToViews("fonts/Roboto-Regular.ttf",customerNameView,titleView);
        TypefaceUtils.applyTypefaceToViews("fonts/Roboto-Bold.ttf",cancelButton,rejectButton);

        // The id path shows the order only after the fetch succeeds. The serialized path renders
        // at once.
        if (orderId > 0)
            loadOrder(orderId, false);
        else
            updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the most recently started fetch and drops the reference. Earlier reload tasks
        // are not tracked here.
        if (orderTask != null) orderTask.cancel(true);
        orderTask = null;
        if (refreshHandler != null) refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes to navigateHome instead of the default handling.
        if (id == android.R.id.home) {
            navigateHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result for the call request dials the driver. Denied or empty
        // results are ignored.
        if (requestCode == REQUEST_CALL_PHONE_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callDriver();
        }
    }

    /**
     * The TouchableWrapper interaction callbacks are required by the interface and do nothing on
     * this screen.
     */
    @Override
    public void onDragStart() {

    }

    @Override
    public void onInteractionStart() {

    }

    @Override
    public void onInteractionEnd() {

    }

    @Override
    public void onLongTap() {

    }

    /*
    * sending purchase analytics
    *
    * */
    private void sendPurchaseAnalytics(OrderNew order) {
        // The product carries the order's package id and the value 1, and the ProductAction named
        // "purchase" carries the order id. Both go into one screen-view hit.
        Product product = new Product();
        product.setId(String.valueOf(order.getPackageId()));
        product.setQuantity(1);
        ProductAction productAction = new ProductAction("purchase");
        productAction.setTransactionId(order.getId().toString());
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        builder.addProduct(product);
        builder.setProductAction(productAction);

        tracker.setScreenName("refundProduct");
        tracker.send(builder.build());
    }

    /**
     * Fetches the AWB PDF address for the current order and opens it with ACTION_VIEW. A null
     * result ends quietly, and only IOException gets a toast here.
     */
    private void getAWBPdfUrl() {
        new GetAWBPdfUrlTask(userService, this, order.getId()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(OrderDetailsActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(String awbPdfUrl) throws Exception {
                super.onSuccess(awbPdfUrl);
                if (awbPdfUrl == null) {
                    return;
                }
                if (!awbPdfUrl.startsWith("http://") && !awbPdfUrl.startsWith("https://")) {
                    awbPdfUrl = "http://" + awbPdfUrl;
                }

                Intent awbPdfIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(awbPdfUrl));
                startActivity(awbPdfIntent);
            }
        }.get();
    }

    /**
     * Returns the first DISCOUNT charge. Later discount items are ignored, and the result is 0.0
     * when there is none, for example with an empty list.
     */
    private Double getDiscount() {
        for (ChargeItem chargeItem : order.getChargeItems()) {
            if (ChargeType.DISCOUNT.equals(chargeItem.getChargeType())) {
                return chargeItem.getCharge();
            }
        }
        return 0.0;
    }

    private void getInvoiceUrl() {
        new GetInvoicePdfUrlTask(userService, this, order.getId()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(OrderDetailsActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(String invoicePdfUrl) throws Exception {
                super.onSuccess(invoicePdfUrl);
                if (invoicePdfUrl == null) {
                    return;
                }
                if (!invoicePdfUrl.startsWith("http://") && !invoicePdfUrl.startsWith("https://")) {
                    invoicePdfUrl = "http://" + invoicePdfUrl;
                }

                Intent invoicePdfIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(invoicePdfUrl));
                startActivity(invoicePdfIntent);
            }
        }.get();
    }

    /**
     * Returns the first SERVICE charge, or 0.0. For example, items SERVICE 25.0 and DISCOUNT 5.0
     * give 25.0 here and 5.0 from getDiscount.
     */
    private Double getTransportFee() {
        for (ChargeItem chargeItem : order.getChargeItems()) {
            if (ChargeType.SERVICE.equals(chargeItem.getChargeType())) {
                return chargeItem.getCharge();
            }
        }
        return 0.0;
    }

}
