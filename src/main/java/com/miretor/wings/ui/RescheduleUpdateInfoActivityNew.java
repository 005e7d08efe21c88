/*
 * Handles an incoming order link. It reads a PublicOrder and a URL-encoded query string from the
 * intent, takes action and source from the query, and loads the full order. It then routes to one
 * screen and usually finishes itself. Routing waits for loadOrder's success, which stores the
 * order in orderNew for the action handlers to read. A non-null action wins over source, and with
 * neither the user goes home. The content layer is made fully transparent, so the activity itself
 * is not seen while it works.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.UpdateTimeSlotTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class RescheduleUpdateInfoActivityNew extends DialogFragmentActivity implements Constants {

    /**
     * Taken from publicOrder in onCreate and passed to loadOrder and to every order details screen
     * this activity opens.
     */
    private Long orderId;
    /**
     * Kept for its order number, which updateTimeSlot sends along with the chosen time slot.
     */
    private PublicOrder publicOrder;
    /**
     * Full order set by a successful load; callDriver, the history and address cases, the
     * reschedule cases and sendFeedback all read it.
     */
    private OrderNew orderNew;
    private String params;
    private String action;
    private String source;

      @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        butterknife.ButterKnife.bind(this);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.status_update_view);


        LinearLayout layout = (LinearLayout) findViewById(R.id.layerTransparent);
        // Alpha 0 hides the layer, so the screen underneath shows through while the order loads
        // and the user is routed on.
        layout.setAlpha(0f);

        publicOrder = (PublicOrder) readSerializableExtra("order");

        // Without an order, onCreate stops here: params are not read and no load starts.
        if (publicOrder == null) {
            return;
        }

        orderId = publicOrder.getId();
        params = readStringExtra("params");

        String digits = null;


        // The query string arrives URL-encoded, so it is decoded before parsing; for example
        // action%3Dtrack_on_map%26source%3DSENDER becomes action=track_on_map&source=SENDER.
        try {
            digits = URLDecoder.decode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> parameters = null;
        try {
            parameters = ApiUtils.parseQueryString(digits);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // A key missing from the query gives null, and these nulls later pick the branch: action
        // first, then source, then home.
        action = parameters.get("action");
        String utmSource = parameters.get("utm_source");
        source = parameters.get("source");

        loadOrder(orderId);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dials only when the loaded order has a driver with a non-empty phone; otherwise it shows an
     * info toast and closes the activity.
     */
    private void callDriver() {
        if (orderNew == null
                || orderNew.getDriver() == null
                || TextUtils.isEmpty(orderNew.getDriver().getPhone())) {
            ToastUtils.showInfoToastSafely(this, "Driver/Supplier phone number haven't yet");
            finish();
        } else {
            dialDriverPhone();
        }
    }

    /**
     * The anonymous subclass decides what happens after the request. A failure offers the
     * order-not-viewable dialog only when a source was given. A success routes by action, then
     * source, then home. A null order on success leaves routing undone.
     */
    private void loadOrder(Long orderId) {
        new OrderGetNewTask(userService, this, orderId, true) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (source != null) {
                    showOrderNotViewDialog();
                }
            }

            @Override
            protected void onSuccess(OrderNew orderNew) throws Exception {
                super.onSuccess(orderNew);
                if (orderNew != null) {
                    // Stored on the activity rather than kept in the parameter, because the action
                    // handlers and later callbacks read the field.
                    RescheduleUpdateInfoActivityNew.this.orderNew = orderNew;
                    if (action != null) {
                        handleAction(action);
                    } else {
                        if (source != null) {
                            openOrderForSource();
                        } else {
                            navigateHome();
                            finish();
                        }
                    }
                }
            }
        }.get();
    }

    private void handleAction(String action) {
        // Declared once for the whole switch, since all case labels share one scope and both
        // reschedule cases assign these.
        Long ownerId;
        AddressBook addressBook;
        switch (action) {
            case "call_the_driver":
                callDriver();
                break;
            // track_on_map and order_details both open the details screen by id; only track_on_map
            // adds page_tab 2.
            case "track_on_map":
                Intent trackMapIntent = new Intent(this, OrderDetailsActivityNew.class);
                trackMapIntent.putExtra("order_id", orderId);
                trackMapIntent.putExtra("page_tab", 2);
                startActivity(trackMapIntent);
                finish();
                break;
            case "track_shipment":
                // Passes the whole loaded order, not just its id, to the history screen.
                if (orderNew != null) {
                    Intent historyIntent = new Intent(this, OrderHistoryActivityNew.class);
                    historyIntent.putExtra("order", orderNew);
                    startActivity(historyIntent);
                    finish();
                }
                break;
            case "new_order":
                openMainScreen();
                finish();
                break;
            // Both address cases open the same location screen with the order; isPickup false
            // edits the drop-off address and true edits the pickup address.
            case "change_drop_off_address":
                Intent dropOffIntent = new Intent(this, RecipientLocationActivityNew.class);
                dropOffIntent.putExtra("order", orderNew);
                dropOffIntent.putExtra("isPickup", false);
                startActivity(dropOffIntent);
                finish();
                break;
            case "change_pickup_address":
                Intent pickupIntent = new Intent(this, RecipientLocationActivityNew.class);
                pickupIntent.putExtra("order", orderNew);
                pickupIntent.putExtra("isPickup", true);
                startActivity(pickupIntent);
                finish();
                break;
            case "checkout":break;
            case "shop_cart":break;
            case "shop_item_view":break;
            case "order_details":
                Intent detailsIntent = new Intent(this, OrderDetailsActivityNew.class);
                detailsIntent.putExtra("order_id", orderId);
                startActivity(detailsIntent);
                finish();
                break;
            case "rate_score":
                // The activity stays open while the feedback dialog shows; it finishes on close or
                // after a successful submit.
                showFeedbackDialog();
                break;
            case "reschedule_drop_off":
                // Both reschedule cases need a supplier id and the matching address, and if either
                // is missing no dialog opens. Drop-off uses the recipient address with slot type
                // drop.
                if (orderNew != null) {
                    ownerId = orderNew.getSupplier() != null ? orderNew.getSupplier().getId() : null;
                    addressBook = orderNew.getRecipientAddress();
                    if (ownerId != null && addressBook != null) {
                        UpdateTimeSlotDialog dialog = new UpdateTimeSlotDialog();
                        dialog.setPackageId(ownerId);
                        dialog.setNewModel(Boolean.TRUE);
                        dialog.setAddressBook(addressBook);
                        dialog.setCourierType(CourierType.fromValue(orderNew.getCourierType()));
                        dialog.setTimeslotType("drop");
                        // The picked calendar time goes onto the slot as the estimated delivery
                        // time before the slot is sent with isPickup false.
                        dialog.setListener((timeSlot, calendar) -> {
                            timeSlot.setEstimatedDeliveryTime(calendar.getTime());
                            updateTimeSlot(timeSlot, Boolean.FALSE);
                        });
                        dialog.show(getSupportFragmentManager(), "drop_timeslot_dialog");
                    }
                }
                break;
            case "reschedule_pick_up":
                if (orderNew != null) {
                    ownerId = orderNew.getSupplier() != null ? orderNew.getSupplier().getId() : null;
                    // Pickup mirrors drop-off but uses the sender address and slot type pickup,
                    // and stores the picked time as the estimated pickup time.
                    addressBook = orderNew.getSenderAddres();
                    if (ownerId != null && addressBook != null) {
                        UpdateTimeSlotDialog dialog = new UpdateTimeSlotDialog();
                        dialog.setPackageId(ownerId);
                        dialog.setNewModel(Boolean.TRUE);
                        dialog.setAddressBook(addressBook);
                        dialog.setCourierType(CourierType.fromValue(orderNew.getCourierType()));
                        dialog.setTimeslotType("pickup");
                        dialog.setListener((timeSlot, calendar) -> {
                            timeSlot.setEstimatedPickupTime(calendar.getTime());
                            updateTimeSlot(timeSlot, Boolean.TRUE);
                        });
                        dialog.show(getSupportFragmentManager(), "pickup_timeslot_dialog");
                    }
                }
                break;
            default:
                // Any other action closes this screen and opens the main screen.
                finish();
                openMainScreen();
                break;
        }
    }

    private void showFeedbackDialog() {
        // The dialog gets a fresh empty FeedBackItem after it is shown; onSubmit sends whatever
        // item the dialog hands back, and onClose finishes the activity.
        final FeedBackItem feedBackItem = new FeedBackItem();
        FeedbackViewDialog feedbackViewDialog = new FeedbackViewDialog();
        feedbackViewDialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSubmit(FeedBackItem fbi) {
                sendFeedback(fbi);
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        if (getSupportFragmentManager() != null) {
            feedbackViewDialog.show(getSupportFragmentManager(),"feedback_dialog");
            feedbackViewDialog.setFeedBackItem(feedBackItem);
        }
    }


    /**
     * Only called with a non-null source, which matters because a switch on a null String throws
     * NullPointerException. CLIENT, RECIPIENT and SENDER all open the order details by id; other
     * values go to the main screen.
     */
    private void openOrderForSource() {
        switch (source) {
            case "CLIENT":
            case "RECIPIENT":
                if (orderId != null) {
                    Intent intent = new Intent(this, OrderDetailsActivityNew.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
            case "SENDER":
                if (orderId != null) {
                    Intent intent = new Intent(this, OrderDetailsActivityNew.class);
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

    private void sendFeedback(FeedBackItem feedBackItem) {
        // Uses the loaded order's id, so orderNew must already be set by loadOrder; the activity
        // finishes only when the task reports success.
        new SendCustomerFeedbackTask(this, userService, feedBackItem, orderNew.getId()) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                finish();
            }
        }.get();
    }


    /**
     * The first handler saves orderId to preferences before going to the main screen, inside
     * the logout callback. The second handler goes home without saving.
     */
    private void showOrderNotViewDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.title(R.string.question);
        dialog.content(R.string.order_not_view_message);
        dialog.positiveText(R.string.ok);
        dialog.negativeText(R.string.cancel);
        dialog.onPositive((dialog1, which) -> {
            logoutService.logout(() -> {
                PreferenceUtils.setOrderId(orderId);
                openMainScreen();
                finish();
            });

            // The dialog is dismissed right away, without waiting for the logout callback to run.
            dialog1.dismiss();
        });
        dialog.onNegative((dialog12, which) -> {
            finish();
            openMainScreen();
            dialog12.dismiss();
        });
        dialog.build().show();
    }

    /**
     * Reached only from callDriver after it has checked the driver and phone; the activity
     * finishes straight after the number is handed to ApiUtils.callPhone.
     */
    private void dialDriverPhone() {
        String mobile= orderNew.getDriver().getPhone();
        ApiUtils.callPhone(this,mobile);
        finish();
    }



    /**
     * Sends the chosen slot with the public order's number and the isPickup flag through
     * publicService; on success it opens order details by id and finishes.
     */
    private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickup) {
        new UpdateTimeSlotTask(this, publicService, timeSlot, publicOrder.getOrderNumber(), isPickup) {
            @Override
            protected void handleException(Exception exception) {
                super.handleException(exception);
            }


            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
                Intent intent = new Intent(RescheduleUpdateInfoActivityNew.this, OrderDetailsActivityNew.class);
                intent.putExtra("order_id", orderId);
                startActivity(intent);
                finish();
            }
        }.execute();
    }

}
