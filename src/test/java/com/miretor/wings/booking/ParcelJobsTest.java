/*
 * Drives the booking flow on the home screen, against the stub server, through the parcel step,
 * the package list and the courier list, checking what the screens show and what the server was
 * asked. Each test first completes both addresses with withRoute, then opens the parcel screen,
 * confirms it and returns home, where the completed summary views show what was chosen. A refused
 * confirmation shows a toast and leaves the parcel screen open. The terms links start a separate
 * activity, which shown() builds in order to read its title and the page it loads.
 */
package com.miretor.wings.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.miretor.wings.R;
import com.miretor.wings.stubserver.RecordedRequest;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.utility.TermsConditionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The parcel, its terms, the package and the courier. */
public class ParcelJobsTest extends BookingJobTest {

    /**
     * Opens home for the given account and completes the pickup and the drop-off address, by their
     * field keys, before any test reaches the parcel step; all four tests start here.
     */
    private HomeActivity withRoute() throws Exception {
        HomeActivity home = openHome("ann@example.com");
        addressDone(home, "fromAddress", "Dubai Mall", "Ann Sender", "501234567", "Dubai");
        addressDone(home, "toAddress", "Marina", "Bob Recipient", "509876543", "Dubai");
        return home;
    }

    /**
     * A sample parcel with its weight, reopened and kept as it is, then another with
     * changed dimensions; the server computes the chargeable weight.
     */
    @Test
    public void parcelTypeDimensionsWeight() throws Exception {
        HomeActivity home = withRoute();
        Activity parcel = next(home);
        // Polls until the sample type's title appears, because the parcel screen fills it in after
        // it opens.
        assertTrue(idleUntil(() -> "Envelope".equals(text(parcel, "tv_title_package"))));
        // The sample type prefills its dimensions, and they are shown with one decimal place.
        assertEquals(List.of("35.0", "25.0", "2.0"), List.of(text(parcel, "et_length"), text(parcel, "et_width"), text(parcel, "et_height")));
        // Both checkboxes are ticked but the weight is left empty, so the only thing the done
        // button can refuse is the missing weight.
        click(parcel, "chbCodTerms");
        click(parcel, "chbNotProhibited");
        click(parcel, "btn_done");
        assertEquals("Please enter the actual weight", ShadowToast.getTextOfLatestToast());
        // A refused confirmation keeps the parcel screen open rather than returning home.
        assertFalse(parcel.isFinishing());

        view(parcel, "et_weight").requestFocus();
        type(parcel, "et_weight", "0.2");
        // The chargeable weight is read only after focus leaves the weight field and the looper
        // settles, so this order of steps matters to the assertion.
        view(parcel, "et_item_value").requestFocus();
        settle();
        // 35 x 25 x 2 cm weigh 0.35 kg by volume, more than 0.2 kg: charged as 1 kg on a domestic route.
        assertEquals("1", text(parcel, "et_volum_weight"));
        click(parcel, "btn_done");
        back(parcel, home);
        // The home summary shows the type's name and the chargeable weight with one decimal place,
        // "1" becoming "1.0 kg".
        assertTrue(texts(view(home, "completed_package_menu_view")).containsAll(List.of("Envelope", "1.0 kg")));
        // Reopened and confirmed unchanged, the parcel keeps its chargeable weight.
        click(home, "completed_package_menu_view");
        // Reopening starts a new parcel activity, so the test waits on its title again before
        // confirming.
        Activity unchanged = next(home);
        assertTrue(idleUntil(() -> "Envelope".equals(text(unchanged, "tv_title_package"))));
        click(unchanged, "btn_done");
        back(unchanged, home);
        assertTrue(texts(view(home, "completed_package_menu_view")).containsAll(List.of("Envelope", "1.0 kg")));

        click(home, "completed_package_menu_view");
        Activity edit = next(home);
        assertTrue(idleUntil(() -> "Envelope".equals(text(edit, "tv_title_package"))));
        // The right arrow steps from the sample type to the next one, from Envelope to Shoe box.
        click(edit, "imageButtonRight");
        settle();
        assertEquals("Shoe box", text(edit, "tv_title_package"));
        // Each field is typed, then focus moves to the item value and the looper settles, so every
        // edit gets its own chance to request the chargeable weight.
        for (String[] field : new String[][]{{"et_length", "50"}, {"et_width", "40"}, {"et_height", "30"}, {"et_weight", "5"}}) {
            view(edit, field[0]).requestFocus();
            type(edit, field[0], field[1]);
            view(edit, "et_item_value").requestFocus();
            settle();
        }
        // Only the most recent request to this path is read, so its query must carry all four
        // edited values together with the metric unit.
        RecordedRequest asked = server.lastRequest("/api/v2/packages/chargeable_weight");
        assertEquals(List.of("50.0", "40.0", "30.0", "5.0", "METRIC"),
                List.of(asked.query.get("length"), asked.query.get("width"), asked.query.get("height"), asked.query.get("weight"), asked.query.get("unit")));
        // At the same ratio as the 0.35 kg above, 50 x 40 x 30 = 60,000 cm³ comes to 12 kg, which
        // is more than the 5 kg actual weight, so 12 is charged.
        assertEquals("12", text(edit, "et_volum_weight"));
        click(edit, "btn_done");
        back(edit, home);
        // The summary now shows the new type and its weight as "12.0 kg".
        assertTrue(texts(view(home, "completed_package_menu_view")).containsAll(List.of("Shoe box", "12.0 kg")));
    }

