package com.miretor.wings.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.miretor.wings.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules the booking screen rests on: the total, the cut-off, promo codes, same-country routes. */
public class BookingRulesTest extends BookingJobTest {

    /**
     * The total is the courier's price, plus cash to collect, less nothing for a credit-balance
     * order (paid already); a new payment type drops the cash to collect, a new package the total.
     */
    @Test
    public void totalDisplay() throws Exception {
        signIn("ann@example.com", "secret12");
        server.customer("ann@example.com").setBalance(100);
        HomeActivity home = home();
        bookUpToPayment(home, "3", "Same day", "Cash");
        assertEquals("20.98 AED", text(home, "tv_total"));
        cash(home, "50");
        assertEquals("70.98 AED", text(home, "tv_total"));

        click(home, "completed_payment_type_view");
        choose(view(home, "payment_type_view"), "Credit balance");
        assertFalse(view(home, "completed_cash_view").isShown());
        assertEquals("0.00 AED", text(home, "tv_total"));
        cash(home, "30");
        assertEquals("30.00 AED", text(home, "tv_total"));

        click(home, "completed_package_view");
        assertFalse(view(home, "total_view").isShown());
        choose(view(home, "package_view"), "Bullet");
        choose(view(home, "payment_type_view"), "Cash");
        assertEquals("40.09 AED", text(home, "tv_total"));
        // An amount typed as a user types it, one character at a time, starting with its point.
        cash(home, ".", ".5");
        assertEquals("40.59 AED", text(home, "tv_total"));
    }

    /** Opens the cash to collect, types the amount (each text in turn, as it grows) and confirms it. */
    private static void cash(HomeActivity home, String... typed) {
        fab(home, "Cash on delivery").performClick();
        View cash = view(home, "cash_view");
        for (String amount : typed) {
            ((EditText) in(cash, "et_cash")).setText(amount);
        }
        if (!((CheckBox) in(cash, "chbCodTerms")).isChecked()) {
            in(cash, "chbCodTerms").performClick();
        }
        in(cash, "fab_done").performClick();
        idle(500);
    }

    /**
     * Past the same-day cut-off the order is sent again only when the customer agrees: declining
     * leaves no order; a package without a cut-off is placed at once.
     */
    @Test
    public void cutOffHandling() throws Exception {
        server.setClock(at(15, 0));
        HomeActivity home = openHome("ann@example.com");
        bookUpToPayment(home, "3", "Same day", "Cash");
        fab(home, "Place an order").performClick();
        assertTrue(idleUntil(() -> dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("Oops")));
        ((MaterialDialog) dialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle(500);
        assertTrue(server.orders().isEmpty());

        click(home, "completed_package_view");
        choose(view(home, "package_view"), "Bullet");
        choose(view(home, "payment_type_view"), "Cash");
        fab(home, "Place an order").performClick();
        next(home);
        assertEquals(1, server.orders().size());
        assertFalse(server.lastRequest("/api/v2/customer/order").json().getAsJsonObject().get("force_create").getAsBoolean());
    }

    /**
     * A fixed discount larger than the price makes the order free; a code taken off again before
     * Done leaves the order at its price.
     */
    @Test
    public void promoApplication() throws Exception {
        HomeActivity home = openHome("ann@example.com");
        bookUpToPayment(home, "3", "Same day", "Cash");
        Activity customize = customize(home, "WELCOME10");
        assertTrue(texts(customize).contains("2.10 AED"));
        click(customize, "promo_code_validity");
        assertFalse(view(customize, "detailsPromoCod").isShown());
        click(customize, "btnSubmit");
        back(customize, home);
        assertEquals("20.98 AED", text(home, "tv_total"));

        customize = customize(home, "FIRSTFREE");
        assertTrue(texts(customize).containsAll(List.of("First delivery free", "20.98 AED")));
        click(customize, "btnSubmit");
        back(customize, home);
        assertEquals("0.00 AED", text(home, "tv_total"));
        fab(home, "Place an order").performClick();
        next(home);
        assertEquals(0, server.orders().get(0).totalCharge(), 0);
    }

    /** Opens Customize and applies the promo code. */
    private static Activity customize(HomeActivity home, String code) {
        fab(home, "Customize").performClick();
        Activity customize = next(home);
        settle();
        click(customize, "promo_code");
        MaterialDialog dialog = (MaterialDialog) dialog();
        ((EditText) in(dialog, "etReview")).setText(code);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        idle(100);
        return customize;
    }

    /**
     * A recipient in another country: no directions request, a straight line and the plane; the
     * parcel needs its value and its weight is not rounded up; the terms must be accepted before
     * the order is sent.
     */
    @Test
    public void sameCountryChecks() throws Exception {
        signIn("ann@example.com", "secret12");
        server.customer("ann@example.com").setBalance(200);
        saveToAddressBook("Riyadh Office", 191, "SA", 21, "Riyadh", 24.7114, 46.6744);
        HomeActivity home = home();
        addressDone(home, "fromAddress", "Dubai Mall", "Ann Sender", "501234567", "Dubai");
        in(view(home, "to_contacts_view"), "rl3").performClick();
        Activity book = next(home);
        tap((ListView) book.findViewById(android.R.id.list), "Riyadh Office");
        back(book, home);
        GoogleMap map = map(home);
        assertEquals(3, map.getMarkers().size());
        assertEquals(2, map.getPolylines().size());
        assertEquals(List.of(MALL.getLatLng(), new LatLng(24.7114, 46.6744)),
                map.getPolylines().get(0).getPoints());
        assertTrue(directions.requests().isEmpty());

        Activity parcel = parcel(home, "0.2");
        assertEquals("0.35", text(parcel, "et_volum_weight"));
        click(parcel, "btn_done");
        assertEquals("Please enter the item value", ShadowToast.getTextOfLatestToast());
        type(parcel, "et_item_value", "120");
        click(parcel, "btn_done");
        back(parcel, home);
        // The one package and courier for the route are taken; cash is for domestic orders only.
        ListView methods = (ListView) in(view(home, "payment_type_view"), "listView");
        assertTrue(idleUntil(() -> methods.getCount() > 0));
        assertEquals(List.of(List.of("Credit balance")), rows(methods));
        choose(view(home, "payment_type_view"), "Credit balance");

        fab(home, "Place an order").performClick();
        MaterialDialog terms = (MaterialDialog) dialog();
        assertTrue(texts(terms.getWindow().getDecorView()).contains("Terms and conditions"));
        terms.getActionButton(DialogAction.NEGATIVE).performClick();
        idle(500);
        assertNull(server.lastRequest("/api/v2/customer/order"));
        fab(home, "Place an order").performClick();
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        next(home);
        assertEquals("SA", server.orders().get(0).recipient().getAsJsonObject("country").get("code").getAsString());
        assertEquals(120, server.lastRequest("/api/v2/customer/order").json().getAsJsonObject().get("parcel_value").getAsDouble(), 0);
    }
}
