/*
 * Exercises the booking home screen's pickup and recipient steps: address search forms, the lists
 * of addresses from earlier orders and from the address book, the recipient's reference id, and
 * the route drawn on the map. Each test reaches HomeActivity through helpers inherited from
 * BookingJobTest, opens the screen a view starts with next, fills and submits it, then returns
 * with back and checks the summary views on home. Server data is seeded or read through server,
 * and map requests through directions, so each step is checked both on screen and in what the
 * server stored or received.
 */
package com.miretor.wings.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.VolumetricActivity;
import com.miretor.wings.ui.address_book.AddressBookListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The pickup and recipient addresses and the route between them. */
public class AddressJobsTest extends BookingJobTest {

    /**
     * The pickup found by search, checked, saved to the address book; then changed; its
     * screen left with back keeps the pickup step.
     */
    @Test
    public void pickupBySearch() throws Exception {
        HomeActivity home = openHome("ann@example.com");
        // The title inside the pickup view is the tap target that opens the address search screen.
        in(view(home, "fromAddress"), "title").performClick();
        Activity search = next(home);
        // The sender is usually the customer: the form starts with their contact.
        assertEquals("Test Customer", text(search, "et_person_name"));
        assertEquals("501234567", text(search, "et_phone"));
        find(search, "Dubai Mall");
        // A five-digit phone is refused by a toast and the form stays open.
        type(search, "et_phone", "12345");
        type(search, "et_city", "Dubai");
        click(search, "btn_done");
        assertEquals("Enter a valid phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        type(search, "et_phone", "501234567");
        // Ticking the save box makes the done step also store the address in the customer's
        // address book on the server.
        click(search, "chbSaveAddress");
        click(search, "btn_done");
        assertTrue(idleUntil(search::isFinishing));
        // Back on home, the pickup summary shows street, city and contact, and the recipient step
        // appears.
        back(search, home);
        assertTrue(texts(view(home, "completedFromAddressView")).containsAll(List.of("Financial Centre Rd, Dubai", "Test Customer")));
        assertTrue(view(home, "toAddress").isShown());
        JsonObject saved = server.customer("ann@example.com").addressBooks().get(0);
        // The saved entry carries the city id and the latitude of the place the search found.
        assertEquals(11, saved.getAsJsonObject("city").get("id").getAsInt());
        assertEquals(25.1972, saved.get("lat").getAsDouble(), 1e-6);

        // Tapping the pickup reopens its screen with the address, to pick another place.
        click(home, "completedFromAddressView");
        Activity again = next(home);
        assertEquals("Test Customer", text(again, "et_person_name"));
        find(again, "Corniche");
        type(again, "et_city", "Abu Dhabi");
        click(again, "btn_done");
        back(again, home);
        assertTrue(texts(view(home, "completedFromAddressView")).contains("Corniche Rd, Abu Dhabi"));
        // The second done adds no address-book entry, so only the first save is stored.
        assertEquals(1, server.customer("ann@example.com").addressBooks().size());

        // Leaving that screen with back, without a place, shows the pickup step again.
        click(home, "completedFromAddressView");
        Activity left = next(home);
        left.onBackPressed();
        // A back press returns no place, and home falls back to the pickup entry view.
        back(left, home);
        assertTrue(view(home, "fromAddress").isShown());
    }

    /** The addresses of earlier orders are offered, the most used first, and taken with a tap. */
    @Test
    public void mostUsedAddress() throws Exception {
        // Orders are posted directly to the server before home opens, so its lists are built from
        // them.
        signIn("ann@example.com", "secret12");
        String bob = "{\"name\": \"Bob Recipient\", \"phone\": \"+971509876543\", \"lat\": 25.0805, \"lon\": 55.1403, \"city\": {\"id\": 11}}";
        // The same pickup twice against another once sets the order the list is expected to show.
        for (int i = 0; i < 2; i++) {
            earlierOrder("{\"name\": \"Ann Sender\", \"phone\": \"+971501234567\", \"lat\": 25.1972, \"lon\": 55.2744, \"building\": \"Tower 1\", \"city\": {\"id\": 11}}", bob);
        }
        earlierOrder("{\"name\": \"Ann Office\", \"phone\": \"+971501234568\", \"lat\": 24.4667, \"lon\": 54.35, \"building\": \"Block 4\", \"city\": {\"id\": 12}}",
                "{\"name\": \"Cid\", \"phone\": \"+971501112223\", \"lat\": 25.1972, \"lon\": 55.2744, \"city\": {\"id\": 11}}");
        HomeActivity home = home();
        // The lists load after the screen opens; waiting for the second pickup name ensures both
        // rows are filled before the full text check.
        assertTrue(idleUntil(() -> texts(view(home, "from_contacts_view")).contains("Ann Office")));
        // Each row shows the name, then building with city, and the list ends with an address-book
        // entry.
        assertEquals(List.of("Ann Sender", "Tower 1, Dubai", "Ann Office", "Block 4, Abu Dhabi", "Address book"),
                texts(view(home, "from_contacts_view")));

        // The second row, the pickup used once, is the one chosen.
        in(view(home, "from_contacts_view"), "rl2").performClick();
        // Lets the pickup choice settle before the recipient list is read.
        idle(500);
        assertTrue(texts(view(home, "completedFromAddressView")).containsAll(List.of("Ann Office", "Block 4, Abu Dhabi")));
        assertTrue(idleUntil(() -> texts(view(home, "to_contacts_view")).contains("Bob Recipient")));
        // Picking a recipient completes both addresses, so home moves on to VolumetricActivity.
        in(view(home, "to_contacts_view"), "rl1").performClick();
        assertTrue(next(home) instanceof VolumetricActivity);
        assertTrue(texts(view(home, "completedToAddressView")).contains("Bob Recipient"));
    }

    /** The pickup and the recipient picked from the address book (requests 29 and 30). */
    @Test
    public void addressBook() throws Exception {
        signIn("ann@example.com", "secret12");
        // Two entries in different countries; the pickup list below is expected to hold only one
        // of them.
        saveToAddressBook("Warehouse Dubai", 229, "AE", 11, "Dubai", 25.0657, 55.1713);
        saveToAddressBook("Riyadh Office", 191, "SA", 21, "Riyadh", 24.7114, 46.6744);
        HomeActivity home = home();
        // The third row in the pickup list opens AddressBookListActivity.
        in(view(home, "from_contacts_view"), "rl3").performClick();
        AddressBookListActivity book = next(home);
        ListView list = (ListView) book.findViewById(android.R.id.list);
        tap(list, "Warehouse Dubai");
        // The pickup list holds the entries of the customer's country only.
        assertEquals(1, list.getCount());
        back(book, home);
        assertTrue(texts(view(home, "completedFromAddressView")).contains("Warehouse Dubai"));

        in(view(home, "to_contacts_view"), "rl3").performClick();
        AddressBookListActivity recipients = next(home);
        ListView all = (ListView) recipients.findViewById(android.R.id.list);
        tap(all, "Riyadh Office");
        // The recipient list is not filtered by country, so it holds both entries.
        assertEquals(2, all.getCount());
        back(recipients, home);
        assertTrue(texts(view(home, "completedToAddressView")).contains("Riyadh Office"));
        // With both ends taken from the address book, home goes on to VolumetricActivity.
        assertTrue(next(home) instanceof VolumetricActivity);

        // Searched once the first page (10 entries) is shown, an entry of a later page is found.
        for (int i = 1; i <= 10; i++) {
            saveToAddressBook("Store " + i, 229, "AE", 11, "Dubai", 25.0657, 55.1713);
        }
        // A list screen built directly, without going through home.
        AddressBookListActivity stores = Robolectric.buildActivity(AddressBookListActivity.class).setup().get();
        ListView found = (ListView) stores.findViewById(android.R.id.list);
        // An early store being shown marks the first page as loaded before the search text is
        // typed.
        assertTrue(idleUntil(() -> rowWith(found, "Store 8") >= 0));
        type(stores, "search_src_text", "Store 9");
        tap(found, "Store 9");
    }

    /** The recipient's address with a reference id (request 24); a missing phone is refused. */
    @Test
    public void recipientAddress() throws Exception {
        HomeActivity home = openHome("ann@example.com");
        addressDone(home, "fromAddress", "Dubai Mall", "Ann Sender", "501234567", "Dubai");
        // The recipient is entered with an empty phone, which the done check must refuse.
        Activity search = address(home, "toAddress", "Marina", "Bob Recipient", "", "Dubai");
        // The marketplace shows the reference id for recipients.
        assertTrue(view(search, "til_referenceId").isShown());
        click(search, "btn_done");
        assertEquals("Enter a valid phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        type(search, "et_phone", "509876543");
        // The reference id typed here is expected as reference_id in the order body.
        type(search, "et_referenceId", "PO-7781");
        click(search, "btn_done");
        back(search, home);
        assertTrue(texts(view(home, "completedToAddressView")).containsAll(List.of("Dubai Marina, Dubai", "Bob Recipient")));

        // Parcel, package and payment are filled so the order can be placed and its request read.
        parcelDone(home, "2");
        choose(view(home, "package_view"), "Bullet");
        choose(view(home, "payment_type_view"), "Cash");
        fab(home, "Place an order").performClick();
        next(home);
        JsonObject sent = server.lastRequest("/api/v2/customer/order").json().getAsJsonObject();
        assertEquals("PO-7781", sent.get("reference_id").getAsString());
        // The server keeps the recipient phone as the typed digits after a prefix.
        JsonObject recipient = server.orders().get(0).recipient();
        assertEquals("Bob Recipient", recipient.get("name").getAsString());
        assertEquals("+971509876543", recipient.get("phone").getAsString());
    }

    /** The route the directions answer gives is drawn between A and B, and redrawn for a new recipient. */
    @Test
    public void routeOnTheMap() throws Exception {
        HomeActivity home = openHome("ann@example.com");
        addressDone(home, "fromAddress", "Dubai Mall", "Ann Sender", "501234567", "Dubai");
        addressDone(home, "toAddress", "Marina", "Bob Recipient", "509876543", "Dubai");
        GoogleMap map = map(home);
        // One route is drawn as two polylines, and assertRoute checks both.
        assertTrue(idleUntil(() -> map.getPolylines().size() == 2));
        // Exactly one directions request is made, from pickup to recipient coordinates, for
        // driving.
        assertEquals(List.of("origin=25.1972,55.2744&destination=25.0805,55.1403&sensor=true&mode=driving"), directions.requests());
        assertEquals(2, map.getMarkers().size());
        assertRoute(map, MALL.getLatLng(), MARINA.getLatLng());

        // Completing the recipient opened the parcel screen; it is closed to get back to home.
        Activity parcel = next(home);
        parcel.finish();
        back(parcel, home);
        click(home, "completedToAddressView");
        Activity search = next(home);
        find(search, "Corniche");
        type(search, "et_city", "Abu Dhabi");
        click(search, "btn_done");
        back(search, home);
        // A new recipient sends a second directions request, and the polylines are replaced rather
        // than added, so the count stays two.
        assertTrue(idleUntil(() -> directions.requests().size() == 2 && map.getPolylines().size() == 2));
        assertRoute(map, MALL.getLatLng(), CORNICHE.getLatLng());
    }

    private static void assertRoute(GoogleMap map, LatLng from, LatLng to) {
        for (int i = 0; i < 2; i++) {
            List<LatLng> points = map.getPolylines().get(i).getPoints();
            // Ten steps of the answer, each drawn from its start to its end.
            assertEquals(20, points.size());
            // Only the first point's latitude and the last point's longitude are compared, each
            // with a small tolerance.
            assertEquals(from.latitude, points.get(0).latitude, 1e-5);
            assertEquals(to.longitude, points.get(19).longitude, 1e-5);
        }
    }

    /** An order the customer placed earlier, as the app sends it. */
    private void earlierOrder(String sender, String recipient) throws Exception {
        // Posted as the customer through the server API with only sender, recipient, package type
        // and payment, so home's lists of earlier addresses are built from it.
        post("ann@example.com", "/api/v2/customer/order", "{\"sender_data\": " + sender + ", \"recipient_data\": " + recipient
                + ", \"package_type\": {\"id\": 3}, \"payment_type\": \"cash\"}");
    }
}
