/*
 * Drives the order details screen through Robolectric against the stub server: each test signs Ann
 * in, places orders over HTTP, changes their state on the server, then opens the details screen by
 * order id and checks what it shows, what it starts and what the server recorded. pickSlot and
 * feedbackDialog read the latest dialog, so they must be called right after the action that opens
 * it. Every screen opened here is appended to the shared opened list in order, and the rotation
 * step picks its screen from that list by position.
 */
package com.miretor.wings.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;

import org.junit.Test;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;
import com.miretor.wings.ui.ImageViewActivity;

import android.os.Looper;
import android.widget.ListView;
import com.miretor.wings.R;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import static org.junit.Assert.assertNull;

import com.miretor.wings.stubserver.RecordedRequest;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the customer does on an order's details screen. */
public class OrderDetailsTest extends OrderJobTest {

    @Test
    public void cancelAnOrder() {
        signInAnn();
        long open = placeOrder("Carl Marsh", "cash");
        long pickedUp = placeOrder("Dana Pike", "cash");
        server.setOrderStatus(pickedUp, "picked_up");

        // The picked-up order is checked first: it offers no cancel button, while the open order
        // below does.
        assertFalse(view(details(pickedUp), "btnCancel").isShown());
        // home() must run before the details screen because it sets homeController, which later
        // receives the intent the details screen sends back; without it the newIntent step has no
        // controller.
        HomeActivity home = home();
        OrderDetailsActivityNew details = details(open);
        click(details, "btnCancel");
        // Confirms the cancel dialog with its positive button; the server status is then polled
        // with idleUntil rather than read once.
        answer(true);
        assertTrue(idleUntil(() -> "cancelled".equals(server.order(open).status())));
        Intent back = waitForNextActivity(details);
        assertEquals(HomeActivity.class, classOf(back));
        assertTrue(details.isFinishing());
        // The other order must be untouched, so the cancel applies only to the order on screen.
        assertEquals("picked_up", server.order(pickedUp).status());

        // Hands the returned intent to the already running home, as a new intent reaches a live
        // activity, then waits for its first tab to list the order as Cancelled.
        homeController.newIntent(back);
        assertTrue(idleUntil(() -> view(home, "fragment_home_view_pager") != null
                && texts(OrderListTest.page(home, 0)).contains("Cancelled")));
    }

    @Test
    public void rejectDeliveryIsNotOfferedOnAnyOrder() {
        signInAnn();
        // Bob sends to Ann's phone, so this is an order Ann receives; both orders are put out for
        // delivery, the state in which a reject could appear.
        long incoming = placeOrder(BOB, "Ann Test", ANN_PHONE, "cash", null);
        server.setOrderStatus(incoming, "out_for_delivery");
        long own = placeOrder("Carl Marsh", "cash");
        server.setOrderStatus(own, "out_for_delivery");

        for (long id : new long[]{incoming, own}) {
            OrderDetailsActivityNew details = details(id);
            assertFalse(view(details, "btnDeliveryReject").isShown());
            assertFalse(view(details, "btnCancel").isShown());
        }
        // Opening the screens must not change the incoming order's status.
        assertEquals("out_for_delivery", server.order(incoming).status());
    }

    @Test
    public void downloadTheAirwayBill() throws Exception {
        signInAnn();
        long first = placeOrder("Carl Marsh", "cash");
        long second = placeOrder("Dana Pike", "cash");
        List<String> urls = new ArrayList<>();
        for (long id : new long[]{first, second}) {
            OrderDetailsActivityNew details = details(id);
            click(details, "downloadAwb");
            Intent view = waitForNextActivity(details);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            urls.add(view.getDataString());
        }
        // Each order gets its own URL under the server's airwaybill path.
        assertTrue(urls.get(0).startsWith(server.url() + "/documents/airwaybill/"));
        assertFalse(urls.get(0).equals(urls.get(1)));
        // The second URL is fetched directly to prove it serves a PDF that names that order.
        HttpURLConnection pdf = (HttpURLConnection) new URL(urls.get(1)).openConnection();
        assertEquals("application/pdf", pdf.getContentType());
        // ISO-8859-1 maps every byte to one char, so the binary PDF decodes without loss and the
        // ASCII order number can be searched in it.
        assertTrue(new String(pdf.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1).contains("DL" + second));
    }

