/*
 * Handles a tapped push notification for an order. It reads the order id, action name and push-log
 * id from the intent, marks the push as viewed in the background when a log id is present, loads
 * the order, and then runs the action named in the "actions" extra, which usually opens another
 * screen and finishes. The same handling runs from onCreate, onNewIntent and a "PushActions"
 * broadcast registered for the activity's lifetime; the broadcast path also posts a RefreshEvent
 * and calls ApiUtils.noop. The fields orderId, actions and order are shared by these entry points
 * and overwritten by each new intent, and the actions read order, so they wait for the load.
 */
package com.miretor.wings.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PackageItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.UpdateTimeSlotTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.ui.order.details.OrderHistoryActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ActionPushActivity extends DialogFragmentActivity implements Constants {

    /**
     * Raw "actions" extra, matched exactly against the case names in handleAction; an unknown name
     * does nothing.
     */
    private String actions;
    /**
     * Set only when the intent carries "order_id"; it is passed to OrderGetTask and to the screens
     * the actions open.
     */
    private Long orderId;
    /**
     * A value of zero or less means there is no push log to update; 0 is the default when the
     * extra is absent.
     */
    private long pushLogId;
    /**
     * Set only by a successful, non-null order load; handleAction runs only after that, so its
     * cases can read it.
     */
    private Order order;
    /**
     * Snapshot of the loaded order built for the address-change screens.
     */
    private PublicOrder publicOrder;

    /**
     * A "PushActions" broadcast re-runs the full intent handling on the running activity, so the
     * new extras replace the current fields.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local shadows the field and defaults to 0 rather than -1; it is narrowed to int
            // for ApiUtils.noop, which keeps only its low 32 bits.
            Long orderId = intent.getExtras().getLong("order_id", 0);
            handleIntent(intent);
            // EventBus
            EventBus.getDefault().post(new RefreshEvent());
            // send action
            ApiUtils.noop(ActionPushActivity.this, orderId.intValue());
        }
    };

    /**
     * Cancels only the notification with id 1; notifications posted under other ids stay.
     */
    public void cancelNotification() {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout direction is set from the stored locale before the content view is set:
        // right-to-left for "ar" and left-to-right for every other value, including null.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        ButterKnife.bind(this);
        setContentView(R.layout.status_update_view);
        LinearLayout layTrans = (LinearLayout) findViewById(R.id.layerTransparent);
        // Alpha 0 makes the layerTransparent view fully invisible while it still takes part in
        // layout.
        layTrans.setAlpha(0.0f);
        // From Android 13 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // other apps' broadcasts cannot reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, new IntentFilter("PushActions"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, new IntentFilter("PushActions"));
        }
        // The launching intent is handled only after the receiver is registered.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; any failure is ignored so that super.onDestroy still runs.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            // unable to unregister
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest push, and that push is then handled
        // the same way as the first.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The notification is cancelled for every intent, even one without an order id.
        cancelNotification();
        // Without "order_id" nothing else happens, and the fields keep their earlier values.
        if (intent.hasExtra("order_id")) {
            // Because hasExtra passed, the -1 default is returned only when the extra exists but
            // is not a long.
            orderId = intent.getLongExtra("order_id", -1);
            final String title = intent.getStringExtra("title");
            final String message = intent.getStringExtra("message");
            final String image = intent.getStringExtra("image");
            actions = intent.getStringExtra("actions");
            final String actionTitles = intent.getStringExtra("action_titles");
            pushLogId = intent.getLongExtra("pushLogId", 0);

            // The view is logged only for a positive log id; a missing extra gives 0, which skips
            // the task.
            if (pushLogId > 0) {
                new MyTask().execute();
            }

            // The order loads for every intent that has an id, whether or not a log id was
            // present.
            loadOrder(orderId);
        }
    }

    /**
     * Runs markPushViewed off the main thread; any exception thrown while it starts is printed and
     * swallowed, and nothing is done after it finishes.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.d("Wing", "loading order......");

                markPushViewed();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private void loadOrder(Long orderId) {
        new OrderGetTask(userService, this, orderId, true) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
            }

            @Override
            protected void onSuccess(final Order order) throws Exception {
                super.onSuccess(order);

                if (order != null) {
                    // Stored on the activity so the feedback, dialer, address and time-slot paths
                    // can read it later.
                    ActionPushActivity.this.order = order;
                    // Actions run only after the order has loaded, and a null order skips them. A
                    // null actions extra also skips them.
                    if (actions != null) {
                        handleAction(actions);
                    }

                }
            }
        }.get();
    }

    /**
     * Dispatches on the exact action string. Names that are not listed, and the three shop and
     * checkout names, do nothing and leave the activity open. Most navigation cases start their
     * target screen and then call finish() so that this activity does not stay behind it.
     */
    private void handleAction(String action) {
        switch (action) {
            case "call_the_driver":
                handleCallDriver();
                break;
            // The feedback dialog finishes the activity when it is closed or after a successful
            // submit.
            case "rate_score":
                showFeedbackDialog();
                break;
            case "order_details":
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                intent.putExtra("order_id", orderId);
                startActivity(intent);
                finish();
                break;
            case "new_order":
                startNewOrder();
                finish();
                break;
            // The whole Order object is passed as the "order" extra, not just its id.
            case "track_shipment":
                if (order != null) {
                    Intent intent_track = new Intent(this, OrderHistoryActivity.class);
                    intent_track.putExtra("order", order);
                    startActivity(intent_track);
                    finish();
                }
                break;
            // Copies the order's number, id, status, UAE flag and both places into a PublicOrder,
            // using the order number as both the public id and the order number, and opens the
            // location screen with isPickup false.
            case "change_drop_off_address":
                publicOrder = new PublicOrder();
                publicOrder.setPublicId(order.getOrderNumber());
                publicOrder.setId(orderId);
                publicOrder.setOrderNumber(order.getOrderNumber());
                publicOrder.setStatus(order.getStatus());
                publicOrder.setUae(order.getIsUAE());
                publicOrder.setPickUpPlace(order.getPickUpPlace());
                publicOrder.setDropOffPlace(order.getDropOffPlace());
                Intent locationIntent = new Intent(this, RecipientLocationActivity.class);
                locationIntent.putExtra("order", publicOrder);
                locationIntent.putExtra("isPickup", false);
                startActivity(locationIntent);
                finish();
                break;
            case "shop_item_view":
                break;
            case "shop_cart":
                break;
            case "checkout":
                break;
            // Builds the same PublicOrder as the drop-off case, but sends isPickup true.
            case "change_pickup_address":
                publicOrder = new PublicOrder();
                publicOrder.setPublicId(order.getOrderNumber());
                publicOrder.setId(orderId);
                publicOrder.setOrderNumber(order.getOrderNumber());
                publicOrder.setStatus(order.getStatus());
                publicOrder.setUae(order.getIsUAE());
                publicOrder.setPickUpPlace(order.getPickUpPlace());
                publicOrder.setDropOffPlace(order.getDropOffPlace());
                Intent sIntent = new Intent(this, RecipientLocationActivity.class);
                sIntent.putExtra("order", publicOrder);
                sIntent.putExtra("isPickup", true);
                startActivity(sIntent);
                finish();
                break;
            // The dialog opens only when both the package and the pickup place exist; otherwise
            // nothing happens and the activity stays open.
            case "reschedule_pick_up":
                if (order != null) {
                    final PackageItem packageItem = order.getPackageItem();
                    final Place place = order.getPickUpPlace();

                    if (packageItem != null && place != null) {
                        final UpdateTimeSlotDialog dialog = new UpdateTimeSlotDialog();
                        dialog.setPackageId(packageItem.getId());
                        dialog.setNewModel(false);
                        dialog.setPlace(place);
                        dialog.setTimeslotType("pickup");
                        // The chosen date's millisecond time becomes the slot's estimated pickup
                        // time, and the slot is then sent with isPickup true.
                        dialog.setListener((selectedTimeSlot, date) -> {
                            selectedTimeSlot.setEstimatedPickupTime(date.getTime());
                            updateTimeSlot(selectedTimeSlot, true);
                        });
                        dialog.show(getSupportFragmentManager(), "pickup_timeslot_dialog");
                    }
                }
                break;
            // Mirrors the pickup case with the drop-off place and the "drop" slot type; the date
            // becomes the estimated delivery time, and the slot is sent with isPickup false.
            case "reschedule_drop_off":
                if (order != null) {
                    final PackageItem packageItem = order.getPackageItem();
                    final Place place = order.getDropOffPlace();

                    if (packageItem != null && place != null) {
                        final UpdateTimeSlotDialog dialog = new UpdateTimeSlotDialog();
                        dialog.setPackageId(packageItem.getId());
                        dialog.setNewModel(false);
                        dialog.setPlace(place);
                        dialog.setTimeslotType("drop");
                        dialog.setListener((selectedTimeSlot, date) -> {
                            selectedTimeSlot.setEstimatedDeliveryTime(date.getTime());
                            updateTimeSlot(selectedTimeSlot, false);
                        });
                        dialog.show(getSupportFragmentManager(), "drop_timeslot_dialog");
                    }
                }
                break;
            // Opens order details for the same order with page_tab set to 2, which selects that
            // tab index on the details screen.
            case "track_on_map":
                Intent mapIntent = new Intent(this, OrderDetailsActivity.class);
                mapIntent.putExtra("order_id", orderId);
                mapIntent.putExtra("page_tab", 2);
                startActivity(mapIntent);
                finish();
                break;
        }
    }

    /**
     * Starts from an empty FeedBackItem. Submitting sends the item the dialog returns, and closing
     * finishes the activity.
     */
    private void showFeedbackDialog() {
        FeedBackItem feedBackItem = new FeedBackItem();
        FeedbackViewDialog dialog = new FeedbackViewDialog();
        dialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSubmit(FeedBackItem feedBackItem) {
                submitFeedback(feedBackItem);
            }

            @Override
            public void onClose() {
                finish();
            }
        });

        // When the fragment manager is null, no dialog appears and the activity stays open.
        if (getSupportFragmentManager() != null) {
            dialog.show(getSupportFragmentManager(), "feedback_dialog");
            dialog.setFeedBackItem(feedBackItem);
        }
    }

    /**
     * Sends the feedback for the loaded order's id and finishes in onSuccess; no failure handling
     * is added here, so a failed send does not finish the activity from this code.
     */
    private void submitFeedback(FeedBackItem feedBackItem) {
        new SendCustomerFeedbackTask(this, userService, feedBackItem, order.getId()) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                ActionPushActivity.this.finish();
            }
        }.get();
    }

    /**
     * Dials only when the order has a driver with a non-empty phone; otherwise it shows a toast
     * and finishes.
     */
    private void handleCallDriver() {
        if (order != null && order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            dialDriver();
        } else {
            ToastUtils.showInfoToastSafely(this, "Driver/Supplier phone number haven't yet");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 1003 is assumed to be the phone permission request; dialing happens only on grant.
            // An empty results array on a cancelled request is treated as not granted.
            case 1003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialDriver();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads the phone from order.getDriver(), so it needs both to be set, as handleCallDriver
     * checks first. It is also reached from the permission result for request code 1003, and it
     * finishes right after handing off the call.
     */
    private void dialDriver() {
        ApiUtils.callPhone(this, order.getDriver().getPhone());
        finish();
    }

    /**
     * Reports the push log as "viewed" through userService. An exception finishes the activity,
     * while a false result is only logged.
     */
    private void markPushViewed() {
        new PushLogUpdateTask(this, userService, pushLogId, "viewed") {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                Log.d("Wing", "Push Log UNSuccessfully update (VIEwED) exception......");
                ActionPushActivity.this.finish();
            }

            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                if (aBoolean) {
                    Log.d("Wing", "Push Log Successfully update (VIEwED)......");
                } else {
                    Log.d("Wing", "Push Log UNSuccessfully update (VIEwED) false......");
                }
            }
        }.execute();
    }

    /**
     * Sends the chosen slot against the order number, with isPickup choosing the side. On success
     * it opens order details for orderId and finishes.
     */
    private void updateTimeSlot(TimeSlot slot, Boolean isPickup) {
        // Uses publicService, unlike the other tasks here, which use userService.
        new UpdateTimeSlotTask(this, publicService, slot, order.getOrderNumber(), isPickup) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
            }

            @Override
            protected void onSuccess(Boolean updated) {
                // The details screen opens whatever value the Boolean has, true or false.
                super.onSuccess(updated);
                Intent orderIntent = new Intent(ActionPushActivity.this, OrderDetailsActivity.class);
                orderIntent.putExtra("order_id", orderId);
                startActivity(orderIntent);
                ActionPushActivity.this.finish();
            }
        }.execute();
    }


}
