/*
 * Tests the map tab of the new details screen and the screens that a push opens. mapTab opens the
 * details on tab 2 as the push action does, map waits for the GoogleMap of the tab's map fragment,
 * and marker finds a marker by its title. The tests move the driver on the fake server and watch
 * the markers, the polylines, the distance text and the requests that the directions fake
 * receives. That fake can hold answers whose request matches a text and release them later, which
 * sets the order in which routes arrive.
 */
package com.miretor.wings.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.miretor.wings.R;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.ui.order.details.OpenOrderDriverTrackMapNewFragment;
import com.miretor.wings.ui.order.details.OpenOrderMapNewFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.TextWatcherAdapter;

import org.junit.Test;

import com.miretor.wings.ui.AssignDriverActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Following the driver on the map, the driver-assigned screen, rating the driver. */
public class TrackingTest extends OrderJobTest {

    /** The order's map tab, opened as the "track on map" push action opens it. */
    static OrderDetailsActivityNew mapTab(long orderId) {
        // page_tab 2 selects the map tab, the same position the pager tests read.
        return details(new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivityNew.class)
                .putExtra("order_id", orderId).putExtra("page_tab", 2));
    }

    /** The map drawn on the map tab's fragment. */
    static GoogleMap map(Fragment tab) {
        // An AtomicReference lets the callback lambda store the map it is given.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MySupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        // getMapAsync may answer later, so the looper is idled until the map arrives.
        assertTrue(idleUntil(() -> map.get() != null));
        return map.get();
    }

    static Fragment trackFragment(OrderDetailsActivityNew details) {
        // Gives null when no tracking fragment is attached; map would then fail on it.
        return details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OpenOrderDriverTrackMapNewFragment).findFirst().orElse(null);
    }

    static Marker marker(GoogleMap map, String title) {
        // title.equals(...) tolerates markers without a title; the first match wins, and null
        // means none.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    @Test
    public void trackTheDriverLive() {
        signInAnn();
        long pickup = placeOrder("Carl Marsh", "cash");
        server.assignDriver(pickup, 41, "Omar", "Haddad", "+971552223344", "D 12345");
        // The driver's position is in place before the tab opens.
        server.setDriverLocation(pickup, 25.2500, 55.3000);

        OrderDetailsActivityNew details = mapTab(pickup);
        GoogleMap map = map(trackFragment(details));
        assertTrue(idleUntil(() -> marker(map, "Driver") != null));
        // The moving driver marker is checked with a looser tolerance than the fixed pickup
        // marker.
        assertEquals(25.25, marker(map, "Driver").getPosition().latitude, 1e-3);
        assertEquals(25.2048, marker(map, "Pickup location").getPosition().latitude, 1e-6);
        assertTrue(texts(details).contains("Distance to pickup: 5.82 km"));

        // Counts route requests so far; moving the driver must add at least one.
        int routes = directions.requests().size();
        server.setDriverLocation(pickup, 25.2200, 55.2800);
        assertTrue(idleUntil(() -> directions.requests().size() > routes));
        // The marker slides to the new position over five seconds of the main looper's clock.
        assertTrue(idleUntil(() -> {
            // Each check first advances the clock by half a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Marker driver = marker(map, "Driver");
            return driver != null && Math.abs(driver.getPosition().latitude - 25.22) < 1e-3;
        }));

        long dropOff = placeOrder("Dana Pike", "cash");
        server.assignDriver(dropOff, 42, "Lina", "Saad", "+971556667788", "D 67890");
        server.setDriverLocation(dropOff, 25.1000, 55.1800);
        // Out for delivery makes the tracking map show the drop-off location instead of the
        // pickup.
        server.setOrderStatus(dropOff, "out_for_delivery");
        OrderDetailsActivityNew other = mapTab(dropOff);
        GoogleMap otherMap = map(trackFragment(other));
        assertTrue(idleUntil(() -> marker(otherMap, "Dropoff location") != null));
        assertEquals(25.08, marker(otherMap, "Dropoff location").getPosition().latitude, 1e-6);
        assertEquals(25.10, marker(otherMap, "Driver").getPosition().latitude, 1e-3);
        assertTrue(texts(other).stream().anyMatch(t -> t.startsWith("Distance to drop-off: ")));
    }

    /**
     * The map tab of an order still waiting for its driver draws two routes in turn (pickup
     * to drop-off, the device to pickup); the later one replaces the earlier, so one route stays:
     * a line over its border. Only the device to pickup route writes the distance shown, also when
     * the pickup to drop-off answer comes last.
     */
    @Test
    public void routeOfAnOrderWaitingForItsDriver() {
        signInAnn();
        long waiting = placeOrder("Carl Marsh", "cash");
        // Holds the answer for the route that ends at 25.08,55.14, the drop-off point checked
        // below, so the device-to-pickup answer arrives first.
        directions.hold("destination=25.08,55.14");
        OrderDetailsActivityNew details = details(waiting);
        ((TabLayout) view(details, "completed_order_sliding_tab")).getTabAt(2).select();
        Fragment tab = details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OpenOrderMapNewFragment).findFirst().orElse(null);
        // Counts writes to the distance text; the listener is attached before the map is fetched,
        // so the first write is not missed.
        AtomicInteger routes = new AtomicInteger();
        ((TextView) tab.getView().findViewById(R.id.orderDistanceId)).addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                routes.incrementAndGet();
            }
        });
        GoogleMap map = map(tab);
        // The device-to-pickup route writes the distance once.
        assertTrue(idleUntil(() -> routes.get() == 1));
        String toPickup = ((TextView) tab.getView().findViewById(R.id.orderDistanceId)).getText().toString();
        // Lets the held pickup-to-drop-off answer through.
        directions.release();
        assertTrue(idleUntil(() -> map.getPolylines().stream()
                .allMatch(p -> Math.abs(p.getPoints().get(p.getPoints().size() - 1).latitude - 25.08) < 1e-6)));
        assertEquals(toPickup, ((TextView) tab.getView().findViewById(R.id.orderDistanceId)).getText().toString());
        assertEquals(1, routes.get());
        // One directions request per route.
        assertEquals(2, directions.requests().size());
        assertEquals(2, map.getPolylines().size());
    }

    @Test
    public void driverAssignedScreenFromAPush() {
        signInAnn();
        long waiting = placeOrder("Carl Marsh", "cash");
        long assigned = placeOrder("Dana Pike", "cash");
        server.assignDriver(assigned, 41, "Omar", "Haddad", "+971552223344", "D 12345");

        for (long id : new long[]{waiting, assigned}) {
            Intent push = new Intent(RuntimeEnvironment.getApplication(), AssignDriverActivity.class);
            push.putExtra("push_type", "order_status");
            push.putExtra("order_id", id);
            AssignDriverActivity screen = open(push);
            // For both orders, AssignDriverActivity forwards to the old details screen and
            // finishes itself.
            Intent next = waitForNextActivity(screen);
            assertEquals(OrderDetailsActivity.class, classOf(next));
            assertTrue(screen.isFinishing());
            OrderDetailsActivity details = open(next);
            assertTrue(idleUntil(() -> texts(details).contains("Order DL" + id)));
            // The driver's name appears only on the order that has a driver.
            assertEquals(id == assigned, texts(details).contains("Omar Haddad"));
        }
        // Neither screen sends a request to a path ending in /review.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.endsWith("/review")));
    }
}
