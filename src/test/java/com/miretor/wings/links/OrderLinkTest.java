/*
 * Follows order links on the courier host through the reschedule screen to the order info screen,
 * then checks where each action or source leads. follow() asserts each hop, and
 * waitForNextActivity takes the screen that comes after it. The pickup reschedule needs the
 * server's clock set so the day's slots are open; its choice must reach the server as a PUT and
 * set a timeslot on the order. An unknown public id shows a toast and closes the screen.
 */
package com.miretor.wings.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.stubserver.Order;
import com.miretor.wings.ui.RescheduleUpdateActivity;
import com.miretor.wings.ui.RescheduleUpdateInfoActivityNew;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A link that acts on an order (courier.example/wdl/{public id}?action=...|source=...). */
public class OrderLinkTest extends LinkJobTest {

    /** Follows the link to the order screen it loads, and returns that screen. */
    private Activity follow(String link) {
        // Each hop is asserted, so a link routed elsewhere fails here rather than at a later cast.
        Activity reschedule = openLink(link);
        assertTrue(reschedule instanceof RescheduleUpdateActivity);
        Intent info = waitForNextActivity(reschedule);
        assertEquals(RescheduleUpdateInfoActivityNew.class, classOf(info));
        return Robolectric.buildActivity(RescheduleUpdateInfoActivityNew.class, info).setup().get();
    }

    /**
     * Checks four routes in turn: tracking opens order details on tab 2, the sender source opens
     * tab 0, a pickup reschedule saves the chosen slot, and an unknown id is refused.
     */
    @Test
    public void orderLinkActsOnTheOrder() {
        Order order = placeOrder("Rana Haddad", RECIPIENT_PHONE);
        Intent next = waitForNextActivity(follow("https://courier.example/wdl/" + order.publicId() + "?action=track_on_map"));
        assertEquals(OrderDetailsActivityNew.class, classOf(next));
        // The details screen receives the numeric order id, although the link carries the public
        // id.
        assertEquals(order.id(), next.getLongExtra("order_id", 0));
        assertEquals(2, next.getIntExtra("page_tab", 0));

        next = waitForNextActivity(follow("http://courier.example/wdl/" + order.publicId() + "?source=SENDER"));
        assertEquals(OrderDetailsActivityNew.class, classOf(next));
        assertEquals(0, next.getIntExtra("page_tab", 0));

        // The day's slots are all ahead of the server's clock, whatever the time the test runs.
        server.setClock(java.time.Clock.fixed(java.time.LocalDate.now(java.time.ZoneOffset.UTC)
                .atStartOfDay(java.time.ZoneOffset.UTC).toInstant(), java.time.ZoneOffset.UTC));
        Activity info = follow("https://courier.example/wdl/" + order.publicId() + "?action=reschedule_pick_up");
        // Each view lookup is null-checked before the cast, because the latest dialog may not yet
        // be the slot dialog or may not yet hold its list.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.miretor.wings.R.id.listView) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(com.miretor.wings.R.id.listView)).getCount() > 0));
        Dialog slots = ShadowDialog.getLatestDialog();
        ListView list = slots.findViewById(com.miretor.wings.R.id.listView);
        // pick ends at the index of the first slot whose getAvailable() is true.
        int pick = 0;
        while (!((TimeSlot) list.getItemAtPosition(pick)).getAvailable()) pick++;
        // The clicked view, the position and the id are all taken from that index.
        list.performItemClick(list.getChildAt(pick), pick, pick);
        next = waitForNextActivity(info);
        assertEquals(OrderDetailsActivityNew.class, classOf(next));
        // The reschedule goes to the v1 path keyed by the order number, not by the public id.
        assertEquals("PUT", server.lastRequest("/api/v1/customer/order/" + order.orderNumber() + "/pickup_timeslot").method);
        assertTrue(server.order(order.id()).pickupTimeslotAvailabilityId() != null);

        Activity unknown = openLink("https://courier.example/wdl/NOSUCHID?action=order_details");
        // The unknown order finishes the screen and names the id in the toast.
        assertTrue(idleUntil(unknown::isFinishing));
        assertEquals("Order NOSUCHID not found", ShadowToast.getTextOfLatestToast());
    }
}