    /** The prohibited items and the volumetric terms open from the parcel screen; both must be accepted. */
    @Test
    public void prohibitedItemsTerms() throws Exception {
        HomeActivity home = withRoute();
        Activity parcel = parcel(home, "2");
        // Only one of the two checkboxes is ticked, so done is refused with the prohibited-items
        // toast.
        click(parcel, "chbNotProhibited");
        click(parcel, "btn_done");
        assertEquals("Please confirm that the parcel holds no prohibited items", ShadowToast.getTextOfLatestToast());
        assertFalse(parcel.isFinishing());

        // Each link icon starts the terms activity; shown() takes the started intents one at a
        // time, so the two links are checked in the order they were clicked.
        click(parcel, "prohibitedLinkImage");
        assertEquals("https://delivery.example/prohibited-items", shown(parcel, "Prohibited items"));
        click(parcel, "termsLinkImage");
        assertEquals("https://delivery.example/volumetric-terms", shown(parcel, "Terms and conditions"));
    }

    /** The terms screen the parcel screen started: its title, and the address its page loads. */
    private static String shown(Activity parcel, String title) {
        // getNextStartedActivity removes the intent it returns from the queue, so consecutive
        // calls see consecutive starts.
        Intent intent = shadowOf(parcel).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, which is what loads its
        // WebView.
        TermsConditionActivity terms = Robolectric.buildActivity(TermsConditionActivity.class, intent).setup().get();
        assertEquals(title, terms.getSupportActionBar().getTitle());
        // The WebView shadow reports the last URL passed to it, which is the page the terms screen
        // shows.
        return shadowOf((WebView) terms.findViewById(R.id.webviewPaymentTerms)).getLastLoadedUrl();
    }

    /** The packages with their starting prices for the route and parcel; one chosen, then another. */
    @Test
    public void choosePackage() throws Exception {
        HomeActivity home = withRoute();
        parcelDone(home, "3");
        // The list is looked up inside the package view, because the same view key appears in
        // other sections.
        ListView packages = (ListView) in(view(home, "package_view"), "listView");
        // Waits until the four packages priced for this route have loaded.
        assertTrue(idleUntil(() -> packages.getCount() == 4));
        // The first text of each row is the package name, checked here in the order the list shows
        // them.
        assertEquals(List.of("Bullet", "Same day", "Next day", "Saver"), List.of(
                rows(packages).get(0).get(0), rows(packages).get(1).get(0), rows(packages).get(2).get(0), rows(packages).get(3).get(0)));
        // A row also carries its delivery promise and its starting price.
        assertTrue(rows(packages).get(3).containsAll(List.of("Delivered within five days", "Starting from", "8 AED")));

        // Choosing a package collapses the list into its summary and reveals the payment method
        // section.
        choose(view(home, "package_view"), "Saver");
        assertTrue(idleUntil(() -> texts(view(home, "completed_package_view")).contains("Saver")));
        assertTrue(idleUntil(() -> view(home, "payment_type_view").isShown()));
        // Clicking the summary reopens the list so that a different package can be picked.
        click(home, "completed_package_view");
        choose(view(home, "package_view"), "Same day");
        assertTrue(idleUntil(() -> texts(view(home, "completed_package_view")).containsAll(List.of("Same day", "20.98 AED"))));
        // The price request made after the change names the package by its upper-case code.
        assertTrue(idleUntil(() -> "SAME_DAY".equals(server.lastRequest("/api/v2/packages/prices").query.get("courier_type"))));
    }

    /** Two couriers offer the package: the one chosen shows with its price; a package with one courier takes it. */
    @Test
    public void chooseCourier() throws Exception {
        HomeActivity home = withRoute();
        parcelDone(home, "3");
        choose(view(home, "package_view"), "Next day");
        ListView couriers = (ListView) in(view(home, "courier_menu_view"), "listView");
        // The next-day package has two couriers; each row's texts are compared in order.
        assertTrue(idleUntil(() -> couriers.getCount() == 2));
        assertEquals(List.of("City Couriers", "4.60", "12 AED"), rows(couriers).get(0));
        assertEquals(List.of("Border Express", "4.20", "14 AED"), rows(couriers).get(1));
        choose(view(home, "courier_menu_view"), "Border Express");
        assertTrue(idleUntil(() -> texts(view(home, "completed_courier_view")).containsAll(List.of("Border Express", "14 AED"))));
        // Choosing a courier completes the step that comes before payment.
        assertTrue(view(home, "payment_type_view").isShown());

        click(home, "completed_package_view");
        // Switching to a package with a single courier fills the courier summary without asking
        // the user to choose one.
        choose(view(home, "package_view"), "Bullet");
        assertTrue(idleUntil(() -> texts(view(home, "completed_courier_view")).contains("City Couriers")));
    }
}
