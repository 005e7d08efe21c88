package com.miretor.wings.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.miretor.wings.ui.order.MySendReceiveOrderListFragmentNew;
import com.miretor.wings.ui.order.SendReceiveOrderFragmentPagerNewAdapter;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;

import org.junit.Test;

import android.os.Looper;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

/** Jobs 41-44: the order lists (sending and receiving), search, the new-order shortcut, opening one. */
public class OrderListTest extends OrderJobTest {

    static View page(Host host, int position) {
        ViewPager pager = (ViewPager) view(host, "fragment_home_view_pager");
        return ((SendReceiveOrderFragmentPagerNewAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    @Test
    public void browseSendingAndReceivingTabs() {
        signInAnn();
        long first = placeOrder("Carl Marsh", "cash");
        long second = placeOrder("Dana Pike", "cash");
        long incoming = placeOrder(BOB, "Ann Test", ANN_PHONE, "cash", null);

        Host host = host(new MySendReceiveOrderListFragmentNew());
        idleUntil(() -> texts(page(host, 0)).contains("DL" + second) && texts(page(host, 1)).contains("DL" + incoming));
        List<String> sending = texts(page(host, 0));
        List<String> receiving = texts(page(host, 1));
        System.out.println(sending + "\n" + receiving);
        assertTrue(sending.containsAll(Arrays.asList("DL" + first, "Carl Marsh", "DL" + second, "Dana Pike")));
        assertFalse(sending.contains("DL" + incoming));
        assertTrue(receiving.containsAll(Arrays.asList("DL" + incoming, "Bob Stone")));
        assertFalse(receiving.contains("DL" + first));
    }

    @Test
    public void openAnOrderFromTheListWithItsSilentReload() {
        signInAnn();
        placeOrder("Carl Marsh", "cash");
        long second = placeOrder("Dana Pike", "cash");
        Host host = host(new MySendReceiveOrderListFragmentNew());
        idleUntil(() -> texts(page(host, 0)).contains("DL" + second));
        ListView list = (ListView) page(host, 0).findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = waitForNextActivity(host);
        assertEquals(OrderDetailsActivityNew.class, classOf(intent));
        OrderDetailsActivityNew details = open(intent);
        assertTrue(texts(details).containsAll(Arrays.asList("Order DL" + second, "Dana Pike", "New order")));

        server.setOrderStatus(second, "dispatched");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(idleUntil(() -> texts(details).contains("Dispatched")));
        print(details);
    }
}