    @Test
    public void theInternationalInvoiceIsNeverAskedFor() {
        signInAnn();
        // placeOrder adds each extra key over the default one, so package_type and recipient_data
        // are replaced whole, giving a package type 5 order to a +966 number paid by PayPal.
        long international = placeOrder(ANN, "Faris Amin", "+966501234567", "paypal",
                "{\"package_type\":{\"id\":5},\"recipient_data\":{\"name\":\"Faris Amin\",\"phone\":\"+966501234567\","
                        + "\"lat\":24.7169,\"lon\":46.6889,\"street\":\"Olaya Street 3\"}}");
        long domestic = placeOrder("Carl Marsh", "cash");
        for (long id : new long[]{international, domestic}) {
            OrderDetailsActivityNew details = details(id);
            click(details, "downloadAwb");
            assertTrue(waitForNextActivity(details).getDataString().contains("/documents/airwaybill/"));
        }
        // Every request the server recorded during the test is checked, with its path as the
        // failure message.
        for (RecordedRequest r : server.requests()) assertFalse(r.path, r.path.contains("/invoice"));
    }

    @Test
    public void statusHistoryAndCallingTheCourier() {
        signInAnn();
        long first = placeOrder("Carl Marsh", "cash");
        // Only the first order gets a driver and reaches picked_up; the second stays new, so its
        // history should stop at New.
        server.assignDriver(first, 41, "Omar", "Haddad", "+971552223344", "D 12345");
        server.setOrderStatus(first, "picked_up");
        long second = placeOrder("Dana Pike", "cash");

        OrderDetailsActivityNew details = details(first);
        click(details, "orderStatusNameId");
        Intent intent = waitForNextActivity(details);
        OrderHistoryActivityNew history = open(intent);
        // The history lists the statuses reached plus a courier name and number, polled with
        // idleUntil until all are present.
        assertTrue(idleUntil(() -> texts(history).containsAll(Arrays.asList("New", "Accepted", "Picked up", "City Couriers", "+97140000001"))));
        // The button asks for confirmation; answer idles the main looper after the positive click,
        // so the dial intent is already recorded and is read directly with getNextStartedActivity.
        click(history, "add_address_button");
        answer(true);
        Intent dial = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:97140000001", dial.getDataString());

        OrderDetailsActivityNew other = details(second);
        click(other, "orderStatusNameId");
        OrderHistoryActivityNew otherHistory = open(waitForNextActivity(other));
        assertTrue(idleUntil(() -> texts(otherHistory).contains("New")));
        assertFalse(texts(otherHistory).contains("Picked up"));
    }

