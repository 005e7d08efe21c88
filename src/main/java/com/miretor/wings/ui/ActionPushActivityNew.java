/*
 * Opens from a push notification or a "PushActions" broadcast and turns the notification's extras
 * into one follow-up action on an order. handleIntent clears the notification and stores orderId,
 * actions and pushLogId in fields. When pushLogId is positive it marks the push log as viewed on a
 * background task, and then loadOrder fetches the order. Only when the fetch returns an order does
 * handleAction run, and it reads the stored actions field, so actions must be set before loadOrder
 * is called. Most actions open another screen, a dialog or the dialer, and the activity finishes
 * once that hand-off or the follow-up update completes.
 */
package com.miretor.wings.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.UpdateTimeSlotNewTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ActionPushActivityNew extends DialogFragmentActivity implements Constants {
  /**
   * Set by handleIntent and forwarded as the "order_id" extra to the order details screens.
   */
  private Long orderId;
  /**
   * Action key from the intent's "actions" extra; handleAction switches on it only after the order
   * has loaded.
   */
  private String actions;
  /**
   * Order fetched by loadOrder; it stays null until a fetch returns a non-null result, and it is
   * later passed whole to other screens.
   */
  private OrderNew order;
/**
 * Push log id from the "pushLogId" extra; markPushLogViewed reads this field, so it is assigned
 * before MyTask starts.
 */
private  long pushLogId ;
  /**
   * Lets a "PushActions" broadcast reuse the screen while it is open: the broadcast intent goes
   * through the same handleIntent path as a launch intent.
   */
  private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      Long orderId = intent.getExtras().getLong("order_id", 0);

      handleIntent(intent);

      // A new RefreshEvent is handed to the default EventBus once handleIntent has started the
      // order load, not after it finishes.
      EventBus.getDefault().post(new RefreshEvent());

        ApiUtils.noop(ActionPushActivityNew.this, orderId.intValue());


    }
  };

  /**
   * Dials only when the order, its driver and a non-empty driver phone all exist; otherwise it
   * shows a toast and closes, so this branch never leaves the screen open.
   */
  private void callDriver() {
    if (order != null && order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone()))
        dialDriverPhone();
    else {
        ToastUtils.showInfoToastSafely(this, "Driver/Supplier phone number haven't yet");
        finish();
    }
  }

  private void loadOrder(Long orderId) {

    // Only onSuccess with a non-null order continues to handleAction, so a failed or empty fetch
    // leaves this screen open with no action taken.
    final OrderGetNewTask getNewTask = new OrderGetNewTask(userService, this, orderId, Boolean.TRUE) {
      @Override
      protected void handleException(Exception e) {
        super.handleException(e);

      }

      @Override
      protected void onSuccess(OrderNew orderNew2) throws Exception {
        super.onSuccess(orderNew2);

        if (orderNew2 != null) {
          order = orderNew2;
          handleAction(actions);
        }


      }
    };
    getNewTask.get();
  }

  private void handleIntent(Intent intent) {
    // Runs first so the notification is cleared even when the intent carries no order id.
    cancelNotification();
    if (intent.hasExtra("order_id")) {
      // The -1 default is never used, because hasExtra was checked above.
      orderId = intent.getLongExtra("order_id", -1);
      String title = intent.getStringExtra("title");
      String content_text = intent.getStringExtra("message");
      String img_url = intent.getStringExtra("image");
      actions = intent.getStringExtra("actions");
      String action_titles = intent.getStringExtra("action_titles");
      // Assigns the field and tests it in one step; a missing or non-positive id skips the
      // push-log update while the order still loads.
      if((pushLogId = intent.getLongExtra("pushLogId",0))>0){
        new MyTask().execute();
      }

      loadOrder(orderId);
    }
  }
  /**
   * Moves markPushLogViewed off the main thread and swallows any exception from it, so the order
   * flow is not interrupted; the pre- and post-execute hooks add nothing.
   */
  class MyTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {

      try {
        Log.d("Wing", "loading order......");
        markPushLogViewed();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);


    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }
  }

  /**
   * Only reached from loadOrder after order was set to a non-null value. Unknown keys match no
   * case, and the dialog cases, call_the_driver, shop_item_view and checkout do not finish here,
   * so the screen stays open until their own callbacks close it.
   */
  private void handleAction(String actions) {

    if (actions == null) return;
    switch (actions) {
      case "new_order":
        startNewOrder();
        finish();
        break;
      case "order_details": //show order details
        Intent intent = new Intent(ActionPushActivityNew.this, OrderDetailsActivityNew.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
        finish();
        break;
      case "track_shipment":
        if (order != null) {
          intent = new Intent(ActionPushActivityNew.this, OrderHistoryActivityNew.class);
          intent.putExtra("order", order);
          startActivity(intent);
          finish();
        }
        break;
      case "track_on_map": //show order details, select tracking tab and show map
        intent = new Intent(ActionPushActivityNew.this, OrderDetailsActivityNew.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("page_tab", 2);
        startActivity(intent);
        finish();
        break;
      case "call_the_driver":
        callDriver();
        break;
      case "reschedule_drop_off": //show drop off time picker dialog
        if (order != null) {
          Long supplierId = order.getSupplier() != null ? order.getSupplier().getId() : null;
          AddressBook recipientAddress = order.getRecipientAddress();
          // A missing supplier id or recipient address returns without finishing, leaving the
          // screen open.
          if (supplierId == null || null == recipientAddress) return;
          UpdateTimeSlotDialog timeSlotDialog = new UpdateTimeSlotDialog();
          timeSlotDialog.setPackageId(supplierId);
          timeSlotDialog.setNewModel(Boolean.TRUE);
          timeSlotDialog.setAddressBook(recipientAddress);
          timeSlotDialog.setCourierType(CourierType.fromValue(order.getCourierType()));
          timeSlotDialog.setTimeslotType("drop");
          // On a pick, the slot takes the drop-off date as its estimated delivery time; the
          // activity finishes only after updateTimeSlot succeeds.
          timeSlotDialog.setListener((timeSlot, dropOffDate) -> {
            timeSlot.setEstimatedDeliveryTime(dropOffDate.getTime());
            updateTimeSlot(timeSlot, Boolean.FALSE); //false mean drop time update
          });
          timeSlotDialog.show(getSupportFragmentManager(), "drop_timeslot_dialog");
        }

        break;
      case "reschedule_pick_up":  //show pick up time picker dailog
        if (order != null) {
          Long supplierId = order.getSupplier() != null ? order.getSupplier().getId() : null;
          AddressBook senderAddres = order.getSenderAddres();

          // Same early return as the drop-off case, here checking the sender address.
          if (supplierId == null || null == senderAddres) return;

          UpdateTimeSlotDialog timeSlotDialogPickUP = new UpdateTimeSlotDialog();
          timeSlotDialogPickUP.setPackageId(supplierId);
          timeSlotDialogPickUP.setNewModel(Boolean.TRUE);
          timeSlotDialogPickUP.setAddressBook(senderAddres);
          timeSlotDialogPickUP.setCourierType(CourierType.fromValue(order.getCourierType()));
          timeSlotDialogPickUP.setTimeslotType("pickup");

          // Mirrors the drop-off listener but writes the estimated pickup time instead.
          timeSlotDialogPickUP.setListener((event, pickUpDate) -> {
            event.setEstimatedPickupTime(pickUpDate.getTime());
            updateTimeSlot(event, Boolean.TRUE); //true mean pickup time
          });
          timeSlotDialogPickUP.show(getSupportFragmentManager(), "pickup_timeslot_dialog");

        }
        break;
      case "change_drop_off_address": //open recipient location screen to change drop off address
        // Hands over the loaded order object itself rather than its id.
        intent = new Intent(ActionPushActivityNew.this, RecipientLocationActivityNew.class);
        intent.putExtra("order", order);
        intent.putExtra("isPickup", false);
        startActivity(intent);
        finish();

        break;
      case "change_pickup_address":  //open recipient location screen to change pick up address
        intent = new Intent(ActionPushActivityNew.this, RecipientLocationActivityNew.class);
        intent.putExtra("order", order);
        intent.putExtra("isPickup", true);
        startActivity(intent);
        finish();
        break;
      //not implemented
      case "shop_item_view":
        break;

      case "checkout":

        break;

      case "rate_score": //show feedback dialog
        showFeedbackDialog();
        break;

    }

  }

  /**
   * Opens the feedback dialog with an empty FeedBackItem. Submitting goes to submitFeedback, which
   * finishes only on success, while closing the dialog finishes at once.
   */
  private void showFeedbackDialog() {
    final FeedbackViewDialog dialog = new FeedbackViewDialog();
    FeedBackItem feedBackItem = new FeedBackItem();
    dialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
      @Override
      public void onSubmit(FeedBackItem fItem) {
        submitFeedback(fItem);
      }

      @Override
      public void onClose() {
          finish();
      }
    });

    if (getSupportFragmentManager() != null) {
      dialog.show(getSupportFragmentManager(), "feedback_dialog");
      dialog.setFeedBackItem(feedBackItem);
    }

  }

