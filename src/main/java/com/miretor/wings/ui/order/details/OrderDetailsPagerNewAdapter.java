/*
 * Supplies the three order-detail tabs for an OrderNew: details, payment and map. a(int) creates
 * each fragment on first request and caches it in a field. OrderDetailsActivityNew builds a new
 * adapter on every render, so each cache lasts for one loaded order.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;

public class OrderDetailsPagerNewAdapter extends FragmentStatePagerAdapter {

    private Context context;
    OrderNew order;
    private ComplatedOrderDetailsNewFragment detailsFragment;
    private ComplatedOrderPaymentDetailsNewFragment paymentFragment;
    private OpenOrderMapNewFragment mapFragment;
    private OpenOrderDriverTrackMapNewFragment driverTrackFragment;

    public OrderDetailsPagerNewAdapter(Context context, FragmentManager fm, OrderNew order) {
        super(fm);
        this.context = context;
        this.order = order;

    }

    /**
     * Positions 0 and 1 reuse their cached fragments. Position 2 picks driver tracking or the
     * plain map.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (detailsFragment == null) {
                    detailsFragment = ComplatedOrderDetailsNewFragment.newInstance(order);
                }
                return detailsFragment;
            case 1:
                if (paymentFragment == null) {
                    paymentFragment = ComplatedOrderPaymentDetailsNewFragment.newInstance(order);
                }
                return paymentFragment;
            case 2:
                // Tracking is chosen only when a driver is set and the status is ACCEPTED,
                // ON_PICK_UP, ARRIVED_TO_DELIVERY_ADDRESS or OUT_FOR_DELIVERY. For example,
                // OUT_FOR_DELIVERY with no driver falls through to the map.
                if (order.getDriver()!=null && (order.getStatus()==OrderStatus.ACCEPTED
                        ||order.getStatus()==OrderStatus.ON_PICK_UP
                        ||order.getStatus().equals(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS)
                        ||order.getStatus().equals(OrderStatus.OUT_FOR_DELIVERY))) {
                    if (driverTrackFragment == null) {
                        driverTrackFragment = OpenOrderDriverTrackMapNewFragment.newInstance(order);
                    }
                    return driverTrackFragment;
                }
                if (mapFragment == null) {
                    mapFragment = OpenOrderMapNewFragment.newInstance(order);
                }
                return mapFragment;
        }
        // Any position outside 0 to 2 gets a fresh, uncached details fragment. getCount returns 3,
        // so the pager stays within 0 to 2.
        return ComplatedOrderDetailsNewFragment.newInstance(order);
    }


    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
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
