/*
 * Checks link and push routing through the helpers of LinkJobTest: a promo link applying its code
 * on home, the link host choosing the app profile, the path prefix on the courier host choosing
 * between a recipient check and the order, and an order-success push that depends on the customer
 * app being installed. Results are read from Robolectric's captured toasts, logs, started
 * activities and broadcasts, and from PreferenceUtils. Sub-steps within a test share that state,
 * so some steps clear it before the next check.
 */
package com.miretor.wings.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.stubserver.Order;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.RecipientActivateActivity;
import com.miretor.wings.ui.RecipientRegistrationActivity;
import com.miretor.wings.ui.RescheduleUpdateActivity;
import com.miretor.wings.ui.RescheduleUpdateInfoActivityNew;
import com.miretor.wings.ui.order.OrderSuccessActivity;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/** A promo link, and the routing rules of links and pushes. */
public class DeepLinkTest extends LinkJobTest {

    /**
     * Joins every message logged under the tag "Wing" into one string, so contains() can search
     * across all the entries.
     */
    private static String wingLog() {
        return ShadowLog.getLogsForTag("Wing").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** Creates the home screen a link opens (its promo handling is in onCreate) and returns its intent. */
    private Intent startHome(String link) {
        Intent home = linkTarget(link);
        // Only create() is run, which is enough for the promo handling; the intent is returned so
        // its target class can be checked.
        Robolectric.buildActivity(HomeActivity.class, home).create();
        return home;
    }

    /**
     * A promo link applies its code on the home screen, a plain one only opens home; the
     * DeepLinkReceiver hears of each dispatch, a link no @DeepLink declares included.
     */
    @Test
    public void promoLinkAppliesItsCodeAndTheReceiverHearsEachLink() {
        signIn(SENDER, "secret12");
        assertEquals(HomeActivity.class, classOf(startHome("wing://shipping.example/f/promo?action=apply_promo&promo_code=SPRING10")));
        assertEquals("\"SPRING10\" promo code has been applied.", ShadowToast.getTextOfLatestToast());
        // The applied code is also stored in preferences.
        assertEquals("SPRING10", PreferenceUtils.getPromoCode().getCode());
        assertTrue(wingLog().contains("Success deep linking: wing://shipping.example/f/promo?action=apply_promo&promo_code=SPRING10"));

        // Clearing the stored promo means the following null check reflects only what the plain
        // link did.
        PreferenceUtils.savePromoCode(null);
        assertEquals(HomeActivity.class, classOf(startHome("wing://shipping.example/f/offers?action=show")));
        assertNull(PreferenceUtils.getPromoCode());

        // This link leads to no started activity and is logged as an error.
        assertNull(linkTarget("http://wp2.delivery.example/l/ABC"));
        assertTrue(wingLog().contains("Error deep linking: http://wp2.delivery.example/l/ABC"));
    }

    /** A wp2. host switches the app to profile 2, the main host back to profile 1. */
    @Test
    public void linkHostSelectsTheProfile() {
        Order order = placeOrder("Rana Haddad", RECIPIENT_PHONE);
        Activity first = openLink("https://wp2.delivery.example/l/" + order.publicId());
        assertTrue(first instanceof RecipientActivateActivity);
        // The Integer from preferences is unboxed so that assertEquals compares ints.
        assertEquals(2, (int) PreferenceUtils.getProfileNumber());
        // The follow-on start is taken from the queue before the next link opens, so the second
        // link is judged on its own.
        waitForNextActivity(first);
        openLink("http://delivery.example/n/" + order.publicId());
        assertEquals(1, (int) PreferenceUtils.getProfileNumber());
    }

    /** On the courier host, /l/ first checks the recipient; /wdl/ goes straight to the order. */
    @Test
    public void courierLinkPrefixChoosesRecipientCheckOrOrder() throws Exception {
        // The recipient is given an account first, so the /l/ check sends them to log in.
        server.addCustomer("omar@delivery.example", "omar1234", "Omar", "Nasser", "+971507770000");
        Order order = placeOrder("Omar Nasser", "+971507770000");
        Activity recipient = openLink("http://wp2.courier.example/l/" + order.publicId() + "?action=order_details");
        assertTrue(recipient instanceof RescheduleUpdateActivity);
        assertEquals(LoginRecipientActivity.class, classOf(waitForNextActivity(recipient)));
        Intent info = waitForNextActivity(openLink("http://wp2.courier.example/wdl/" + order.publicId() + "?action=order_details"));
        assertEquals(RescheduleUpdateInfoActivityNew.class, classOf(info));
        // The link's query travels on as the "params" extra, without the leading question mark.
        assertEquals("action=order_details", info.getStringExtra("params"));

        // This recipient has no account, so the check leads to the registration form instead.
        Order inactive = placeOrder("Lina Aziz", "+971506660000");
        Activity check = openLink("http://wp2.courier.example/l/" + inactive.publicId() + "?action=order_details");
        Intent form = waitForNextActivity(check);
        assertEquals(RecipientRegistrationActivity.class, classOf(form));
        Activity registration = Robolectric.buildActivity(RecipientRegistrationActivity.class, form).setup().get();
        type(registration, "recipient_email", "lina@example.com");
        type(registration, "recipient_username", "lina@example.com");
        type(registration, "et_password", "linapass1");
        click(registration, "btnSignUp");
        assertTrue(idleUntil(registration::isFinishing));
        // Separately built activities don't pass results to each other, so the registration's
        // result is handed to the checking screen by hand.
        shadowOf(check).receiveResult(form, shadowOf(registration).getResultCode(), shadowOf(registration).getResultIntent());
        assertEquals(RescheduleUpdateInfoActivityNew.class, classOf(waitForNextActivity(check)));
        // Waiting and idling gives any delayed second start time to show up; the assertion expects
        // none.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("the order opens once", shadowOf(check).getNextStartedActivity());
    }

    /**
     * An order-success push ("awaiting_confirmation") shows only when the customer app is
     * installed; it then opens the order-success screen and tells listeners the fetch status.
     */
    @Test
    public void orderSuccessPushNeedsTheCustomerApp() {
        PushTest.push("title", "Item found", "message", "Please confirm the price", "type", "awaiting_confirmation", "order_id", "41");
        // Before the customer app is installed, the push leaves no notification for its order id.
        assertNull(PushTest.notification(41));
        PackageInfo customerApp = new PackageInfo();
        customerApp.packageName = "com.oun.customer";
        // Installing a package with that name through the shadow package manager is what makes the
        // second push show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(customerApp);
        PushTest.push("title", "Item found", "message", "Please confirm the price", "type", "awaiting_confirmation", "order_id", "42");
        assertEquals(OrderSuccessActivity.class, classOf(PushTest.opens(PushTest.notification(42).contentIntent)));
        // The application shadow records every sent broadcast; the first one with the FetchStatus
        // action is taken.
        Intent status = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "FetchStatus".equals(i.getAction())).findFirst().get();
        // The order id travels as a long, and 0 is returned if it is missing.
        assertEquals(42L, status.getLongExtra("order_id", 0));
    }
}