/**
 * Sends the feedback tagged with order.getId(); only success finishes, so a failed send leaves
 * this screen open.
 */
private void submitFeedback(FeedBackItem feedbackItem) {
  new SendCustomerFeedbackTask(this,userService,feedbackItem,order.getId()) {
    @Override
    protected void onSuccess(Boolean stringResponsePackageNewDto) throws Exception {
      super.onSuccess(stringResponsePackageNewDto);
     finish();
    }
  }.get();
}
  /**
   * Relies on callDriver having checked the order, the driver and the phone; the screen closes
   * right after handing the number to ApiUtils.callPhone.
   */
  private void dialDriverPhone() {
    ApiUtils.callPhone(this, order.getDriver().getPhone());
        finish();
      }




  /**
   * Runs on MyTask's background thread and reports the push log id as "viewed". A failure closes
   * this screen, while a false result is only logged.
   */
  private void markPushLogViewed() {
    new PushLogUpdateTask(this, userService, pushLogId,"viewed"){

      @Override
      protected void handleException(Exception e) {
        super.handleException(e);
        Log.d("Wing", "Push Log UNSuccessfully update (VIEwED) exception......");
        finish();

      }

      @Override
      protected void onSuccess(Boolean aBoolean) throws Exception {
        super.onSuccess(aBoolean);
        if(aBoolean){
          Log.d("Wing", "Push Log Successfully update (VIEwED)......");

        }else {
          Log.d("Wing", "Push Log UNSuccessfully update (VIEwED) false......");

        }
      }
    }.execute();
  }

  /**
   * The isPickup flag set by the dialog listeners is passed to UpdateTimeSlotNewTask together with
   * the order number. Success reopens the order details for orderId and closes this screen;
   * failure does nothing beyond the base handling.
   */
  private void updateTimeSlot(TimeSlot time, Boolean isPickup) {
    new UpdateTimeSlotNewTask(this, publicService, time, order.getOrderNumber(), isPickup) {
      @Override
      protected void handleException(Exception e) {
        super.handleException(e);
        //failed to update timeslot
      }

      @Override
      protected void onSuccess(Boolean aBoolean) {
        super.onSuccess(aBoolean);
        Intent intent = new Intent(ActionPushActivityNew.this, OrderDetailsActivityNew.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
        finish();

      }
    }.execute();
  }


  /**
   * Called at the start of every handleIntent; it cancels only the notification with id 1.
   */
  public void cancelNotification() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(1);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Layout direction follows the stored locale: right-to-left only for "ar", left-to-right for
    // everything else.
    if ("ar".equals(PreferenceUtils.getLocale())){
      getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }else{
      getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

    }

    ButterKnife.bind(this);

    setContentView(R.layout.status_update_view);
    LinearLayout llTransparent = (LinearLayout) findViewById(R.id.layerTransparent);
    // Alpha 0 hides this layer, so the screen shows nothing of its own while the order loads.
    llTransparent.setAlpha(0);

    // Registered before handleIntent so that a broadcast arriving during the first load is
    // handled; as a non-exported receiver it does not receive broadcasts sent by other apps.
    registerReceiver(pushReceiver, new IntentFilter("PushActions"),
        Context.RECEIVER_NOT_EXPORTED);

    handleIntent(getIntent());
  }


  @Override
  protected void onDestroy() {
    try {
      // Any exception from unregistering is ignored, so onDestroy always reaches
      // super.onDestroy().
      unregisterReceiver(pushReceiver);
    } catch (Exception e) {

    }

    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this newer intent.
    setIntent(intent);
    handleIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow behaves the same as Back.
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
