/*
 * Drives the booking screen past the payment step and checks what the stub server receives: an
 * order customized with a flag, a note, a photo and payer settings, a promo code that is refused
 * and then applied, and an order placed after the same-day cut-off. Each test builds on the base
 * flow bookUpToPayment, then taps floating buttons and hands each opened screen's result back with
 * next and back. The helpers answer and photo act on whatever dialog was shown last, so each one
 * must run straight after the tap that opens its dialog.
 */
package com.miretor.wings.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.miretor.wings.stubserver.Order;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.OrderSuccessActivityNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/** Customizing the order, promo codes, placing it (the warehouse booking is never offered). */
public class OrderJobsTest extends BookingJobTest {

    /** Fragile, a note and a photo; reopened, the payer, the item value and the absent-recipient rule. */
    @Test
    public void customizeOrder() throws Exception {
        signIn("ann@example.com", "secret12");
        // The balance is set before home() fetches the profile, so the profile saved for the home
        // screen already carries it.
        server.customer("ann@example.com").setBalance(100);
        HomeActivity home = home();
        bookUpToPayment(home, "3", "Same day", "Credit balance");
        fab(home, "Customize").performClick();
        Activity customize = next(home);
        click(customize, "fragileRow");
        idle(100);
        click(customize, "itemDescriptionLayout");
        answer("Ring twice");
        // Permissions are granted before the photo tap, so the app's check passes without a system
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(customize, "btnAddPhoto");
        photo(customize);
        // Exactly one upload reached the stub server, and its key appears in the photo URL checked
        // further down.
        assertEquals(1, server.files().size());
        click(customize, "btnSubmit");
        back(customize, home);

        fab(home, "Customize").performClick();
        // A second Customize screen is built from a fresh intent, so the note it shows must come
        // from state the first screen handed back.
        Activity again = next(home);
        assertTrue(texts(again).contains("Ring twice"));
        ((Spinner) view(again, "recipientList")).setSelection(0);
        ((Spinner) view(again, "payerList")).setSelection(1);
        type(again, "et_item_value", "250");
        click(again, "btnSubmit");
        back(again, home);
        fab(home, "Place an order").performClick();
        next(home);
        // lastRequest gives the most recent body posted to the order path, which is the one sent
        // by Place an order.
        JsonObject sent = server.lastRequest("/api/v2/customer/order").json().getAsJsonObject();
        assertTrue(sent.get("fragile").getAsBoolean());
        assertEquals("Ring twice", sent.get("note").getAsString());
        assertEquals(server.url() + "/files/" + server.files().get(0).key + "/parcel.png", sent.getAsJsonArray("photos").get(0).getAsString());
        assertEquals("recipient", sent.get("payer").getAsString());
        assertEquals(250, sent.get("parcel_value").getAsDouble(), 0);
        // do_not_deliver is the value expected from recipientList set to its first entry.
        assertEquals("do_not_deliver", sent.get("recipient_not_available").getAsString());
        // Customizing keeps the payment type chosen before.
        assertEquals("credit_balance", server.orders().get(0).paymentType());
    }

    /** Types into the open input dialog and confirms it. */
    private static void answer(String text) {
        // dialog() is the latest dialog shown, so the cast holds only when this runs right after
        // the input dialog opens.
        MaterialDialog dialog = (MaterialDialog) dialog();
        ((EditText) in(dialog, "etReview")).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
    }

    /** Picks "from the gallery" in the photo dialog and answers the picker with a picture; waits for the upload. */
    private static void photo(Activity customize) throws Exception {
        MaterialDialog choice = (MaterialDialog) dialog();
        choice.setSelectedIndex(0);
        choice.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        // Taking the started intent consumes it, so a later next() cannot pick up the picker by
        // mistake.
        ShadowActivity.IntentForResult picker = shadowOf(customize).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The file is named parcel.png because the server keeps that name in the photo URL
        // asserted in customizeOrder.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "parcel.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked picture is returned straight to the Customize screen, and settle waits for
        // the upload's progress dialog to close.
        shadowOf(customize).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        settle();
    }

