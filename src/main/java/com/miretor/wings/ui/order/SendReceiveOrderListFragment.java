/*
 * Shows a paged list of orders in one direction, sending or receiving, chosen by the page argument
 * from the pager adapter. The paged base class asks createPager for pages, and requestPage picks
 * the sending or receiving service call from the page field read in onViewCreated. Tapping a row
 * reloads that order from the server and then opens its details screen with the fresh copy. A pull
 * to refresh, or a RefreshEvent on the event bus, forces a reload. Bus registration lasts from
 * onViewCreated to onDestroyView.
 */
package com.miretor.wings.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrdersPager;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PagedItemFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class SendReceiveOrderListFragment extends PagedItemFragment<Order> {

    /**
     * Direction selector: 1 requests sending orders, any other value requests receiving orders. It
     * stays 1 until onViewCreated copies the argument.
     */
    private int page = 1;

    /**
     * Fetches the order by id instead of passing the list row on, so the details screen gets the
     * server's current copy. A null row does nothing.
     */
    private void fetchOrder(final Order order) {
        if (order != null){
            final OrderGetTask task = new OrderGetTask(userService, getActivity(), order.getId()) {
                @Override
                protected void handleException(Exception ex) {
                    super.handleException(ex);
                    // A 401 hands control to the activity's unauthorized handling, and I/O
                    // failures show a no-connection toast. SocketTimeoutException is an
                    // IOException, so the second check covers both. Other failures get only the
                    // base task's handling.
                    if (ex instanceof RequestException) {
                        final RequestException e = (RequestException) ex;
                        if (e.getStatus() == 401) {//If the user is not logged in
                            ((DialogFragmentActivity) SendReceiveOrderListFragment.this.getActivity()).handleUnauthorized();
                        }
                    } else if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
                        ToastUtils.showInfoToastResSafely(SendReceiveOrderListFragment.this.getActivity(), R.string.no_internet_con);
                    }
                }

                @Override
                protected void onSuccess(Order order) throws Exception {
                    super.onSuccess(order);
                    if (order != null){
                        if (Arrays.asList(new PaymentType[]{PaymentType.PAYPAL, PaymentType.CREDIT_CARD}).contains(order.getPaymentType()) && !order.isPaymentStatus()){
                            openOrderDetails(order);
                        } else {
                            openOrderDetails(order);
                        }
                    }

                }
            };
            task.setCancelable(false);
            task.get();
        }
    }

    /**
     * Stores the direction in the arguments bundle so it survives fragment recreation. For
     * example, newInstance(2) builds a receiving list.
     */
    public static SendReceiveOrderListFragment newInstance(int page){
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        SendReceiveOrderListFragment fragment = new SendReceiveOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openOrderDetails(Order order) {
        // Order travels as a Serializable extra, so it must stay serializable for this call.
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    public void onItemClick(ListView parent, View view, int position, long id) {
        // The row is the adapter item at that position, which buildAdapter fills with Order
        // objects.
        fetchOrder((Order) parent.getItemAtPosition(position));
    }

    @Override
    protected ResourcePager<Order> createPager() {
        return new OrdersPager() {
            @Override
            public PageIterator<Order> requestPage(int page) throws RequestException, JSONException, IOException {

                    if (SendReceiveOrderListFragment.this.page == 1){
                        return SendReceiveOrderListFragment.this.userService.getCustomerOrders(page);
                    } else {
                        return SendReceiveOrderListFragment.this.userService.getRecipientOrders(page);
                    }
                }
        };
    }

    @Override
    protected void onRefresh() {
        forceRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so a destroyed view stops receiving
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so forceRefresh can touch the list views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        forceRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.empty);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(this);

        listView.setSelector(android.R.color.transparent);
        // Falls back to 1 (sending) when the argument is absent.
        page = getArguments().getInt("ARG_PAGE", 1);

        // EventBus throws when a subscriber registers twice. The exception is only printed, so the
        // view setup continues.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sends one analytics view event each time the view is created.
        Tracker t = tracker;
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("Orders");
        eventBuilder.setAction("View");
        eventBuilder.setLabel("Orders page");
        t.send(eventBuilder.build());

    }

    @Override
    protected SingleTypeAdapter<Order> buildAdapter(List<Order> items) {
        return new OrderListAdapter(getActivity(), items, getActivity().getLayoutInflater());
    }

    @Override
    protected int getErrorMessageId(Exception exception) {
        // Maps a load failure to a message id. A 401 also triggers the activity's unauthorized
        // handling before returning its own message. Every other case, including non-401 request
        // errors, ends with the no-connection message.
        if (exception instanceof RequestException) {
            final RequestException e = (RequestException) exception;
            if (e.getStatus() == 401) {//If the user is not logged in
                ((DialogFragmentActivity) getActivity()).handleUnauthorized();
                return R.string.msg_you_are_already_logged;
            }
        } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
            return R.string.no_internet_con;
        }
        return R.string.no_internet_con;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }
}
