/*
 * Receives Firebase Cloud Messaging pushes, turns their data payload into system notifications,
 * and forwards refreshed tokens. onMessageReceived reads the string map, parses order_id and
 * push_log_id, reports receipt of logged pushes through the injected userService, then picks one
 * of four builders: action buttons, order success, assign driver or home. The builders follow one
 * pattern: default sound, auto-cancel, a big picture fetched synchronously when an image URL is
 * given, a small icon chosen by API level, and channel creation on Android O and later. onCreate
 * must inject userService before any push arrives, and onNewToken hands a new token to
 * MyJobService through a scheduled job.
 */
package com.miretor.wings;

import android.accounts.AccountManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ActionPushActivityNew;
import com.miretor.wings.ui.AssignDriverActivity;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.OrderSuccessActivity;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class MyGcmListenerService extends FirebaseMessagingService {

    /**
     * Filled by onCreate through the application component and read only by logPushReceived's
     * background call.
     */
    @Inject
    UserService userService;

    /**
     * Each call returns a fresh intent, so the up to three action buttons never share extras.
     */
    private Intent newActionPushIntent() {return new Intent(this, ActionPushActivityNew.class);}

    /**
     * Reports the push with this log id as "received", but only when a device account exists. The
     * request runs in a MyRoboAsyncTask on the application object, and its outcome is only logged,
     * so a failed report is not retried.
     */
    private void logPushReceived(final Long pushLogId){
        AccountManager am = android.accounts.AccountManager.get(getApplicationContext());
        if (!AccountUtils.hasAccount(am)) return;

        final MyRoboAsyncTask myRoboAsyncTask = new MyRoboAsyncTask(WingApplication.getApplication()) {

            @Override
            public Object call() throws RequestException, JSONException, IOException {
                // The account is read again when the task runs, and the update is skipped if it is
                // gone by then.
                if (AccountUtils.getAccount(MyGcmListenerService.this) != null) {
                    userService.updatePushLogStatus(pushLogId, "received");
                }
                return null;
            }

            @Override
            protected void onException(final Exception e) {
                super.onException(e);
                Log.d("Wing", "Push Log UNSuccessfully update (ReceivED) exception......");
            }

            /**
             * When things went fine
             *
             */
            @Override
            protected void onSuccess(final Object item) throws Exception {
                super.onSuccess(item);
                Log.d("Wing", "Push Log Successfully update (ReceivED) ......");

            }
        };
        myRoboAsyncTask.execute();
    }

    /**
     * Crops a bitmap to a circle for the large icon. An opaque disc is drawn on a transparent
     * canvas of the same size, then the source is drawn with SRC_IN, which keeps source pixels
     * only where the disc is. The radius is half the width: for a 100x60 image the disc centred at
     * (50,30) with radius 50 overflows the height, so the top and bottom edges come out flat.
     */
    private Bitmap makeCircleBitmap(Bitmap originalBitmap) {
        final Bitmap outPutBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(outPutBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        // Only the alpha of this paint matters, because SRC_IN replaces the colour with the source
        // pixels.
        paint.setColor(0xFF424242);


        canvas.drawCircle(originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2,
                originalBitmap.getWidth() / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, rect, rect, paint);
        return outPutBitmap;
    }

    /**
     * Display Order Success Notification
     */
    private void showOrderSuccessNotification(final String message,
                                              final String title,
                                              final Long orderId,
                                              final String type,
                                              final String image_url) {

        final Intent intent = new Intent(this, OrderSuccessActivity.class);

        intent.putExtra("order_id", orderId);
        intent.putExtra("push_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The order id cast to int is both the request code and the notification id, so a new push
        // for the same order replaces the earlier notification. FLAG_ONE_SHOT lets the tap be used
        // once. The caller only passes a non-null positive id.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, orderId.intValue() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.update_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true); //Automatically remove
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        //Setup BigText Styles
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        if(TextUtils.isEmpty(image_url)){
            notificationBuilder.setStyle(bigTextStyle);
        } else {
            try {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                // Picasso's get() loads synchronously and must not run on the main thread; FCM
                // delivers onMessageReceived on a worker thread. A failed download falls back to
                // the text style.
                Bitmap bitmap = Picasso.get().load(image_url).get();
                bigPictureStyle.bigPicture(bitmap);
                notificationBuilder.setStyle(bigPictureStyle);
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(bigTextStyle);
            }
        }

        // Before Lollipop the launcher icon is used; from Lollipop on, the other icon is used
        // together with an accent colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_tutsi);
            notificationBuilder.setColor(Color.parseColor("#252947"));
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The channel name here is the push title. Creating a channel again with an
                // existing id does not add a second channel.
                NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(orderId.intValue() /* ID of notification */, notificationBuilder.build());
        }

        // The implicit "FetchStatus" broadcast and the EventBus RefreshEvent tell open screens
        // that this order changed. Both are sent even when no notification manager was found.
        Intent i = new Intent();
        i.setAction("FetchStatus");
        i.putExtra("push_type", type);
        i.putExtra("order_id", orderId);

        sendBroadcast(i);

        EventBus.getDefault().post(new RefreshEvent());

    }

    /**
     * Display Home Notification
     */
    private void showHomeNotification(final String message,
                                       final String image_url) {

        // Request code and notification id are both 0, so each home push replaces the previous one
        // and its tap intent.
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle(getString(R.string.notification_title));
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true); //Automatically remove
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        //Setup BigText Styles
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        if(TextUtils.isEmpty(image_url)){
            notificationBuilder.setStyle(bigTextStyle);
        } else {
            try {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                Bitmap bitmap = Picasso.get().load(image_url).get();
                bigPictureStyle.bigPicture(bitmap);
                notificationBuilder.setStyle(bigPictureStyle);
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(bigTextStyle);
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_tutsi);
            notificationBuilder.setColor(Color.parseColor("#252947"));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.notification_title), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        }
    }


    /**
     * Display Assign Driver Notification
     */
    private void showAssignDriverNotification(final String message,
                                              final Long orderId,
                                              final String type,
                                              final String image_url){

        final Intent intent = new Intent(this, AssignDriverActivity.class);
        intent.putExtra("push_type", type);
        intent.putExtra("order_id", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses the same id scheme as the order-success notification, so a later push for the same
        // order replaces this one even when it opens a different activity.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, orderId.intValue() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.update_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle(getString(R.string.notification_title));
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true); //Automatically remove
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        //Setup BigText Styles
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
        notificationStyle.bigText(message);

        if(TextUtils.isEmpty(image_url)){
            notificationBuilder.setStyle(notificationStyle);
        } else {
            try {

                NotificationCompat.BigPictureStyle notificationStyleImage = new NotificationCompat.BigPictureStyle();
                Bitmap bitmap = Picasso.get().load(image_url).get();
                notificationStyleImage.bigPicture(bitmap);
                notificationBuilder.setStyle(notificationStyleImage);

            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(notificationStyle);
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_tutsi);
            notificationBuilder.setColor(Color.parseColor("#252947"));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.notification_title), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(orderId.intValue() /* ID of notification */, notificationBuilder.build());

        }

        // Listeners for this action receive the push type and order id.
        final Intent i = new Intent();
        i.setAction("com.miretor.wingdriver.NewOrder");
        i.putExtra("push_type", type);
        i.putExtra("order_id", orderId);
        sendBroadcast(i);

        //ensure the refresh UI
        EventBus.getDefault().post(new RefreshEvent());

    }

    /**
     * Display action Notification
     *
     * @param message, what to display in the Notification
     */
    private void showActionsNotification(final String message,
                                         final String image_url,
                                         final String title,
                                         final Long orderId,
                                         final String type,
                                         final String actions,
                                         final String actionTitles,
                                         final String code,
                                         final Long pushLogId,
                                         final String thumbUrl) {

        // actions is a comma list of which at most three entries are used, and titles are a "~"
        // list matched to it by position. For example, actions "accept,reject" with titles
        // "Accept~Reject" give two buttons, while the same actions with null titles give two
        // buttons with empty labels. split drops trailing empty parts, so "a,b," counts as two.
        // The first entry is always used, so an empty actions string still yields one button whose
        // action is "".
        final List<String> _actions = new ArrayList<String>(Arrays.asList(actions.split(",")));
        final Integer actionCount = _actions.size();
        final String action1 = _actions.get(0);
        final String action2 = actionCount > 1? _actions.get(1) :"";
        final String action3 = actionCount > 2 ? _actions.get(2): "";


        // Null titles become "", which splits into a single empty title.
        final List<String> _actionTitles = new ArrayList<String>(Arrays.asList((actionTitles == null ? "" : actionTitles).split("~")));

        final String actionTitle1 = _actionTitles.size() > 0 ? _actionTitles.get(0) : "";
        // Titles are indexed by the count of actions. A missing title is left empty.
        final String actionTitle2 = actionCount > 1 && _actionTitles.size() > 1 ? _actionTitles.get(1) :"";
        final String actionTitle3 = actionCount > 2 && _actionTitles.size() > 2 ? _actionTitles.get(2):"";

        String channelId = getString(R.string.update_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true); //Automatically remove
        notificationBuilder.setSound(soundUri);

        final Intent intent = newActionPushIntent();

        intent.putExtra("order_id", orderId);
        intent.putExtra("order_number", code);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("image", image_url);
        intent.putExtra("actions", action1);
        intent.putExtra("action_titles", actionTitle1);
        intent.putExtra("pushLogId", pushLogId);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The three PendingIntents share one request code, so their distinct actions are what keep
        // them apart. With equal actions, FLAG_UPDATE_CURRENT would merge them into one
        // PendingIntent carrying the last extras. A null order id uses request code 0.
        intent.setAction("push_click_1");
        PendingIntent openPendingIntent = PendingIntent.getActivity(this, orderId != null ? orderId.intValue() : 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.addAction(
                new NotificationCompat.Action.Builder(0, actionTitle1, openPendingIntent).build()
        );


        if(actionCount > 1){

            Intent intent2 = newActionPushIntent();
            intent2.putExtra("order_id", orderId);
            intent2.putExtra("order_number", code);
            intent2.putExtra("title", title);
            intent2.putExtra("message", message);
            intent2.putExtra("image", image_url);
            intent2.putExtra("actions", action2);
            intent2.putExtra("action_titles", actionTitle2);
            intent2.putExtra("pushLogId", pushLogId);
            intent2.setAction("push_click_2");
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent openPendingIntent2 = PendingIntent.getActivity(this, orderId != null ? orderId.intValue() : 0, intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.addAction(
                    new NotificationCompat.Action.Builder(0, actionTitle2, openPendingIntent2).build()
            );

        }



        if(actionCount > 2){

            Intent intent3 = newActionPushIntent();
            intent3.putExtra("order_id", orderId);
            intent3.putExtra("order_number", code);
            intent3.putExtra("title", title);
            intent3.putExtra("message", message);
            intent3.putExtra("image", image_url);
            intent3.putExtra("actions", action3);
            intent3.putExtra("action_titles", actionTitle3);
            intent3.putExtra("pushLogId", pushLogId);
            intent3.setAction("push_click_3");
            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent openPendingIntent3 = PendingIntent.getActivity(this, orderId != null ? orderId.intValue() : 0, intent3,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.addAction(
                    new NotificationCompat.Action.Builder(0, actionTitle3, openPendingIntent3).build()
            );

        }



        // The thumbnail is read directly over a URL connection, decoded, and cropped to a circle
        // for the large icon. Data that cannot be decoded gives null and no icon. Any IOException,
        // including a malformed URL, is printed and the notification is built without the icon.
        if(!TextUtils.isEmpty(thumbUrl)){
            try {
                URL url = new URL(thumbUrl);
                try (InputStream in = url.openConnection().getInputStream()) {
                    Bitmap image = BitmapFactory.decodeStream(in);
                    if (image != null) {
                        notificationBuilder.setLargeIcon(makeCircleBitmap(image));
                    }
                }
            }catch(IOException e)
            {
                System.out.println(e);
            }
        }

        //Setup BigText Styles
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        if(TextUtils.isEmpty(image_url)){
            notificationBuilder.setStyle(bigTextStyle);
        } else {

            try {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                Bitmap bitmap = Picasso.get().load(image_url).get();
                bigPictureStyle.bigPicture(bitmap);

                notificationBuilder.setStyle(bigPictureStyle);

            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(bigTextStyle);
            }

        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_tutsi);
            notificationBuilder.setColor(Color.parseColor("#252947"));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.notification_title), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 1 means each action push replaces the previous action notification,
            // whatever its order.
            notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());

        }


    }

    @Override
    public void onCreate() {
        // Injection runs right after super.onCreate and before any message is handled, because
        // logPushReceived needs userService.
        super.onCreate();
        ((WingApplication)WingApplication.getApplicationCtx()).getApplicationComponent().inject(this);
    }

    /**
     * Called when message is received.
     *
     * @param message RemoteMessage object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // FCM data values are strings, hence the casts below.
        Map data = message.getData();


        final String message_body = (String) data.get("message");
        final String title = (String) data.get("title");
        String image_url = (String) data.get("img_large");
        String type = (String) data.get("type");
        final Long orderId;

        // The order id comes as a string. A non-numeric value is caught here and the push is
        // dropped.
        if(data.containsKey("order_id")) {
            try {
                // A key that is present with a null value is also dropped, because parsing null
                // throws NumberFormatException.
                orderId = Long.valueOf((String) data.get("order_id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
        } else
            orderId = null;

        if(data.containsKey("img_large") && TextUtils.isEmpty(image_url)){
            image_url = (String) data.get("img_large");
        }

        String thumb = "";
        if(data.containsKey("img_thumb") && TextUtils.isEmpty(thumb))
            thumb = (String) data.get("img_thumb");




        Long pushLogId;

        // The receipt report is sent before any notification is built, whichever branch then shows
        // one.
        if(data.containsKey("push_log_id")){
            pushLogId = Long.valueOf((String) data.get("push_log_id"));
            logPushReceived(pushLogId);
        }
        else{
            pushLogId = null;
        }

        try {

            if(!TextUtils.isEmpty("type")){
                // Any push carrying an actions key gets the button notification, whatever its type
                // or order id.
                if( data.containsKey("actions") && !TextUtils.isEmpty("actions") ){
                    showActionsNotification(message_body, image_url, title, orderId, type, (String)data.get("actions"),
                            (String) data.get("action_titles"), (String)data.get("code"), pushLogId, thumb);
                }else {
                    // An awaiting-confirmation push with a positive id shows the order-success
                    // notification only when Helper.isAppInstalled reports that package; otherwise
                    // nothing is shown. For example, order_id "0" fails the id check and falls
                    // through to the home notification.
                    if(orderId != null && orderId > 0 && FetchItemStatus.AWAITING_CONFIRMATION.getText().equals(type)){
                        //Check if Customer app installed
                        if(Helper.isAppInstalled(getApplicationContext(), "com.oun.customer")){
                            showOrderSuccessNotification(message_body, title, orderId, type, image_url);
                        }

                    } else if (orderId != null && orderId > 0){
                        // Other pushes with a positive id get the assign-driver notification, and
                        // those with a missing or non-positive id get the home one.
                        showAssignDriverNotification(message_body, orderId, type, image_url);
                    }else{
                        showHomeNotification(message_body, image_url);
                    }

                }
            }

        }catch (NumberFormatException e){
            e.printStackTrace();
        }


    }

    @Override
    public void onNewToken(String refreshedToken) {

        super.onNewToken(refreshedToken);

        Log.d("NEW_TOKEN=%s", "token refreshed");
        AccountManager am = android.accounts.AccountManager.get(getApplicationContext());
        // Without an account the new token is not forwarded at all.
        if (!AccountUtils.hasAccount(am)) return;

        Bundle bundle = new Bundle();
        bundle.putString("token", refreshedToken);

        Driver googlePlayDriver = new GooglePlayDriver(this);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(googlePlayDriver);
        // The tag includes the current time, so each refresh becomes its own job;
        // setReplaceCurrent only replaces a job with the same tag. MyJobService reads the "token"
        // extra, saves it, registers the device, and asks for a rerun when that fails.
        Job myJob = dispatcher.newJobBuilder()
                .setReplaceCurrent(true)
                .setService(MyJobService.class) // the JobService that will be called
                .setTag("my-job-order-tag-" + System.currentTimeMillis())
                .setExtras(bundle)
                .build();

        // mustSchedule throws instead of returning a result code when scheduling fails.
        dispatcher.mustSchedule(myJob);
    }

}
