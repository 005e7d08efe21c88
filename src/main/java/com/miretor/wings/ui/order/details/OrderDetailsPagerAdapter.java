/*
 * Supplies three tabs for an Order: details, payment and map. a(int) creates each fragment the
 * first time its position is asked for and keeps it in a field, so later requests get the same
 * instance. getPageTitle returns the matching labels.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;

public class OrderDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    Order order;
    private CompletedOrderDetailsFragment detailsFragment;
    private ComplatedOrderPaymentDetailsFragment paymentFragment;
    private OpenOrderMapFragment mapFragment;
    private OpenOrderDriverTrackMapFragment driverTrackFragment;

    public OrderDetailsPagerAdapter(Context context,FragmentManager fm, Order order) {
        super(fm);
        this.context = context;
        this.order = order;

    }

    /**
     * Positions 0 and 1 always return the cached details and payment fragments. Position 2 picks
     * between driver tracking and the plain map.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (detailsFragment == null) {
                    detailsFragment = CompletedOrderDetailsFragment.newInstance(order);
                }
                return detailsFragment;
            case 1:
                if (paymentFragment == null) {
                    paymentFragment = ComplatedOrderPaymentDetailsFragment.newInstance(order);
                }
                return paymentFragment;
            case 2:
                // Tracking needs an assigned driver and one of four statuses. For example,
                // ON_PICK_UP with a driver gives tracking, while ON_PICK_UP with no driver gives
                // the map.
                if (order.getDriver() != null && (order.getStatus() == OrderStatus.ACCEPTED
                        || order.getStatus() == OrderStatus.ON_PICK_UP
                        || order.getStatus().equals(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS)
                        || order.getStatus().equals(OrderStatus.OUT_FOR_DELIVERY))) {
                    if (driverTrackFragment == null) {
                        driverTrackFragment = OpenOrderDriverTrackMapFragment.newInstance(order);
                    }
                    return driverTrackFragment;
                }
                if (mapFragment == null) {
                    mapFragment = OpenOrderMapFragment.newInstance(order);
                }
                return mapFragment;
        }
        // Any position outside 0 to 2 gets a new, uncached details fragment. getCount keeps the
        // pager within 0 to 2.
        return CompletedOrderDetailsFragment.newInstance(order);
    }


    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.order_details);
            case 1:
                return context.getString(R.string.payment_details);

            case 2:
                return context.getString(R.string.order_map);

        }
        // Out-of-range positions get the payment label.
        return context.getString(R.string.payment_details);
    }

}
