/*
 * Checks three jobs of the signed-in home screen against the stub server: the promotions list with
 * its popup, the cash-on-delivery transaction tabs, and opening an order saved in preferences when
 * home starts. Requests are counted through the server's request log, so a test can tell whether
 * the app fetched again. Home is started through the base class, which also keeps the controller
 * used to close it. codOrder places orders whose only charge is cash on delivery and sets their
 * collection status on the server.
 */
package com.miretor.wings.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.PromotionsFragment;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;

import android.content.Intent;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** Promotions and their hourly popup, cash-on-delivery transactions, a pending order at start. */
public class HomeJobsTest extends OrderJobTest {

    long promoFetches() {
        // Counts recorded requests to the customer promos path. Compared before and after an
        // action, it shows whether that action fetched.
        return server.requests().stream().filter(r -> r.path.equals("/api/v1/customer/promos")).count();
    }

    /** The promotions popup, when it is on screen. */
    static MaterialDialog popup() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is showing and contains the promotions text counts; otherwise the
            // result is null.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("New promotions are waiting for you")) return (MaterialDialog) d;
        }
        return null;
    }

    @Test
    public void promotionsAndTheHourlyPopup() {
        signInAnn();
        HomeActivity home = home();
        assertTrue(idleUntil(() -> popup() != null));
        // The positive button opens the promotions page, which lists both seeded codes.
        popup().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container) instanceof PromotionsFragment
                && texts(home).contains("WELCOME10")));
        assertTrue(texts(home).contains("FIRSTFREE"));

        long fetched = promoFetches();
        drawer(home, R.string.my_orders);
        // Switching to my orders reuses the loaded promotions, so no new fetch is made.
        assertEquals(fetched, promoFetches());

        // Adds a promo that started yesterday, which the refetch below should bring in.
        server.addPromo("EID25", "percent", 25, LocalDate.now().minusDays(1), null);
        // An hour later (the app reads the wall clock, which the test can not move): the load is stale.
        ((WingApplication) home.getApplication()).setPromotionsLoaded(false);
        drawer(home, R.string.promotions);
        // With the load marked stale, opening promotions fetches again and the popup returns.
        assertTrue(idleUntil(() -> promoFetches() > fetched && popup() != null));
        popup().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(idleUntil(() -> texts(home).contains("EID25")));
        // The stored list is comma-joined; replaceFirst drops one leading comma, if there is one.
        assertEquals("WELCOME10,FIRSTFREE,EID25", PreferenceUtils.getPromoCodeList().replaceFirst("^,", ""));

        View page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PromotionsFragment).findFirst().get().getView();
        ((Button) page.findViewById(R.id.get_reward_button)).performClick();
        // Get reward applies the first code, WELCOME10, and stores it as the current promo.
        assertEquals("\"WELCOME10\" promo code has been applied.", ShadowToast.getTextOfLatestToast());
        assertEquals("WELCOME10", PreferenceUtils.getPromoCode().getCode());

        // The app closed while the promotions still load: their arrival reports no crash.
        HomeActivity left = home();
        ((ListView) view(left, "navigation_list")).performItemClick(null, 2, 2);
        left.getSupportFragmentManager().executePendingTransactions();
        assertTrue(left.getSupportFragmentManager().findFragmentById(R.id.screen_default_container) instanceof PromotionsFragment);
        // The latest dialog is taken as the loading one shown while promotions are fetched.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        homeController.pause().stop().destroy();
        assertTrue(idleUntil(() -> !loading.isShowing()));
        // No Crashlytics log may carry a throwable whose top frame is in PromotionsFragment, or in
        // a class whose name starts with it, such as a nested one.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().noneMatch(l -> l.throwable != null
                && l.throwable.getStackTrace()[0].getClassName().startsWith(PromotionsFragment.class.getName())));
    }

    long codOrder(String recipient, int cod, String codStatus) {
        // The phone is derived from the amount: 150 gives +97150 followed by 1000150, that is
        // +971501000150, so each amount used here gives a distinct recipient phone.
        long id = placeOrder(ANN, recipient, "+97150" + (1000000 + cod), "cash",
                "{\"charge_items\":[{\"charge_type\":\"cod\",\"charge\":" + cod + ",\"quantity\":1}]}");
        // Null keeps the server's default status, which the test expects under To collect.
        if (codStatus != null) server.setCodStatus(id, codStatus);
        return id;
    }

    @Test
    public void cashOnDeliveryTransactionsTabs() {
        signInAnn();
        // Rows follow the tab order. The first row has two orders and the rest one each, so the
        // strip shows 2 and 1 and never 0.
        long[][] tabs = {
                {codOrder("Carl Marsh", 150, null), codOrder("Eli Moss", 20, null)},
                {codOrder("Dana Pike", 80, "cod_collected")},
                {codOrder("Fay Lund", 60, "cod_with_wing")},
                {codOrder("Gus Hale", 40, "cod_paid_to_merchant")}};
        HomeActivity home = home();
        drawer(home, R.string.transactions);
        assertTrue(idleUntil(() -> view(home, "transactions_view_pager") != null));
        assertTrue(texts(view(home, "transactions_tab_strip")).containsAll(java.util.Arrays.asList(
                "2", "To collect", "1", "Collected", "Withdrawable", "Withdrawn")));
        assertTrue(texts(view(home, "transactions_tab_strip")).stream().noneMatch(t -> t.equals("0")));

        ViewPager pager = (ViewPager) view(home, "transactions_view_pager");
        Fragment host = home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container);
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i);
            // FragmentPagerAdapter tags its page fragments android:switcher:<pager id>:<position>,
            // which lets the test find each page.
            String tag = "android:switcher:" + pager.getId() + ":" + i;
            long[] expected = tabs[i];
            assertTrue(idleUntil(() -> {
                Fragment page = host.getChildFragmentManager().findFragmentByTag(tag);
                return page != null && page.getView() != null && texts(page.getView()).contains("DL" + expected[0]);
            }));
            List<String> shown = texts(host.getChildFragmentManager().findFragmentByTag(tag).getView());
            for (long[] other : tabs) {
                // other == expected compares rows by reference, so each page must show exactly its
                // own row's orders and none of the others.
                for (long id : other) assertEquals(other == expected, shown.contains("DL" + id));
            }
        }
    }

    @Test
    public void openAPendingOrderAtStart() {
        signInAnn();
        long first = placeOrder("Carl Marsh", "cash");
        long second = placeOrder("Dana Pike", "cash");
        long notHers = placeOrder(BOB, "Hal Crane", "+971507778899", "cash", null);

        // Saved order ids are tried in turn; the one placed by BOB must not open.
        for (long id : new long[]{second, first, notHers}) {
            PreferenceUtils.setOrderId(id);
            HomeActivity home = home();
            if (id == notHers) {
                // For an order placed by BOB, the saved id is expected to go back to 1. Every
                // started activity is then drained, and none may be the details screen.
                assertTrue(idleUntil(() -> PreferenceUtils.getOrderId() == 1L));
                shadowOf(Looper.getMainLooper()).idle();
                Intent next;
                while ((next = shadowOf(home).getNextStartedActivity()) != null) {
                    assertNotEquals(OrderDetailsActivityNew.class.getName(), next.getComponent().getClassName());
                }
            } else {
                Intent intent = waitForNextActivity(home);
                // For Ann's own orders, details opens with that order's number, the saved id
                // returns to 1, and home goes on to its pager.
                assertEquals(OrderDetailsActivityNew.class, classOf(intent));
                OrderDetailsActivityNew details = open(intent);
                assertTrue(texts(details).contains("Order DL" + id));
                assertEquals(1L, (long) PreferenceUtils.getOrderId());
                assertTrue(idleUntil(() -> view(home, "fragment_home_view_pager") != null));
            }
        }
    }
}
