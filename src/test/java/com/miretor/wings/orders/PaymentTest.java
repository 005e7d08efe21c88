/*
 * Runs the payment flows from the order details screens against the test server. PayPal goes
 * through a checkout page in a WebView, and card goes through LannotixPayActivity after a
 * phone-state permission prompt. A fetch item is confirmed or rejected on the old details screen.
 * Robolectric's WebView loads nothing, so tapLink reads the page's HTML, follows a link by
 * fetching it and reports the page as finished to the app's WebViewClient. Each test checks both
 * the screens (next activity, finishing, result codes, toasts) and what the server recorded.
 */
package com.miretor.wings.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.miretor.wings.ui.order.PayPalActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;

import org.junit.Test;

import com.miretor.wings.ui.AssignDriverActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.content.pm.PackageManager;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.details.LannotixPayActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Paying an order by PayPal or card, and a fetch item. */
public class PaymentTest extends OrderJobTest {

    /** Follows the link with that id on the page the WebView shows, as the user's tap does. */
    static String tapLink(WebView web, String id) {
        // The pattern needs id directly followed by href, both double-quoted; for id approve, a
        // tag like <a id="approve" href="X"> gives X as group 1.
        Matcher link = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
        // Fails here when the page has no such link, before group(1) would throw.
        assertTrue(link.find());
        // Requests the link target itself, since the shadow WebView does not load it.
        fetch(link.group(1));
        // Hands the target URL to the app's WebViewClient as a finished page, so the screen's
        // client reacts to it as to a real navigation.
        shadowOf(web).getWebViewClient().onPageFinished(web, link.group(1));
        return link.group(1);
    }

    /**
     * An approved PayPal payment takes the user home and closes the order's details, so its Pay
     * button cannot be pressed again; a cancelled one is recorded as such.
     */
    @Test
    public void payByPayPal() {
        signInAnn();
        long approved = placeOrder("Carl Marsh", "paypal");
        long cancelled = placeOrder("Dana Pike", "paypal");

        for (long id : new long[]{approved, cancelled}) {
            OrderDetailsActivityNew details = details(id);
            assertTrue(texts(details).contains("Payment pending"));
            click(details, "payButton");
            Intent intent = waitForNextActivity(details);
            assertEquals(PayPalActivity.class, classOf(intent));
            PayPalActivity paypal = open(intent);
            WebView web = (WebView) view(paypal, "webView");
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/paypal/checkout/"));
            tapLink(web, id == approved ? "approve" : "cancel");
            assertTrue(paypal.isFinishing());
            assertEquals(id == approved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(paypal).getResultCode());
            if (id == approved) {
                // Robolectric does not pass the result back by itself; only the approved result is
                // handed to the details screen.
                shadowOf(details).receiveResult(intent, Activity.RESULT_OK, null);
                assertTrue(details.isFinishing());
                assertEquals(HomeActivity.class, classOf(shadowOf(details).getNextStartedActivity()));
            }
        }
        // The cancelled order is handled second, so its record is the last one.
        JsonObject last = server.payments().get(server.payments().size() - 1);
        assertEquals(cancelled, last.get("order_id").getAsLong());
        assertEquals("cancelled", last.get("status").getAsString());
        // reduce((a, b) -> b) keeps the newest record for the approved order.
        assertEquals("approved", server.payments().stream().filter(p -> p.get("order_id").getAsLong() == approved)
                .reduce((a, b) -> b).get().get("status").getAsString());
        // Approval on the PayPal page alone leaves the order unpaid on the server.
        assertFalse(server.order(approved).paid());
    }

