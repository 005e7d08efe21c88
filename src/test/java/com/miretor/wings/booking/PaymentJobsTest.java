/*
 * Covers the payment part of booking: the payment method, an amount to collect on delivery, and
 * the pickup and delivery timeslots. Each test books up to payment with the same-day package and
 * cash, opens a section through its floating button, places the order, and then reads the first
 * order the stub server recorded. The home total is checked after each change. Timeslot dialogs
 * are fragments looked up by tag, and tomorrow() and settle() wait for their slot lists before
 * anything is tapped.
 */
package com.miretor.wings.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.miretor.wings.stubserver.Order;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.TermsAndConditionsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/** The payment method, cash on delivery and the timeslots. */
public class PaymentJobsTest extends BookingJobTest {

    /** Cash or the credit balance; the order is paid from the balance. */
    @Test
    public void choosePaymentMethod() throws Exception {
        signIn("ann@example.com", "secret12");
        // The balance is set on the server before home opens, so the credit-balance method is
        // available.
        server.customer("ann@example.com").setBalance(100);
        HomeActivity home = home();
        bookUpToPayment(home, "3", "Same day", "Cash");
        // With cash payment the total is just the same-day price, 20.98 AED.
        assertEquals("20.98 AED", text(home, "tv_total"));
        ListView methods = (ListView) in(view(home, "payment_type_view"), "listView");
        // Each method row holds a single text.
        assertEquals(List.of(List.of("Cash"), List.of("Credit balance")), rows(methods));

        click(home, "completed_payment_type_view");
        choose(view(home, "payment_type_view"), "Credit balance");
        assertTrue(texts(view(home, "completed_payment_type_view")).contains("Credit balance"));
        // A credit-balance order has nothing to pay on delivery.
        assertEquals("0.00 AED", text(home, "tv_total"));
        // Placing the order starts the next screen, and next() takes it so the server's order can
        // be read.
        fab(home, "Place an order").performClick();
        next(home);
        Order order = server.orders().get(0);
        assertEquals("credit_balance", order.paymentType());
        assertTrue(order.paid());
        // The balance drops by the order price: 100 - 20.98 = 79.02. The 1e-9 tolerance absorbs
        // double rounding.
        assertEquals(79.02, server.customer("ann@example.com").availableBalance(), 1e-9);
    }

    /** An amount to collect on delivery, with its terms; then another amount. */
    @Test
    public void cashOnDelivery() throws Exception {
        HomeActivity home = openHome("ann@example.com");
        bookUpToPayment(home, "3", "Same day", "Cash");
        fab(home, "Cash on delivery").performClick();
        View cash = view(home, "cash_view");
        View done = in(cash, "fab_done");
        ((EditText) in(cash, "et_cash")).setText("0");
        in(cash, "chbCodTerms").performClick();
        // Done is offered only for an amount above zero with the terms accepted.
        assertFalse(done.isShown());
        ((EditText) in(cash, "et_cash")).setText("150");
        assertTrue(done.isShown());
        // The terms link starts its screen for a result rather than as a plain start.
        in(cash, "linkImage").performClick();
        assertEquals(TermsAndConditionsActivity.class, classOf(shadowOf(home).getNextStartedActivityForResult().intent));
        // Short idles let the section's animation or callbacks finish before the next click and
        // assertion.
        idle(100);
        done.performClick();
        idle(500);
        assertTrue(texts(view(home, "completed_cash_view")).contains("Collect 150 AED"));
        // The amount to collect is added to the price: 20.98 + 150 = 170.98 AED.
        assertEquals("170.98 AED", text(home, "tv_total"));

        // Reopening the section and confirming a new amount replaces the old one rather than
        // adding to it: 20.98 + 75.5 = 96.48 AED.
        click(home, "completed_cash_view");
        ((EditText) in(cash, "et_cash")).setText("75.5");
        done.performClick();
        idle(500);
        assertEquals("96.48 AED", text(home, "tv_total"));
        fab(home, "Place an order").performClick();
        next(home);
        // The server stores the last confirmed amount, not the first one.
        assertEquals(75.5, server.orders().get(0).codAmount(), 1e-9);
        // The order request body is parsed as JSON to read the recipient_not_available value it
        // was sent with.
        assertEquals("do_not_deliver", server.lastRequest("/api/v2/customer/order").json().getAsJsonObject()
                .get("recipient_not_available").getAsString());
    }

    /** A pickup and a delivery slot of tomorrow; a closed slot is refused. */
    @Test
    public void timeslots() throws Exception {
        HomeActivity home = openHome("ann@example.com");
        bookUpToPayment(home, "3", "Same day", "Cash");
        fab(home, "Tell us when").performClick();
        idle(500);
        View slots = view(home, "timeslot_view");
        in(slots, "ll_pickup_timeslot").performClick();
        // Both dialogs are moved on to tomorrow before a slot is picked, so the expected instants
        // below can use tomorrow's date.
        Dialog pickup = tomorrow(home, "pickup_timeslot_dialog");
        // At 09:00 the 10:00 slot has passed its cut-off.
        tap((ListView) in(pickup, "listView"), "10:00 - 11:00");
        assertEquals("This pickup timeslot is not available", ShadowToast.getTextOfLatestToast());
        // A refused slot keeps the dialog open, while an open slot closes it.
        assertTrue(pickup.isShowing());
        tap((ListView) in(pickup, "listView"), "12:00 - 13:00");
        assertFalse(pickup.isShowing());

        in(slots, "ll_dropoff_timeslot").performClick();
        tap((ListView) in(tomorrow(home, "drop_timeslot_dialog"), "listView"), "15:00 - 16:00");
        // Done folds the section into a summary that shows both chosen times.
        in(slots, "fab_done").performClick();
        idle(500);
        assertTrue(texts(view(home, "completed_timeslot_view")).containsAll(List.of("Pickup time", "Delivery time")));

        fab(home, "Place an order").performClick();
        next(home);
        Order order = server.orders().get(0);
        ZoneId dubai = ZoneId.of("Asia/Dubai");
        // Tomorrow is computed in the same zone the slots are given in, so 12:00 there is 08:00
        // UTC at a fixed UTC+4.
        LocalDate day = LocalDate.now(dubai).plusDays(1);
        assertEquals(day.atTime(12, 0).atZone(dubai).toInstant(), order.pickupTime());
        assertEquals(day.atTime(15, 0).atZone(dubai).toInstant(), order.deliveryTime());
    }

    /** The timeslot dialog just opened, moved on to tomorrow's slots. */
    private static Dialog tomorrow(HomeActivity home, String tag) {
        // The short idle lets the dialog fragment be added before it is looked up by its tag.
        idle(100);
        Dialog dialog = ((androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // The wait runs before and after moving to the next day, because each day's slots load
        // separately.
        settle(dialog);
        in(dialog, "nextButton").performClick();
        settle(dialog);
        return dialog;
    }

    /** Waits until the dialog's slot list has loaded. */
    private static void settle(Dialog dialog) {
        // Any visibility other than VISIBLE, either GONE or INVISIBLE, counts as loaded.
        assertTrue(idleUntil(() -> in(dialog, "progress_bar").getVisibility() != View.VISIBLE));
    }
}
