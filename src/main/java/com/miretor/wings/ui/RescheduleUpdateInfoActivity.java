/*
 * Opens the order named by a link and acts on it. onCreate reads the public order extra,
 * URL-decodes the link parameters and parses them. It keeps "action" and "source", then loads the
 * full order by id. When the order arrives, the action picks a screen, a time-slot or feedback
 * dialog, or a driver call. Without an action, the source opens order details, and with neither
 * the app goes home. Most paths finish this activity after starting the next screen. A failed load
 * shows a logout-or-cancel dialog only when a source was given.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PackageItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.UpdateTimeSlotTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.ui.order.details.OrderHistoryActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Map;

public class RescheduleUpdateInfoActivity extends DialogFragmentActivity implements Constants {

    /**
     * Action and source come from the decoded link parameters and drive routing once the order has
     * loaded.
     */
    private String action;
    private String params;
    private String source;
    /**
     * Taken from the public order extra; the order-details screens are opened with this id.
     */
    private Long orderId;
    /**
     * Full order, set only when loadOrder succeeds; handleAction and the driver and feedback paths
     * read it.
     */
    private Order order;
    /**
     * Starts as the "order" extra, and the address-change actions replace it with a copy built
     * from the full order. updateTimeSlot reads its order number.
     */
    private PublicOrder publicOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.status_update_view);

        LinearLayout layerTransparent = findViewById(R.id.layerTransparent);
        // The overlay layer starts fully transparent.
        layerTransparent.setAlpha(0);

        publicOrder = (PublicOrder) readSerializableExtra("order");

        // Without an order extra the method returns before any request, leaving the empty layout
        // open.
        if (publicOrder == null) {
            return;
        }

        orderId = publicOrder.getId();
        params = readStringExtra("params");

        // The params string is URL-decoded once before parsing, so "action%3Dorder_details"
        // becomes "action=order_details".
        String decoded = null;
        try {
            decoded = URLDecoder.decode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> map = null;
        try {
            map = ApiUtils.parseQueryString(decoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Keys missing from the parsed map give null, which later selects the source-based or home
        // branch.
        action = map.get("action");
        String utmSource = map.get("utm_source");
        source = map.get("source");

        loadOrder(orderId);


    }

    /**
     * Dials only when the order, its driver and a non-empty phone number all exist; each missing
     * piece shows the same toast and closes.
     */
    private void callDriver() {
        if (order != null) {
            if (order.getDriver() != null) {
                if (!TextUtils.isEmpty(order.getDriver().getPhone())) {
                    dialDriver();
                } else {
                    ToastUtils.showInfoToastSafely(this, "Driver/Supplier phone number haven't yet");
                    finish();
                }
            } else {
                ToastUtils.showInfoToastSafely(this, "Driver/Supplier phone number haven't yet");
                finish();
            }
        } else {
            ToastUtils.showInfoToastSafely(this, "Driver/Supplier phone number haven't yet");
            finish();
        }
    }

    /**
     * The extra flag passed to OrderGetTask is true. A failed load shows the not-found dialog only
     * when a source was given; otherwise the activity stays open.
     */
    private void loadOrder(Long orderId) {
        new OrderGetTask(userService, this, orderId, true) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (source != null) {
                    showOrderNotFoundDialog();
                }
            }

            @Override
            protected void onSuccess(Order order) throws Exception {
                super.onSuccess(order);

                // A null order leaves the activity open with no routing.
                if (order == null) {
                    return;
                }

                RescheduleUpdateInfoActivity.this.order = order;

                // An action takes priority over source. With neither, the app goes home and this
                // screen closes.
                if (action != null) {
                    handleAction(action);
                } else {
                    if (source != null) {
                        openOrderDetailsByRole();
                    } else {
                        navigateHome();
                        finish();
                    }
                }

            }
        }.get();
    }

    /**
     * Most branches start the next screen and finish. Dialog-based actions keep the activity until
     * the dialog completes, and unknown actions open the main screen.
     */
    private void handleAction(String action) {

        switch (action) {
            case "track_shipment":
                if (order != null) {
                    Intent intent = new Intent(this, OrderHistoryActivity.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                    finish();
                }
                break;
            // Uses orderId from the public order, not the loaded order, and asks details to open
            // tab index 2.
            case "track_on_map":
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                intent.putExtra("order_id", orderId);
                intent.putExtra("page_tab", 2);
                startActivity(intent);
                finish();
                break;
            case "order_details":
                Intent orderDetailsIntent = new Intent(this, OrderDetailsActivity.class);
                orderDetailsIntent.putExtra("order_id", order.getId());
                startActivity(orderDetailsIntent);
                finish();
                break;
            case "rate_score":
                showFeedbackDialog();
                break;
            case "new_order":
                openMainScreen();
                finish();
                break;
            // Shows the slot dialog only when the order has both a package and a pickup place;
            // otherwise nothing happens and the activity stays open.
            case "reschedule_pick_up":
                if (order != null) {
                    PackageItem packageItem = order.getPackageItem();
                    Place place = order.getPickUpPlace();
                    if (packageItem != null && place != null) {
                        UpdateTimeSlotDialog dialog = new UpdateTimeSlotDialog();
                        dialog.setPackageId(packageItem.getId());
                        dialog.setNewModel(false);
                        dialog.setPlace(place);
                        dialog.setTimeslotType("pickup");
                        dialog.setListener(new UpdateTimeSlotDialog.OnTimeslotClickListener() {
                            @Override
                            public void onTimeslotClick(TimeSlot timeSlot, Calendar selectedDeliveryDay) {
                                // The chosen day's time becomes the estimated pickup time before
                                // the update is sent with isPickUp true.
                                timeSlot.setEstimatedPickupTime(selectedDeliveryDay.getTime());
                                updateTimeSlot(timeSlot, true);
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "pickup_timeslot_dialog");
                    }
                }
                break;
            // Same as the pickup case, but with the drop-off place and the "drop" slot type, and
            // it sets the estimated delivery time.
            case "reschedule_drop_off":
                if (order != null) {
                    PackageItem packageItem = order.getPackageItem();
                    Place place = order.getDropOffPlace();
                    if (packageItem != null && place != null) {
                        UpdateTimeSlotDialog dialog = new UpdateTimeSlotDialog();
                        dialog.setPackageId(packageItem.getId());
                        dialog.setNewModel(false);
                        dialog.setPlace(place);
                        dialog.setTimeslotType("drop");
                        dialog.setListener(new UpdateTimeSlotDialog.OnTimeslotClickListener() {
                            @Override
                            public void onTimeslotClick(TimeSlot timeSlot, Calendar selectedDeliveryDay) {
                                timeSlot.setEstimatedDeliveryTime(selectedDeliveryDay.getTime());
                                updateTimeSlot(timeSlot, false);
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "drop_timeslot_dialog");
                    }
                }
                break;
            // Builds a new public order from the loaded order, with the order number as its public
            // id, and opens the location screen in pickup mode.
            case "change_pickup_address":
                publicOrder = new PublicOrder();
                publicOrder.setPublicId(order.getOrderNumber());
                publicOrder.setId(orderId);
                publicOrder.setOrderNumber(order.getOrderNumber());
                publicOrder.setStatus(order.getStatus());
                publicOrder.setUae(order.getIsUAE());
                publicOrder.setPickUpPlace(order.getPickUpPlace());
                publicOrder.setDropOffPlace(order.getDropOffPlace());

                Intent pickupIntent = new Intent(this, RecipientLocationActivity.class);
                pickupIntent.putExtra("order", publicOrder);
                pickupIntent.putExtra("isPickup", true);
                startActivity(pickupIntent);
                finish();
                break;
            // Same copy as the pickup case, but the location screen opens with isPickup false.
            case "change_drop_off_address":
                publicOrder = new PublicOrder();
                publicOrder.setPublicId(order.getOrderNumber());
                publicOrder.setId(orderId);
                publicOrder.setOrderNumber(order.getOrderNumber());
                publicOrder.setStatus(order.getStatus());
                publicOrder.setUae(order.getIsUAE());
                publicOrder.setPickUpPlace(order.getPickUpPlace());
                publicOrder.setDropOffPlace(order.getDropOffPlace());

                Intent dropOffIntent = new Intent(this, RecipientLocationActivity.class);
                dropOffIntent.putExtra("order", publicOrder);
                dropOffIntent.putExtra("isPickup", false);
                startActivity(dropOffIntent);
                finish();
                break;

            case "call_the_driver":
                callDriver();
                break;
            // Shop-related actions are accepted but do nothing, leaving the activity open.
            case "shop_item_view":
            case "shop_cart":
            case "checkout":
                break;
            default:
                openMainScreen();
                finish();
        }

    }

    /**
     * Submit sends the feedback; close finishes the activity.
     */
    private void showFeedbackDialog() {
        FeedBackItem feedBackItem = new FeedBackItem();
        FeedbackViewDialog feedbackViewDialog = new FeedbackViewDialog();
        feedbackViewDialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSubmit(FeedBackItem feedBackItem) {
                submitFeedback(feedBackItem);
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        if (getSupportFragmentManager() != null) {
            feedbackViewDialog.show(getSupportFragmentManager(), "feedback_dialog");
            // The empty feedback item is attached after the dialog is shown.
            feedbackViewDialog.setFeedBackItem(feedBackItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow behaves like the system back button.
            onBackPressed(); // Implemented by activity
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The three known roles open the same order details. A null orderId leaves the activity open,
     * and any other source closes it and opens the main screen.
     */
    private void openOrderDetailsByRole() {
        switch (source) {
            case "CLIENT":
                if (orderId != null) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
            case "SENDER":
                if (orderId != null) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
            case "RECIPIENT":
                if (orderId != null) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                finish();
                openMainScreen();
                break;
        }
    }

    private void submitFeedback(FeedBackItem feedBackItem) {

        // The activity closes only when sending succeeds.
        new SendCustomerFeedbackTask(this, userService, feedBackItem, order.getId()) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                finish();
            }
        }.get();

    }

    private void showOrderNotFoundDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.question);
        builder.content(R.string.order_not_view_message);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        // OK logs out first; the order id is saved to preferences and the main screen opened only
        // in the logout callback.
        builder.onPositive((dialog, which) -> {
            logoutService.logout(() -> {
                PreferenceUtils.setOrderId(orderId);
                openMainScreen();
                finish();
            });
            dialog.dismiss();
        });
        // Cancel closes and opens the main screen without logging out.
        builder.onNegative((dialog, which) -> {
            finish();
            openMainScreen();
            dialog.dismiss();
        });
        builder.build().show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1003 retries the call once the first permission is granted; a denial leaves the
        // activity open.
        if (requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialDriver();
            }
        }
    }

    /**
     * Expects a loaded order with a driver; callDriver checks this before calling here.
     */
    private void dialDriver() {
        ApiUtils.callPhone(this, order.getDriver().getPhone());
        finish();
    }

    private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickUp) {

        // Sends the public order's order number with the pickup flag. Success opens order details
        // for orderId and closes; failure does only the base handling and the activity stays.
        new UpdateTimeSlotTask(this, publicService, timeSlot, publicOrder.getOrderNumber(), isPickUp) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);

            }

            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
                Intent intent = new Intent(RescheduleUpdateInfoActivity.this, OrderDetailsActivity.class);
                intent.putExtra("order_id", orderId);
                startActivity(intent);
                finish();
            }
        }.execute();

    }

}