    @Test
    public void payByCardRunsUpToTheUnpaidAnswer() {
        signInAnn();
        long declined = placeOrder("Carl Marsh", "pay_fort");
        long asked = placeOrder("Dana Pike", "pay_fort");

        for (long id : new long[]{declined, asked}) {
            OrderDetailsActivityNew details = details(id);
            click(details, "payButton");
            Intent intent = waitForNextActivity(details);
            assertEquals(LannotixPayActivity.class, classOf(intent));
            assertEquals(id, intent.getLongExtra("order_id", 0));
            LannotixPayActivity card = open(intent);
            assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(card).getLastRequestedPermission().requestedPermissions[0]);
            // The first order denies the permission and the second grants it.
            boolean allow = id == asked;
            // Granting on the application shadow makes later permission checks agree with the
            // granted result passed next.
            if (allow) shadowOf(card.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // Robolectric shows no permission dialog, so the result is delivered by calling the
            // callback directly.
            card.onRequestPermissionsResult(36, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            assertTrue(idleUntil(card::isFinishing));
            // Only the granted case shows this toast, and only that order reaches the card payment
            // records checked below.
            if (allow) assertEquals("Payment was not made: payment service not available", ShadowToast.getTextOfLatestToast());
            // In both cases the details screen, given a cancelled result, closes and opens
            // HomeActivity.
            shadowOf(details).receiveResult(intent, Activity.RESULT_CANCELED, null);
            assertTrue(details.isFinishing());
            assertEquals(HomeActivity.class, classOf(shadowOf(details).getNextStartedActivity()));
        }
        assertEquals(1, server.cardPayments().size());
        assertEquals(asked, server.cardPayments().get(0).get("order_id").getAsLong());
        assertEquals("0123456789abcdef", server.cardPayments().get(0).get("device_id").getAsString());
        assertFalse(server.order(asked).paid());
    }

    /** The old details screen, as a push about the order opens it through AssignDriverActivity. */
    static OrderDetailsActivity oldDetails(long orderId) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), AssignDriverActivity.class);
        push.putExtra("order_id", orderId);
        // AssignDriverActivity starts the next screen, which is opened in turn.
        OrderDetailsActivity details = open(waitForNextActivity(open(push)));
        // Waits until the header with the order number is drawn, so callers get a screen that has
        // already loaded.
        assertTrue(idleUntil(() -> texts(details).contains("Order DL" + orderId)));
        return details;
    }

    @Test
    public void confirmRejectAndPayAFetchItem() {
        signInAnn();
        long byCard = placeOrder("Carl Marsh", "pay_fort");
        // Awaiting confirmation on a card order; the screen quotes the second amount, 85.
        server.setFetchItem(byCard, "Blue kettle", "Home Store", 90, 85, "awaiting_confirmation", "exact_item", "Blue kettle 1.7 l", server.url() + "/files/kettle.jpg");
        long rejected = placeOrder("Dana Pike", "paypal");
        server.setFetchItem(rejected, "Red scarf", "Mode", 40, 55, "awaiting_confirmation", "similar_item", "Dark red scarf", server.url() + "/files/scarf.jpg");
        long confirmed = placeOrder("Eli Moss", "paypal");
        server.setFetchItem(confirmed, "Phone case", "Gadgets", 30, 28, "confirmed", "exact_item", "Phone case", server.url() + "/files/case.jpg");

        OrderDetailsActivity details = oldDetails(byCard);
        assertTrue(texts(details).containsAll(java.util.Arrays.asList("We found your item", "You will pay 85 AED")));
        click(details, "layout_item_buy");
        // Confirms the dialog; the fetch item is marked confirmed on the server before the card
        // screen runs.
        answer(true);
        Intent card = waitForNextActivity(details);
        assertEquals(LannotixPayActivity.class, classOf(card));
        assertTrue(card.getBooleanExtra("fetch_item", false));
        assertEquals("confirmed", server.order(byCard).fetchItem().get("status").getAsString());
        // Granted beforehand, so the card screen goes on without the denied branch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LannotixPayActivity pay = open(card);
        assertTrue(idleUntil(pay::isFinishing));
        // get(0) is the only card payment in this test so far.
        assertEquals("fetch_settings", server.cardPayments().get(0).get("kind").getAsString());
        assertFalse(server.order(byCard).fetchItem().get("paid").getAsBoolean());

        OrderDetailsActivity other = oldDetails(rejected);
        click(other, "layout_item_buy");
        // Rejecting reopens the details of the same order instead of starting a payment.
        answer(false);
        Intent reopened = waitForNextActivity(other);
        assertEquals(rejected, reopened.getLongExtra("order_id", 0));
        assertEquals("rejected", server.order(rejected).fetchItem().get("status").getAsString());
        OrderDetailsActivity after = open(reopened);
        assertTrue(idleUntil(() -> texts(after).contains("You rejected the item")));

        // A confirmed item on a PayPal order leads to the PayPal checkout page rather than the
        // card screen.
        OrderDetailsActivity third = oldDetails(confirmed);
        click(third, "layout_item_buy");
        answer(true);
        Intent paypal = waitForNextActivity(third);
        assertEquals(PayPalActivity.class, classOf(paypal));
        PayPalActivity page = open(paypal);
        assertTrue(shadowOf((WebView) view(page, "webView")).getLastLoadedUrl().startsWith(server.url() + "/paypal/checkout/"));
    }
}