    /** An expired code is refused with the server's reason; a valid one takes 10% off the total. */
    @Test
    public void applyPromoCode() throws Exception {
        HomeActivity home = openHome("ann@example.com");
        bookUpToPayment(home, "3", "Same day", "Cash");
        fab(home, "Customize").performClick();
        Activity customize = next(home);
        settle();
        click(customize, "promo_code");
        answer("SUMMER2020");
        // The refusal arrives only after the server answers, so the test polls for the toast
        // instead of reading it once.
        assertTrue(idleUntil(() -> "Promo code SUMMER2020 has expired".equals(ShadowToast.getTextOfLatestToast())));
        // The code dialog opens again for another try.
        answer("WELCOME10");
        settle();
        idle(100);
        assertEquals("The promo code is applied", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(customize).containsAll(List.of("WELCOME10", "10% off")));
        click(customize, "btnSubmit");
        back(customize, home);
        // 20.98 less 10% is 18.882, which is shown rounded to two places.
        assertEquals("18.88 AED", text(home, "tv_total"));
        fab(home, "Place an order").performClick();
        next(home);
        // The tight tolerance shows that the stored total is the rounded 18.88, not 18.882.
        assertEquals(18.88, server.orders().get(0).totalCharge(), 1e-9);
    }

    /**
     * After the same-day cut-off the server refuses the order until the customer confirms
     * the next pickup day; the success screen follows and the order shows in My orders.
     */
    @Test
    public void placeOrder() throws Exception {
        // At 15:00 the clock is past the Same day cut-off, while the base setup's 09:00 falls
        // before it.
        server.setClock(at(15, 0));
        HomeActivity home = openHome("ann@example.com");
        bookUpToPayment(home, "3", "Same day", "Cash");
        // The warehouse booking's button (fab_edit) is never offered.
        assertFalse(view(home, "fab_edit").isShown());
        fab(home, "Place an order").performClick();
        String question = "The cut-off time of Same day has passed for today. Place the order for the next pickup day?";
        assertTrue(idleUntil(() -> dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains(question)));
        MaterialDialog cutOff = (MaterialDialog) dialog();
        assertTrue(texts(cutOff.getWindow().getDecorView()).containsAll(List.of("Oops", question)));
        // The first attempt was refused, so no order exists until the customer confirms.
        assertTrue(server.orders().isEmpty());
        cutOff.getActionButton(DialogAction.POSITIVE).performClick();

        OrderSuccessActivityNew success = next(home);
        assertTrue(texts(success).containsAll(List.of("Success", "Ok")));
        Order order = server.orders().get(0);
        // The confirmed retry carries force_create true, unlike an order placed normally, which
        // sends false.
        assertTrue(server.lastRequest("/api/v2/customer/order").json().getAsJsonObject().get("force_create").getAsBoolean());
        ZoneId dubai = ZoneId.of("Asia/Dubai");
        // The server's clock stands on tomorrow, so the next pickup day falls two days after
        // today's date, at 09:00.
        assertEquals(LocalDate.now(dubai).plusDays(2).atTime(9, 0).atZone(dubai).toInstant(), order.pickupTime());
        assertEquals("Bob Recipient", order.recipient().get("name").getAsString());
        click(success, "btn_done");
        // Returning the success screen's result to home resets the booking screen, which the next
        // two checks confirm.
        back(success, home);
        // The booking screen starts over for the next order.
        assertTrue(view(home, "fromAddress").isShown());
        assertFalse(view(home, "completedFromAddressView").isShown());

        ListView drawer = (ListView) view(home, "navigation_list");
        // The drawer row is found by its text, because its position is not fixed by the test.
        drawer.performItemClick(null, rowWith(drawer, "My orders"), 0);
        // My orders loads from the server, so the test waits until the new order number appears.
        assertTrue(idleUntil(() -> texts(home).contains(order.orderNumber())));
        assertTrue(texts(home).containsAll(List.of(order.orderNumber(), "20.98 AED", "Bob Recipient")));
    }
}
