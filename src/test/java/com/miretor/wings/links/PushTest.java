/*
 * Drives the app's messaging service in Robolectric the way FCM would, then checks what it leaves
 * behind: the notification posted, the screen its tap or buttons open, the push log status on the
 * stub server, and the device registration. push builds a data message from key/value pairs and
 * hands it to a newly set-up service. notification reads back what was posted under an id, and
 * opens unwraps the intent a PendingIntent would fire. Tests chain these three, start the opened
 * activity and wait for what it launches, with server state coming from the base class's stub
 * server.
 */
package com.miretor.wings.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.miretor.wings.MyGcmListenerService;
import com.miretor.wings.stubserver.Order;
import com.miretor.wings.ui.ActionPushActivityNew;
import com.miretor.wings.ui.AssignDriverActivity;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.RecipientLocationActivityNew;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Pushes, their notifications' buttons and the push token. */
public class PushTest extends LinkJobTest {

    /** Hands a data message to the app's messaging service, as FCM does. */
    static void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key and value, so ("title", "News") becomes title=News. An odd count
        // reads one past the end of the array and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        // setupService creates and starts a new service instance for each message. The builder
        // needs a recipient address, which here is only a label.
        Robolectric.setupService(MyGcmListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("wings@fcm").setData(data).build());
    }

    static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow keeps posted notifications by id. Null means nothing was posted
        // under that id, and the callers' field reads would then throw.
        return shadowOf(nm).getNotification(id);
    }

    static Intent opens(PendingIntent pendingIntent) {
        // getSavedIntent returns the intent the PendingIntent was made from, so tests can check
        // its target and extras without sending it.
        return shadowOf(pendingIntent).getSavedIntent();
    }

    /**
     * A push about an order (its log marked received on the server) and a general one;
     * a push with no order goes to the home screen, and an order push without a type still shows.
     */
    @Test
    public void pushShowsANotificationThatOpensTheRightScreen() {
        Order order = placeOrder("Rana Haddad", RECIPIENT_PHONE);
        long log = server.addPushLog(SENDER, "Driver assigned");
        // Carries order_id and push_log_id, so the notification is keyed by the order and the
        // server's log entry is expected to move to received.
        push("title", "Driver assigned", "message", "Karim is on his way", "type", "accepted",
                "order_id", String.valueOf(order.id()), "push_log_id", String.valueOf(log));
        // The order push is looked up under the order id cast to int. The general push below is
        // looked up under 0.
        Notification n = notification((int) order.id());
        assertEquals("Karim is on his way", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AssignDriverActivity.class, classOf(opens(n.contentIntent)));
        assertEquals(order.id(), opens(n.contentIntent).getLongExtra("order_id", 0));
        // The status update reaches the server asynchronously, hence the wait instead of a direct
        // check.
        assertTrue(idleUntil(() -> "received".equals(server.pushLogs().get(log).get("status").getAsString())));

        // With no order_id, the notification is expected under id 0 and opens HomeActivity.
        push("title", "News", "message", "Free delivery this weekend", "type", "promo");
        n = notification(0);
        assertEquals("Free delivery this weekend", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class, classOf(opens(n.contentIntent)));

        // Same order without a type: the test expects it to show and to open the same screen as
        // the accepted push.
        push("title", "Update", "message", "Your parcel is on the way", "order_id", String.valueOf(order.id()));
        n = notification((int) order.id());
        assertEquals("Your parcel is on the way", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AssignDriverActivity.class, classOf(opens(n.contentIntent)));
    }

    /**
     * Each button of an action push, as ActionPushActivityNew carries it out; a push with
     * fewer button titles than actions still shows all its buttons.
     */
    @Test
    public void notificationButtonsActOnTheOrder() {
        Order order = placeOrder("Rana Haddad", RECIPIENT_PHONE);
        long log = server.addPushLog(SENDER, "Your order");
        // Rows pair an action name with the activity the action screen should start for it. Each
        // assertion's message names the action, so a failure says which one.
        String[][] expected = {
                {"order_details", OrderDetailsActivityNew.class.getName()},
                {"track_on_map", OrderDetailsActivityNew.class.getName()},
                {"track_shipment", OrderHistoryActivityNew.class.getName()},
                {"change_drop_off_address", RecipientLocationActivityNew.class.getName()},
                {"change_pickup_address", RecipientLocationActivityNew.class.getName()},
                {"new_order", HomeActivity.class.getName()}};
        // There are three actions per push, so i takes 0 and 3. Two pushes cover all six rows,
        // with button b mapping to row i + b.
        for (int i = 0; i < expected.length; i += 3) {
            push("title", "Your order", "message", "What next?", "type", "accepted", "order_id", String.valueOf(order.id()),
                    "code", order.orderNumber(), "push_log_id", String.valueOf(log),
                    "actions", expected[i][0] + "," + expected[i + 1][0] + "," + expected[i + 2][0],
                    "action_titles", "One~Two~Three");
            // Action pushes are read back from notification id 1, not from the order id.
            Notification.Action[] buttons = notification(1).actions;
            assertEquals(3, buttons.length);
            for (int b = 0; b < 3; b++) {
                // Titles come from action_titles split on '~', in the same order as the actions.
                assertEquals(new String[]{"One", "Two", "Three"}[b], buttons[b].title.toString());
                // Each button's saved intent is run through ActionPushActivityNew, which must
                // start the activity listed for that action.
                Activity screen = Robolectric.buildActivity(ActionPushActivityNew.class, opens(buttons[b].actionIntent)).setup().get();
                Intent next = waitForNextActivity(screen);
                assertEquals(expected[i + b][0], expected[i + b][1], next.getComponent().getClassName());
            }
        }
        // Once the buttons have been opened, the push log is expected to reach viewed.
        assertTrue(idleUntil(() -> "viewed".equals(server.pushLogs().get(log).get("status").getAsString())));

        push("title", "Your order", "message", "Call?", "type", "accepted", "order_id", String.valueOf(order.id()),
                "actions", "call_the_driver", "action_titles", "Call");
        Intent call = opens(notification(1).actions[0].actionIntent);
        Activity screen = Robolectric.buildActivity(ActionPushActivityNew.class, call).setup().get();
        // With no driver assigned yet, the call action only shows a toast and finishes.
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("Driver/Supplier phone number haven't yet", ShadowToast.getTextOfLatestToast());
        // After a driver is assigned, the same saved intent leads to a dial intent for the
        // driver's number.
        server.assignDriver(order.id(), 7, "Karim", "Saleh", "+971502223333", "D 12345");
        screen = Robolectric.buildActivity(ActionPushActivityNew.class, call).setup().get();
        Intent dial = waitForNextActivity(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+971502223333", dial.getDataString());

        // Two actions with one title: both buttons still appear, and the first takes the only
        // title.
        push("title", "Your order", "message", "Where is it?", "type", "accepted", "order_id", String.valueOf(order.id()),
                "actions", "order_details,track_on_map", "action_titles", "Open");
        Notification shown = notification(1);
        assertEquals("Where is it?", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, shown.actions.length);
        assertEquals("Open", shown.actions[0].title.toString());
    }

    /** A new token of a signed-in device is registered with the server; signed out, nothing is sent. */
    @Test
    public void newTokenIsRegisteredWithTheServer() {
        Robolectric.setupService(MyGcmListenerService.class).onNewToken("token-before-sign-in");
        // Idling the main looper lets any send triggered by the token run first. A null here
        // therefore means nothing was sent, not merely "not yet".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(server.lastRequest("/api/v1/customer/register_device"));

        signIn(SENDER, "secret12");
        Robolectric.setupService(MyGcmListenerService.class).onNewToken("token-1");
        // After sign-in, the token is expected as the customer's only device.
        assertTrue(idleUntil(() -> server.customer(SENDER).devices().size() == 1));
        assertEquals("token-1", server.customer(SENDER).devices().get(0).get("reg_id").getAsString());
        Robolectric.setupService(MyGcmListenerService.class).onNewToken("token-2");
        // A second token replaces the first instead of adding a device, so the count stays 1.
        assertTrue(idleUntil(() -> "token-2".equals(server.customer(SENDER).devices().get(0).get("reg_id").getAsString())));
        assertEquals(1, server.customer(SENDER).devices().size());
        assertEquals("CUSTOMER_ANDROID", server.customer(SENDER).devices().get(0).get("device_type").getAsString());
    }
}
