/*
 * Binds each row of an order list to one Order: its number, a coloured status line, the price with
 * its currency, the pickup and drop-off contact names, the created date, a service line and an
 * icon picked from the delivery type name. getView does all of the binding itself, inflating the
 * row layout only when no recycled view is passed in. Status handling sorts every status into one
 * of four colour groups, and the in-progress group also appends driver and supplier names when
 * they are present.
 */
package com.miretor.wings.ui.order;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TimeUtils;

import java.util.List;

/**
 * Adapter class for orders list item
 */
public class OrderListAdapter extends SingleTypeAdapter<Order> {
    private LayoutInflater inflater;
    private Activity activity;

    public OrderListAdapter(Activity activity, List<Order> items, LayoutInflater inflater) {
        super(inflater, R.layout.order_list_item_new);

        this.inflater = inflater;
        this.activity = activity;

        // Hands the list to the superclass, which serves it back through getItem in getView.
        setItems(items);
    }


    @Override
    protected int[] getChildViewIds() {
        // Lists the eight child view ids of the row layout, the same views that getView fills.
        return new int[]{R.id.image_status, R.id.tvOrderNumber, R.id.tvStatusName, R.id.tvPrice, R.id.tvFrom1, R.id.tvTo1, R.id.tvDatePlaced1, R.id.tvService};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view below is written on each call, including the empty-string branches, so a
        // recycled row never keeps text from the order it showed before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_list_item_new, parent, false);
        }
        Order item = getItem(position);
        TextView name = convertView.findViewById(R.id.tvOrderNumber);
        name.setText(item.getOrderNumber());

        TextView status = convertView.findViewById(R.id.tvStatusName);
        // New orders are shown in blue, and an unpaid PayPal order shows payment pending instead
        // of the new label.
        if (item.getStatus() == OrderStatus.UNASSIGNED) {
            if (item.getPaymentType() == PaymentType.PAYPAL && !item.isPaymentStatus()) {
                status.setText(R.string.status_payment_pending);
            } else {
                status.setText(R.string.new_item);
            }
            status.setTextColor(Color.parseColor("#5586b2"));
        } else if (item.getStatus() == OrderStatus.ACCEPTED || item.getStatus() == OrderStatus.ON_PICK_UP ||item.getStatus() == OrderStatus.PICKED_UP || (item.getStatus() == OrderStatus.ARRIVED || item.getStatus() == OrderStatus.OUT_FOR_DELIVERY  || item.getStatus() == OrderStatus.IN_SORTING_FACILITY  || item.getStatus() == OrderStatus.IN_TRANSIT || item.getStatus() == OrderStatus.ASSIGNED_TO_COURIER || item.getStatus() == OrderStatus.PREPARED_FOR_TRANSIT|| item.getStatus() == OrderStatus.OFFICE_CLOSED)) {
            String text = OrderStatus.getCustomerStatusText(activity, item.getStatus());
            if(item.getDriver() != null){
                text += " by " + item.getDriver().getName();
            }
            // The supplier part is added only when a supplier exists and its name is neither null
            // nor empty.
            if(item.getSupplier() != null && item.getSupplier().getName() != null && !item.getSupplier().getName().isEmpty()) text +=" from " + item.getSupplier().getName();
            status.setText(text);
            status.setTextColor(Color.parseColor("#f3ca0f"));
        } else if (item.getStatus() == OrderStatus.COMPLETED || item.getStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            status.setTextColor(Color.parseColor("#5bb407"));
            status.setText(OrderStatus.getCustomerStatusText(activity, item.getStatus()));
        } else {
            status.setTextColor(Color.parseColor("#EF5350"));
            status.setText(OrderStatus.getCustomerStatusText(activity, item.getStatus()));
        }
        TextView price = convertView.findViewById(R.id.tvPrice);
        // The currency code is joined into the format string, so the formatted amount comes first;
        // if formatDecimal gives 12.50 and the code is USD, the text is 12.50 USD.
        price.setText(String.format("%s " + item.getCurrencyCode(), ApiUtils.formatDecimal(item.getAmount())));

        TextView from = convertView.findViewById(R.id.tvFrom1);
        // Each link of the chain is checked for null, and a missing or empty contact name clears
        // the field rather than leaving old text.
        if(item.getPickUpPlace() != null && item.getPickUpPlace().getCourierLocation() != null && !TextUtils.isEmpty(item.getPickUpPlace().getCourierLocation().getContactName())) {
            from.setText(item.getPickUpPlace().getCourierLocation().getContactName());
        }else from.setText("");

        TextView to = convertView.findViewById(R.id.tvTo1);
        if(item.getDropOffPlace() != null && item.getDropOffPlace().getCourierLocation() != null && !TextUtils.isEmpty(item.getDropOffPlace().getCourierLocation().getContactName())) {
            to.setText(item.getDropOffPlace().getCourierLocation().getContactName());
        }else to.setText("");

        TextView date = convertView.findViewById(R.id.tvDatePlaced1);
        date.setText(TimeUtils.formatDate(item.getCreatedDate().getTime()));

        TextView service = convertView.findViewById(R.id.tvService);
        // The package name is compared in lower case. A non-international package with capacity
        // 5kg, delivery type Urgent and name Box shows 5kg | Urgent | Box, and without a capacity
        // only Urgent | Box; an international package shows just its name in upper case.
        if (!"international".equals(item.getPackage().getName().toLowerCase())) {
            if(item.getPackage().getCapacity().isEmpty()) {
                service.setText(item.getPackage().getDeliverTypeName() + " | " + item.getPackage().getName());
            }else{
                service.setText(item.getPackage().getCapacity() + " | " + item.getPackage().getDeliverTypeName() + " | " + item.getPackage().getName());
            }
            
        }
        else {
            service.setText(item.getPackage().getName().toUpperCase());
        }

        ImageView img = convertView.findViewById(R.id.image_status);

        // The icon depends only on the lower-cased delivery type name, and any name other than
        // urgent, same day or saver gets the next-business-day icon.
        if ("urgent".equals(item.getPackage().getDeliverTypeName().toLowerCase())) {
            img.setImageResource(R.drawable.urgent_icon);
        } else if ("same day".equals(item.getPackage().getDeliverTypeName().toLowerCase())) {
            img.setImageResource(R.drawable.sameday_icon);
        } else if ("saver".equals(item.getPackage().getDeliverTypeName().toLowerCase())) {
            img.setImageResource(R.drawable.saver_icon);
        } else {
            img.setImageResource(R.drawable.nextbusinessday_icon);
        }

        return convertView;
    }

    @Override
    protected void update(int position, Order item) {

    }
}
