/*
 * Exercises the home screen's orders list against the stub server: tests sign Ann in, place orders
 * as Ann or Bob, open the list from the drawer and read the texts of the sending tab at page 0 and
 * the receiving tab at page 1. page and ordersList are shared helpers, and OrderDetailsTest also
 * uses page to read the list after a cancel. ordersList waits for the last orders placed to
 * appear, so each test starts with its tabs loaded.
 */
package com.miretor.wings.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.R;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.HomeFragmentNew;
import com.miretor.wings.ui.order.SendReceiveOrderFragmentPagerNewAdapter;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The order lists (sending and receiving), search, the new-order shortcut, opening one. */
public class OrderListTest extends OrderJobTest {

    /**
     * Reads the view of the fragment the pager adapter keeps at that position; the tests treat 0
     * as sending and 1 as receiving.
     */
    static View page(HomeActivity home, int position) {
        ViewPager pager = (ViewPager) view(home, "fragment_home_view_pager");
        return ((SendReceiveOrderFragmentPagerNewAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    /** Home with the orders list open from the drawer, both tabs loaded. */
    HomeActivity ordersList(long lastSent, long lastReceived) {
        HomeActivity home = home();
        drawer(home, R.string.my_orders);
        // A lastReceived of 0 means no received order is expected, so only the sending tab is
        // waited for.
        assertTrue(idleUntil(() -> view(home, "fragment_home_view_pager") != null
                && texts(page(home, 0)).contains("DL" + lastSent)
                && (lastReceived == 0 || texts(page(home, 1)).contains("DL" + lastReceived))));
        return home;
    }

    @Test
    public void browseSendingAndReceivingTabs() {
        signInAnn();
        long first = placeOrder("Carl Marsh", "cash");
        long second = placeOrder("Dana Pike", "cash");
        long incoming = placeOrder(BOB, "Ann Test", ANN_PHONE, "cash", null);

        HomeActivity home = ordersList(second, incoming);
        List<String> sending = texts(page(home, 0));
        List<String> receiving = texts(page(home, 1));
        assertTrue(sending.containsAll(Arrays.asList("DL" + first, "Carl Marsh", "DL" + second, "Dana Pike")));
        // An incoming order belongs only to the receiving tab, where it is listed with its
        // sender's name.
        assertFalse(sending.contains("DL" + incoming));
        assertTrue(receiving.containsAll(Arrays.asList("DL" + incoming, "Bob Stone")));
        assertFalse(receiving.contains("DL" + first));
    }

    @Test
    public void searchOrders() {
        signInAnn();
        long carl = placeOrder("Carl Marsh", "cash");
        long dana = placeOrder("Dana Pike", "cash");
        long incoming = placeOrder(BOB, "Ann Test", ANN_PHONE, "cash", null);
        HomeActivity home = ordersList(dana, incoming);

        shadowOf(home).clickMenuItem(R.id.newSearch);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Positive with an empty filter leaves the dialog open and the list unfiltered.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(texts(page(home, 0)).contains("DL" + carl));

        ((EditText) dialog.findViewById(R.id.etFilter)).setText("dana");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(texts(page(home, 0)).contains("DL" + dana));
        assertFalse(texts(page(home, 0)).contains("DL" + carl));
        // The filter applies to both tabs, hiding the received order too.
        assertFalse(texts(page(home, 1)).contains("DL" + incoming));

        shadowOf(home).clickMenuItem(R.id.newSearch);
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.etFilter)).setText("DL" + incoming);
        again.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(page(home, 1)).contains("DL" + incoming));
        // The sending tab may be empty or simply lack Dana's order.
        assertTrue(texts(page(home, 0)).isEmpty() || !texts(page(home, 0)).contains("DL" + dana));
    }

    @Test
    public void newOrderShortcutOpensTheBooking() {
        signInAnn();
        long sent = placeOrder("Carl Marsh", "cash");
        HomeActivity home = ordersList(sent, 0);
        shadowOf(home).clickMenuItem(R.id.action_plus);
        // Advances the main looper 500 ms so the work posted by the menu click runs before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container) instanceof HomeFragmentNew);
    }

    @Test
    public void openAnOrderFromTheListWithItsSilentReload() {
        signInAnn();
        placeOrder("Carl Marsh", "cash");
        long second = placeOrder("Dana Pike", "cash");
        HomeActivity home = ordersList(second, 0);
        ListView list = (ListView) page(home, 0).findViewById(android.R.id.list);
        // Row 0 opens the second order, the one placed last, as the assertion below shows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = waitForNextActivity(home);
        assertEquals(OrderDetailsActivityNew.class, classOf(intent));
        // Opened directly rather than through details(intent), so the texts must already be
        // present without waiting.
        OrderDetailsActivityNew details = open(intent);
        assertTrue(texts(details).containsAll(Arrays.asList("Order DL" + second, "Dana Pike", "New order")));

        server.setOrderStatus(second, "dispatched");
        // Advances main-looper time ten seconds so the screen can reload and show the server's new
        // status without any user action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(idleUntil(() -> texts(details).contains("Dispatched")));
    }
}
