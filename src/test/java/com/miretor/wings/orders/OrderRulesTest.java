/*
 * Checks how the order details screen reacts to an order's status, its payment method and the
 * passing of time, using the fake backend in server. The order helper places a next-day order for
 * the signed-in customer, can assign a driver, and then moves the order to the wanted status. Each
 * test signs in, builds orders and opens their details. It then checks which views are shown,
 * which fragment fills the map tab, or when the screen reloads. The reload test moves
 * Robolectric's main-looper clock by hand.
 */
package com.miretor.wings.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miretor.wings.ui.order.details.OpenOrderDriverTrackMapNewFragment;
import com.miretor.wings.ui.order.details.OpenOrderMapNewFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules the order screens rest on: status branches, map tabs, payment methods, the reload timer. */
public class OrderRulesTest extends OrderJobTest {

    /** An order of Ann's booked for tomorrow's slots, in that status, with a driver when asked. */
    long order(String status, boolean driver, String payment) {
        // The day is taken in the Asia/Dubai zone, so near midnight it can differ from the
        // machine's local date.
        LocalDate day = LocalDate.now(ZoneId.of("Asia/Dubai")).plusDays(1);
        // Packs the day into one number that ends in two zero digits: year Y, month 3 and day 7
        // give Y*1000000 + 30000 + 700, which reads as Y followed by 030700. The pickup and
        // drop-off ids below add 11 and 19, so they differ only in their last two digits.
        int slot = day.getYear() * 1000000 + day.getMonthValue() * 10000 + day.getDayOfMonth() * 100;
        long id = placeOrder(ANN, "Carl Marsh", "+971501112233", payment,
                "{\"pickup_timeslot_availability_id\":" + (slot + 11) + ",\"drop_off_timeslot_availability_id\":" + (slot + 19) + "}");
        if (driver) server.assignDriver(id, 41, "Omar", "Haddad", "+971552223344", "D 12345");
        // Skips the status change when the new order already has the wanted status.
        if (!status.equals(server.order(id).status())) server.setOrderStatus(id, status);
        return id;
    }

    /**
     * View.isShown is true only when the view and every ancestor are VISIBLE and attached to a
     * window, so a view hidden through its parent counts as not shown.
     */
    static boolean shown(OrderDetailsActivityNew details, String idName) {
        return view(details, idName).isShown();
    }

    @Test
    public void statusDecidesCancelRescheduleAndDriverCard() {
        signInAnn();
        // status -> cancel, change pickup, change drop-off, driver card
        Map<String, boolean[]> expected = new LinkedHashMap<>();
        expected.put("unassigned", new boolean[]{true, true, false, false});
        expected.put("pick_up_failed", new boolean[]{true, false, false, true});
        expected.put("in_transit", new boolean[]{false, false, true, true});
        expected.put("out_for_delivery", new boolean[]{false, false, false, true});
        expected.put("completed", new boolean[]{false, false, false, false});
        // The LinkedHashMap keeps insertion order, so orders are placed and checked in the listed
        // sequence.
        for (Map.Entry<String, boolean[]> e : expected.entrySet()) {
            // Every status but unassigned gets a driver, so the missing driver card for completed
            // comes from the status, not from a missing driver.
            OrderDetailsActivityNew details = details(order(e.getKey(), !e.getKey().equals("unassigned"), "cash"));
            boolean[] want = e.getValue();
            // The status serves as the assertion message, so a failure names the row that broke.
            String at = e.getKey();
            assertEquals(at, want[0], shown(details, "btnCancel"));
            assertEquals(at, want[1], shown(details, "changePickUpTime"));
            assertEquals(at, want[2], shown(details, "changePlacedTime"));
            assertEquals(at, want[3], shown(details, "driver_card"));
        }
    }

    @Test
    public void mapTabTracksTheDriverOnlyWhileOnTheWay() {
        signInAnn();
        Map<Long, Class<?>> expected = new LinkedHashMap<>();
        expected.put(order("accepted", true, "cash"), OpenOrderDriverTrackMapNewFragment.class);
        expected.put(order("on_his_way", true, "cash"), OpenOrderDriverTrackMapNewFragment.class);
        expected.put(order("arrived_to_delivery_address", true, "cash"), OpenOrderDriverTrackMapNewFragment.class);
        expected.put(order("picked_up", true, "cash"), OpenOrderMapNewFragment.class);
        expected.put(order("out_for_delivery", false, "cash"), OpenOrderMapNewFragment.class);
        for (Map.Entry<Long, Class<?>> e : expected.entrySet()) {
            OrderDetailsActivityNew details = TrackingTest.mapTab(e.getKey());
            ViewPager pager = (ViewPager) view(details, "completed_order_view_pager");
            // Position 2 is the map tab; instantiateItem returns the fragment the adapter supplies
            // there, and its class is what gets compared.
            Object tab = pager.getAdapter().instantiateItem(pager, 2);
            assertEquals(server.order(e.getKey()).status(), e.getValue(), tab.getClass());
        }
    }

    @Test
    public void paymentMethodDecidesThePayButton() {
        signInAnn();
        long paypal = order("unassigned", false, "paypal");
        long card = order("accepted", true, "pay_fort");
        long cash = order("unassigned", false, "cash");
        // Same payment method as the first order; only the paid flag set below separates the two.
        long paid = order("unassigned", false, "paypal");
        server.setOrderPaid(paid, true);

        assertTrue(shown(details(paypal), "payButton"));
        assertTrue(texts(details(paypal)).contains("Payment pending"));
        assertTrue(shown(details(card), "payButton"));
        assertTrue(!shown(details(cash), "payButton") && !texts(details(cash)).contains("Payment pending"));
        assertTrue(!shown(details(paid), "payButton"));
    }

    @Test
    public void silentReloadEveryTenSecondsRendersOnlyStatusChanges() {
        signInAnn();
        long id = order("unassigned", false, "cash");
        String path = "/api/v2/customer/order/" + id + "/mobile";
        OrderDetailsActivityNew details = details(id);
        ViewPager pager = (ViewPager) view(details, "completed_order_view_pager");
        PagerAdapter first = pager.getAdapter();
        long loads = server.requests().stream().filter(r -> r.path.equals(path)).count();

        // Nine seconds after opening, no new request has been made; the tenth second below
        // triggers exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(loads, server.requests().stream().filter(r -> r.path.equals(path)).count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(idleUntil(() -> server.requests().stream().filter(r -> r.path.equals(path)).count() == loads + 1));
        // An unchanged status keeps the same adapter instance, so the pager is not rebuilt.
        assertSame(first, pager.getAdapter());

        server.setOrderStatus(id, "dispatched");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After the status changes, the next reload replaces the adapter and the new status text
        // appears.
        assertTrue(idleUntil(() -> pager.getAdapter() != first && texts(details).contains("Dispatched")));
        assertNotSame(first, pager.getAdapter());
    }
}
