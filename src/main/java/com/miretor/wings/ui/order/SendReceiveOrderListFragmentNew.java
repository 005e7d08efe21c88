/*
 * Shows the paged list of sending orders as summary items and opens a tapped item's full order
 * after reloading it from the server. The paged base class calls createPager for pages and
 * buildAdapter for the rows. buildAdapter also stores the adapter in a static field, so onFilter
 * from the filter callback interface can pass search text to it. Pull to refresh, or a
 * RefreshEvent on the event bus, reloads the list. Bus registration lasts from onViewCreated to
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

public class SendReceiveOrderListFragmentNew extends PagedItemFragment<OrderListItem> implements iFilterCallback {

    /**
     * Static, so every instance of this class shares it and it holds whichever adapter was built
     * last, until the fragment that built it is destroyed. buildAdapter must have run before
     * onFilter is called.
     */
    public static OrderListAdapterNew adapter;

    private OrderListAdapterNew builtAdapter;


    /**
     * List items hold only summary data, so the full order is fetched by id before details open. A
     * null item does nothing.
     */
    private void fetchItem(final OrderListItem item) {
        if (item != null){
            final OrderGetNewTask task = new OrderGetNewTask(userService, getActivity(), item.getId()) {
                @Override
                protected void handleException(Exception ex) {
                    super.handleException(ex);
                    // A 401 defers to the activity's unauthorized handling, and I/O failures,
                    // timeouts included since they are IOExceptions, show a no-connection toast.
                    // Other errors get only the base task's handling.
                    if (ex instanceof RequestException) {
                        final RequestException e = (RequestException) ex;
                        if (e.getStatus() == 401) {//If the user is not logged in
                            ((DialogFragmentActivity) SendReceiveOrderListFragmentNew.this.getActivity()).handleUnauthorized();
                        }
                    } else if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
                        ToastUtils.showInfoToastResSafely(SendReceiveOrderListFragmentNew.this.getActivity(), R.string.no_internet_con);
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
     * Puts the page number in the arguments bundle so it survives fragment recreation.
     */
    public static SendReceiveOrderListFragmentNew newInstance(int page){
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        SendReceiveOrderListFragmentNew fragment = new SendReceiveOrderListFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    private void openOrderDetails(OrderNew order) {
        // Opens the details screen that takes the full order type, passing the fetched order as an
        // extra.
        Intent intent = new Intent(getActivity(), OrderDetailsActivityNew.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    public void onItemClick(ListView parent, View view, int position, long id) {
        // The row object is an OrderListItem, matching what buildAdapter was given.
        fetchItem((OrderListItem) parent.getItemAtPosition(position));
    }

    @Override
    protected ResourcePager<OrderListItem> createPager() {
        return new OrdersPagerNew() {
            @Override
            public PageIterator<OrderListItem> requestPage(int page) throws RequestException, JSONException, IOException {

                    return SendReceiveOrderListFragmentNew.this.userService.getSentOrderList(page);
                }
        };
    }

    @Override
    public void onFilter(String textToSearch) {
        if (adapter != null) {
            adapter.filter(textToSearch);
        }
    }

    @Override
    protected void onRefresh() {
        forceRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onViewCreated, so refresh events stop once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter == builtAdapter) {
            adapter = null;
        }
        builtAdapter = null;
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

        try {
            // A second registration of the same subscriber makes EventBus throw. The exception is
            // printed and setup carries on.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One analytics view event is sent per view creation.
        Tracker t = tracker;
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("Orders");
        eventBuilder.setAction("View");
        eventBuilder.setLabel("Orders page");
        t.send(eventBuilder.build());

    }

    @Override
    public SingleTypeAdapter<OrderListItem> buildAdapter(List<OrderListItem> items) {
         // Also stored in the static field so onFilter can reach it. Each rebuild replaces the
         // previous adapter.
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
