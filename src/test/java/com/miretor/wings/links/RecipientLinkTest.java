/*
 * Opens recipient and sender links as the device would and follows the activities they start,
 * checking both the route chosen and what the stub server receives. openLink starts the link
 * handler, waitForNextActivity reads the intent it launches, and tests rebuild that intent into a
 * live activity to go on. The route depends on the recipient: an account stored on the device, a
 * known customer without one, or a phone with no customer.
 */
package com.miretor.wings.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.stubserver.Order;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.LocationSuccessChangeActivity;
import com.miretor.wings.ui.RecipientActivateActivity;
import com.miretor.wings.ui.RescheduleUpdateInfoActivityNew;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.RecipientLocationActivityNew;
import com.miretor.wings.ui.RecipientRegistrationActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The links a recipient gets, and what they lead to. */
public class RecipientLinkTest extends LinkJobTest {

    /** An active recipient with a session, one without, an inactive one, an unknown id. */
    @Test
    public void trackingLinkSendsEachRecipientItsOwnWay() {
        Order withSession = placeOrder("Rana Haddad", RECIPIENT_PHONE);
        // deviceAccount puts the recipient's account on the device, so the link is expected to
        // skip login.
        deviceAccount("rana@delivery.example", "rana1234", RECIPIENT_PHONE);
        Activity activate = openLink("https://delivery.example/n/" + withSession.publicId());
        assertTrue(activate instanceof RecipientActivateActivity);
        Intent next = waitForNextActivity(activate);
        assertEquals(RecipientLocationActivityNew.class, classOf(next));
        // The default of true makes this fail if the extra is missing, so it proves isPickup is
        // really false (the drop-off side).
        assertEquals(false, next.getBooleanExtra("isPickup", true));

        server.addCustomer("omar@delivery.example", "omar1234", "Omar", "Nasser", "+971507770000");
        Order noSession = placeOrder("Omar Nasser", "+971507770000");
        // Omar is a customer but has no account on the device, so he is sent to log in with his
        // username filled in. The http form of the link is expected to work like https.
        next = waitForNextActivity(openLink("http://delivery.example/n/" + noSession.publicId()));
        assertEquals(LoginRecipientActivity.class, classOf(next));
        assertEquals("omar@delivery.example", next.getStringExtra("username"));

        Order inactive = placeOrder("Lina Aziz", "+971506660000");
        // No customer has this phone, so the /l/ path leads to registration, carrying a User with
        // that phone.
        next = waitForNextActivity(openLink("https://delivery.example/l/" + inactive.publicId()));
        assertEquals(RecipientRegistrationActivity.class, classOf(next));
        assertEquals("+971506660000", ((User) next.getSerializableExtra("user")).getPhone());

        Activity unknown = openLink("https://delivery.example/n/NOSUCHID");
        // An unknown id still starts some screen, and the app's "cannot be viewed" toast appears.
        assertNotNull(waitForNextActivity(unknown));
        assertEquals("Sorry, but the order can not be viewed currently", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The recipient confirms the drop-off address as it is; the sender changes the pickup
     * street through the form, once leaving the street empty (the app's message, nothing sent).
     */
    @Test
    public void locationChangeReachesTheServer() {
        Order order = placeOrder("Rana Haddad", RECIPIENT_PHONE);
        String locationPath = "/api/v2/customer/order/" + order.orderNumber() + "/location";
        // The courier link with action=change_pickup_address passes through the reschedule screen
        // before the location form.
        Intent next = waitForNextActivity(openLink("https://courier.example/wdl/" + order.publicId() + "?action=change_pickup_address"));
        assertEquals(RescheduleUpdateInfoActivityNew.class, classOf(next));
        next = waitForNextActivity(Robolectric.buildActivity(classOf(next), next).setup().get());
        assertEquals(RecipientLocationActivityNew.class, classOf(next));
        Activity location = Robolectric.buildActivity(classOf(next), next).setup().get();
        // Seeing the sender's name confirms the form is on the pickup side.
        assertTrue(texts(location).contains("Sam Sender"));
        click(location, "btnChange");
        click(location, "btnNext");
        // With an empty street, the app's required-street message appears and no request reaches
        // the location path.
        type(location, "et_street", "");
        click(location, "btn_done");
        assertEquals(location.getString(com.miretor.wings.R.string.required_recipient_street), ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastRequest(locationPath));
        type(location, "et_street", "Al Wasl Road");
        click(location, "btn_done");
        next = waitForNextActivity(location);
        assertEquals(LocationSuccessChangeActivity.class, classOf(next));
        // The new street is stored on the order's sender, the pickup party.
        assertEquals("Al Wasl Road", server.order(order.id()).sender().get("street").getAsString());

        deviceAccount("rana@delivery.example", "rana1234", RECIPIENT_PHONE);
        next = waitForNextActivity(openLink("https://delivery.example/n/" + order.publicId()));
        location = Robolectric.buildActivity(classOf(next), next).setup().get();
        JsonObject before = server.order(order.id()).recipient();
        // Confirming without changes still sends a request, with pickup false, and leaves the
        // recipient's latitude as it was.
        click(location, "btnConfirm");
        next = waitForNextActivity(location);
        assertEquals(LocationSuccessChangeActivity.class, classOf(next));
        assertEquals(false, server.lastRequest(locationPath).json().getAsJsonObject().get("pickup").getAsBoolean());
        assertEquals(before.get("lat"), server.order(order.id()).recipient().get("lat"));
    }

    /** The confirmation offers the order's details, home and a new booking. */
    @Test
    public void locationChangedConfirmationOffersItsWays() {
        Order order = placeOrder("Rana Haddad", RECIPIENT_PHONE);
        Intent shown = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LocationSuccessChangeActivity.class)
                .putExtra("orderId", order.id());
        // Each button is tried on a freshly built activity, since every click moves on from the
        // screen.
        Activity success = Robolectric.buildActivity(LocationSuccessChangeActivity.class, shown).setup().get();
        assertTrue(texts(success).containsAll(java.util.Arrays.asList("New booking", "Order details", "My orders")));
        click(success, "btnDetails");
        Intent next = waitForNextActivity(success);
        assertEquals(OrderDetailsActivityNew.class, classOf(next));
        success = Robolectric.buildActivity(LocationSuccessChangeActivity.class, shown).setup().get();
        click(success, "btnBook");
        // No wait here: the book button's intent is expected right after the click, a HomeActivity
        // with the launcher category.
        next = shadowOf(success).getNextStartedActivity();
        assertEquals(HomeActivity.class, classOf(next));
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
        success = Robolectric.buildActivity(LocationSuccessChangeActivity.class, shown).setup().get();
        click(success, "btnOrders");
        assertEquals(HomeActivity.class, classOf(shadowOf(success).getNextStartedActivity()));
        // My orders also finishes the confirmation screen.
        assertTrue(success.isFinishing());
    }
}
