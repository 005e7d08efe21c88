/*
 * Shows the paged list of receiving orders as summary items and, on a tap, reloads the full order
 * from the server before opening its details. The paged base class pulls pages from createPager
 * and rows from buildAdapter. buildAdapter keeps the adapter in a static field that onFilter, from
 * the filter callback interface, uses to apply search text. Pull to refresh and RefreshEvent posts
 * on the event bus both force a reload. The fragment listens on the bus between onViewCreated and
 * onDestroyView.
 */
package com.miretor.wings.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrdersPagerNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PagedItemFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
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

public class SendReceiveOrderListFragmentNew_Receiving extends PagedItemFragment<OrderListItem> implements iFilterCallback {

    /**
     * Static, so it is shared by all instances of this class and refers to the last adapter built.
     * It is set only in buildAdapter and cleared when the fragment that built it is destroyed.
     */
    public static OrderListAdapterNew adapter;

    private OrderListAdapterNew builtAdapter;


    /**
     * Summary items lack the full order, so it is fetched by id first. A null item is ignored.
     */
    private void fetchItem(final OrderListItem item) {
        if (item != null){
            final OrderGetNewTask task = new OrderGetNewTask(userService, getActivity(), item.getId()) {
                @Override
                protected void handleException(Exception ex) {
                    super.handleException(ex);
                    // On a 401 the activity's unauthorized handling runs. On an I/O failure,
                    // timeouts included, a no-connection toast appears. Other errors get only the
                    // base task's handling.
                    if (ex instanceof RequestException) {
                        final RequestException e = (RequestException) ex;
                        if (e.getStatus() == 401) {//If the user is not logged in
                            ((DialogFragmentActivity) SendReceiveOrderListFragmentNew_Receiving.this.getActivity()).handleUnauthorized();
                        }
                    } else if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
                        ToastUtils.showInfoToastResSafely(SendReceiveOrderListFragmentNew_Receiving.this.getActivity(), R.string.no_internet_con);
                    }
                }

                @Override
                protected void onSuccess(OrderNew order) throws Exception {
                    super.onSuccess(order);
                    if (order != null){
                        if (Arrays.asList(new PaymentType[]{PaymentType.PAYPAL, PaymentType.CREDIT_CARD}).contains(order.getPaymentType()) && !order.isPaid()){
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
     * Saves the page number in the arguments bundle so a recreated fragment still has it.
     */
    public static SendReceiveOrderListFragmentNew_Receiving newInstance(int page){
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        SendReceiveOrderListFragmentNew_Receiving fragment = new SendReceiveOrderListFragmentNew_Receiving();
        fragment.setArguments(args);
        return fragment;
    }

    private void openOrderDetails(OrderNew order) {
        // Launches the details screen for the full order type with the fetched order as an extra.
        Intent intent = new Intent(getActivity(), OrderDetailsActivityNew.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    public void onItemClick(ListView parent, View view, int position, long id) {
        // The clicked row is an OrderListItem from the adapter built in buildAdapter.
        fetchItem((OrderListItem) parent.getItemAtPosition(position));
    }

    @Override
    protected ResourcePager<OrderListItem> createPager() {
        return new OrdersPagerNew() {
            @Override
            public PageIterator<OrderListItem> requestPage(int page) throws RequestException, JSONException, IOException {

                    // page is the pagination index the base pager supplies, and each call fetches
                    // that page of receiving items.
                    return SendReceiveOrderListFragmentNew_Receiving.this.userService.getReceivedOrderItems(page);
                }
        };
    }

    @Override
    public void onFilter(String textToSearch) {
        // Passes search text to the last built adapter, which filters the rows it shows.
        if (adapter != null) {
            adapter.filter(textToSearch);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter == builtAdapter) {
            adapter = null;
        }
        builtAdapter = null;
    }

    @Override
    protected void onRefresh() {
        forceRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in onViewCreated so a destroyed view no longer gets refresh events.
        EventBus.getDefault().unregister(this);
    }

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
        getArguments().getInt("ARG_PAGE", 1);

        // EventBus throws if this subscriber is already registered. The exception is printed and
        // setup continues.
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
    public SingleTypeAdapter<OrderListItem> buildAdapter(List<OrderListItem> items) {

         // Stored in the static field as well as returned, so onFilter can reach it. A rebuild
         // replaces the previous adapter.
         adapter = builtAdapter = new OrderListAdapterNew(getActivity(), items, getActivity().getLayoutInflater());
         return adapter;
    }

    @Override
    protected int getErrorMessageId(Exception exception) {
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