    /** Picks the slot at position in the timeslot dialog on screen, once its slots have loaded. */
    static void pickSlot(int position) {
        // Runs pending main-thread work first so the dialog opened by the preceding click is shown
        // and is the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ListView slots = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Waiting for more than position rows makes position a valid index before it is clicked.
        assertTrue(idleUntil(() -> slots.getCount() > position));
        // The row comes from the adapter, not from the list's children, so it exists even if the
        // list has not laid that row out.
        slots.performItemClick(slots.getAdapter().getView(position, null, slots), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reschedulePickupAndDropOff() {
        LocalDate today = LocalDate.now();
        // Fixes the server's clock at 10:30 Dubai time today, so the slots it offers do not depend
        // on when the test runs.
        server.setClock(Clock.fixed(today.atTime(10, 30).atZone(ZoneId.of("Asia/Dubai")).toInstant(), ZoneOffset.UTC));
        // Slot ids are the date's digits times 100 plus a two-digit suffix, as year*1000000 +
        // month*10000 + day*100 leaves the last two digits zero; below, position 1 gives suffix 13
        // shown as 13:00 - 15:00, and position 3 gives 17.
        int day = today.getYear() * 1000000 + today.getMonthValue() * 10000 + today.getDayOfMonth() * 100;
        // Both orders start booked on today's pickup slot 15 and drop-off slot 19.
        String booked = "{\"pickup_timeslot_availability_id\":" + (day + 15) + ",\"drop_off_timeslot_availability_id\":" + (day + 19) + "}";
        signInAnn();
        long pickup = placeOrder(ANN, "Carl Marsh", "+971501112233", "cash", booked);
        long dropOff = placeOrder(ANN, "Dana Pike", "+971504445566", "cash", booked);
        server.setOrderStatus(dropOff, "picked_up");

        OrderDetailsActivityNew details = details(pickup);
        // A new order offers only a pickup change; the picked-up order below offers only a
        // drop-off change.
        assertFalse(view(details, "changePlacedTime").isShown());
        assertTrue(view(details, "changePickUpTime").isShown());
        click(details, "changePickUpTime");
        pickSlot(0);
        // Position 0 is refused with a toast and the booked pickup id stays at day+15; pickSlot(1)
        // then picks again from the latest dialog.
        assertEquals("This pickup timeslot is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(day + 15), server.order(pickup).pickupTimeslotAvailabilityId());
        pickSlot(1);
        assertTrue(idleUntil(() -> Integer.valueOf(day + 13).equals(server.order(pickup).pickupTimeslotAvailabilityId())));
        // The details text shows the new slot's hours once the change is stored.
        assertTrue(texts(details).stream().anyMatch(t -> t.endsWith(" 13:00 - 15:00(13:00-15:00)")));

        OrderDetailsActivityNew other = details(dropOff);
        assertFalse(view(other, "changePickUpTime").isShown());
        assertTrue(view(other, "changePlacedTime").isShown());
        click(other, "changePlacedTime");
        pickSlot(3);
        assertTrue(idleUntil(() -> Integer.valueOf(day + 17).equals(server.order(dropOff).dropOffTimeslotAvailabilityId())));
        // The drop-off change goes to the v2 endpoint keyed by the order number rather than the
        // id.
        String sent = "/api/v2/customer/order/" + server.order(dropOff).orderNumber() + "/timeslot/drop_off";
        assertTrue(idleUntil(() -> server.lastRequest(sent) != null));
        // The request body must carry timeslot_time.
        assertTrue(server.lastRequest(sent).json().getAsJsonObject().has("timeslot_time"));
        // Changing one order's drop-off leaves the other order's drop-off at day+19.
        assertEquals(Integer.valueOf(day + 19), server.order(pickup).dropOffTimeslotAvailabilityId());

        // Turning the screen with the dialog open closes it instead of crashing.
        click(other, "changePlacedTime");
        // opened.get(1) is the controller of the drop-off order's screen, the second screen this
        // test opened; opening another screen earlier would shift the index. recreate simulates a
        // configuration change.
        OrderDetailsActivityNew turned = (OrderDetailsActivityNew) opened.get(1).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated screen must hold no fragment tagged drop_timeslot_dialog.
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("drop_timeslot_dialog"));
    }

    @Test
    public void parcelPhotosRecipientIdAndSignature() {
        signInAnn();
        String photos = "{\"photos\":[\"" + server.url() + "/files/p1.jpg\",\"" + server.url() + "/files/p2.jpg\"]}";
        // The photos key is added to the order body, giving this order two parcel photos.
        long delivered = placeOrder(ANN, "Carl Marsh", "+971501112233", "cash", photos);
        server.setOrderStatus(delivered, "completed");
        // Only the delivered order gets proof of delivery: a receiver name, an ID image and a
        // signature image.
        server.setProofOfDelivery(delivered, "Concierge Ravi", server.url() + "/files/id.jpg", server.url() + "/files/sign.png");
        long onTheWay = placeOrder(ANN, "Dana Pike", "+971504445566", "cash", "{\"photos\":[\"" + server.url() + "/files/p3.jpg\"]}");

        OrderDetailsActivityNew details = details(delivered);
        assertTrue(texts(details).contains("Concierge Ravi"));
        assertFalse(texts(details).contains("No signature"));
        ViewGroup photoRow = (ViewGroup) view(details, "llPhotos");
        // The row holds one child per photo URL.
        assertEquals(2, photoRow.getChildCount());
        photoRow.getChildAt(1).performClick();
        ImageViewActivity viewer = open(waitForNextActivity(details));
        assertEquals("Parcel details", viewer.getSupportActionBar().getTitle());
        // Both photos are pages of the viewer even though the second one was tapped, and the page
        // indicator shows for more than one image.
        assertEquals(2, ((ViewPager) view(viewer, "advertImage")).getAdapter().getCount());
        assertTrue(view(viewer, "pageIndicator").isShown());
        ((ViewGroup) view(details, "tv_recipients_id")).getChildAt(0).performClick();
        Intent id = waitForNextActivity(details);
        // The ID image is passed alone in the "order" string-list extra.
        assertEquals(Arrays.asList(server.url() + "/files/id.jpg"), id.getStringArrayListExtra("order"));
        ImageViewActivity idViewer = open(id);
        assertEquals("Recipient ID", idViewer.getSupportActionBar().getTitle());
        // With a single image the page indicator is hidden.
        assertFalse(view(idViewer, "pageIndicator").isShown());
        ((ViewGroup) view(details, "tv_recipients_signature")).getChildAt(0).performClick();
        assertEquals(Arrays.asList(server.url() + "/files/sign.png"), waitForNextActivity(details).getStringArrayListExtra("order"));

        OrderDetailsActivityNew other = details(onTheWay);
        // Without proof of delivery the screen shows placeholders instead.
        assertTrue(texts(other).containsAll(Arrays.asList("No ID photo", "No signature")));
        ((ViewGroup) view(other, "llPhotos")).getChildAt(0).performClick();
        assertEquals(1, waitForNextActivity(other).getStringArrayListExtra("order").size());
    }

    @Test
    public void callTheDriver() {
        signInAnn();
        long first = placeOrder("Carl Marsh", "cash");
        server.assignDriver(first, 41, "Omar", "Haddad", "+971552223344", "D 12345");
        server.setOrderStatus(first, "picked_up");
        long second = placeOrder("Dana Pike", "cash");
        server.assignDriver(second, 42, "Lina", "Saad", "+971556667788", "D 67890");
        server.setOrderStatus(second, "out_for_delivery");
        long waiting = placeOrder("Eli Moss", "cash");

        // An order with no driver shows no call button.
        assertFalse(view(details(waiting), "driverCallImage").isShown());
        for (long id : new long[]{first, second}) {
            OrderDetailsActivityNew details = details(id);
            // For each assigned order the phone-call row stays hidden while the call icon dials
            // that order's own driver, keeping the leading plus.
            assertFalse(view(details, "driverPhoneCall").isShown());
            assertTrue(texts(details).contains(id == first ? "Omar Haddad" : "Lina Saad"));
            click(details, "driverCallImage");
            Intent dial = waitForNextActivity(details);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(id == first ? "tel:+971552223344" : "tel:+971556667788", dial.getDataString());
        }
    }

    /** The feedback dialog on screen, once the screen found the feedback pending. */
    static Dialog feedbackDialog() {
        // Requiring the feedbackSend view ensures the latest dialog is the feedback dialog and not
        // some other one.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.feedbackSend) != null));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateACompletedDelivery() {
        signInAnn();
        long first = placeOrder("Carl Marsh", "cash");
        long second = placeOrder("Dana Pike", "cash");
        long third = placeOrder("Eli Moss", "cash");
        for (long id : new long[]{first, second, third}) server.setOrderStatus(id, "completed");

        details(first);
        Dialog dialog = feedbackDialog();
        // image5 stores score 5 on the server.
        dialog.findViewById(R.id.image5).performClick();
        ((EditText) dialog.findViewById(R.id.commentText)).setText("Quick and friendly");
        dialog.findViewById(R.id.feedbackSend).performClick();
        assertTrue(idleUntil(() -> server.order(first).feedback() != null));
        assertEquals(5, server.order(first).feedback().get("score").getAsInt());
        assertEquals("Quick and friendly", server.order(first).feedback().get("note").getAsString());

        details(second);
        dialog = feedbackDialog();
        // Back press must not dismiss the dialog; only its cancel button does, and then no
        // feedback reaches the server.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.feedbackCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.order(second).feedback());

        details(third);
        // Sending without choosing a rating stores score 3.
        feedbackDialog().findViewById(R.id.feedbackSend).performClick();
        assertTrue(idleUntil(() -> server.order(third).feedback() != null));
        assertEquals(3, server.order(third).feedback().get("score").getAsInt());

        // Clears recorded dialogs so a feedback dialog from the earlier opens cannot be mistaken
        // for a new one.
        ShadowDialog.reset();
        details(first);
        // Waits until the customer_feedback request, keyed by the order id, got status 200, then
        // idles so the screen acts on its answer.
        assertTrue(idleUntil(() -> server.lastRequest("/api/v1/customer/order/" + first + "/customer_feedback").responseStatus == 200));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes when there is no dialog, a hidden one, or one without feedbackSend, so feedback
        // already given is not asked for again.
        assertTrue(shown == null || !shown.isShowing() || shown.findViewById(R.id.feedbackSend) == null);
    }
}
