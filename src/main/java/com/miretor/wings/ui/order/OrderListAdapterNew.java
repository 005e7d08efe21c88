/*
 * Binds each row of an order list to one OrderListItem and adds a text filter over that list. The
 * adapter keeps the full list in the public items field, and the setItems override records each
 * new list there before passing it up. filter then searches that full list and passes the matches
 * straight to the superclass, narrowing the shown rows while items stays whole, so a later search
 * still sees every order. Row binding mirrors the Order-based adapter, but sender and recipient
 * names come straight from the item, the service line is built from the charge weight, and the
 * icon is chosen by package name.
 */
package com.miretor.wings.ui.order;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for orders list item
 */
public class OrderListAdapterNew extends SingleTypeAdapter<OrderListItem> {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * The full list this adapter was last given; filter always searches it, not the currently
     * shown subset.
     */
    public List<OrderListItem> items;

    public OrderListAdapterNew(Activity activity, List<OrderListItem> items, LayoutInflater inflater) {
        super(inflater, R.layout.order_list_item_new);

        this.inflater = inflater;
        this.activity = activity;
        this.items = items;

        setItems(items);
    }

    @Override
    public void setItems(List<OrderListItem> items) {
        // Records the full list before the superclass sees it; filter must keep calling
        // super.setItems, because routing its subset through this override would make the subset
        // the full list and an empty search could no longer restore the rest.
        this.items = items;
        super.setItems(items);
    }


    @Override
    protected int[] getChildViewIds() {
        // Lists the eight child view ids of the row layout, the same views that getView fills.
        return new int[]{R.id.image_status, R.id.tvOrderNumber, R.id.tvStatusName, R.id.tvPrice, R.id.tvFrom1, R.id.tvTo1, R.id.tvDatePlaced1, R.id.tvService};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view below is set on each call, so a recycled row never keeps values from the item
        // it showed before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_list_item_new, parent, false);
        }
        OrderListItem item = getItem(position);
        TextView name = convertView.findViewById(R.id.tvOrderNumber);
        name.setText(item.getOrderNumber());

        TextView status = convertView.findViewById(R.id.tvStatusName);
        // New orders are shown in blue, and an unpaid PayPal order shows payment pending instead
        // of the new label.
        if (item.getOrderStatus() == OrderStatus.UNASSIGNED) {
            if (item.getPaymentType() == PaymentType.PAYPAL && !item.isPaid()) {
                status.setText(R.string.status_payment_pending);
            } else {
                status.setText(R.string.new_item);
            }
            status.setTextColor(Color.parseColor("#5586b2"));
        } else if (item.getOrderStatus() == OrderStatus.ACCEPTED || item.getOrderStatus() == OrderStatus.ON_PICK_UP ||item.getOrderStatus() == OrderStatus.PICKED_UP || (item.getOrderStatus() == OrderStatus.ARRIVED || item.getOrderStatus() == OrderStatus.OUT_FOR_DELIVERY  || item.getOrderStatus() == OrderStatus.IN_SORTING_FACILITY  || item.getOrderStatus() == OrderStatus.IN_TRANSIT || item.getOrderStatus() == OrderStatus.ASSIGNED_TO_COURIER || item.getOrderStatus() == OrderStatus.PREPARED_FOR_TRANSIT|| item.getOrderStatus() == OrderStatus.OFFICE_CLOSED)) {
            String text = OrderStatus.getCustomerStatusText(activity, item.getOrderStatus());
            if(!item.getDriverName().isEmpty()){
                text += " by " + item.getDriverName();
            }
            if(!item.getSupplierName().isEmpty()) text +=" from " + item.getSupplierName();
            status.setText(text);
            status.setTextColor(Color.parseColor("#f3ca0f"));
        } else if (item.getOrderStatus() == OrderStatus.COMPLETED || item.getOrderStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            status.setTextColor(Color.parseColor("#5bb407"));
            status.setText(OrderStatus.getCustomerStatusText(activity, item.getOrderStatus()));
        } else {
            status.setTextColor(Color.parseColor("#EF5350"));
            status.setText(OrderStatus.getCustomerStatusText(activity, item.getOrderStatus()));
        }
        TextView price = convertView.findViewById(R.id.tvPrice);
        // The currency code is joined into the format string, so the formatted price comes first
        // and the code follows after a space.
        price.setText(String.format("%s " + item.getCurrencyCode(), ApiUtils.formatDecimal(item.getPrice())));

        TextView from = convertView.findViewById(R.id.tvFrom1);
       // Sender and recipient names are set as given, with no null or empty checks as in the older
       // adapter.
       from.setText(item.getSenderName());

        TextView to = convertView.findViewById(R.id.tvTo1);
        to.setText(item.getRecipientName());

        TextView date = convertView.findViewById(R.id.tvDatePlaced1);
        date.setText(TimeUtils.formatDate(item.getCreatedDate().getTime()));

        TextView service = convertView.findViewById(R.id.tvService);
        // Non-international packages show weight, name and description; with charge weight 2.3 in
        // metric units the text is 3, the kg string, then | SAVER | and the description for a
        // package named saver.
        if (!"international".equalsIgnoreCase(item.getPackageItemNew().getName())) {
            String units = item.isMetricUnits() ? activity.getString(R.string.kg) : activity.getString(R.string.pounds);
            // The weight is rounded up to a whole number, so 2.0 stays 2 while 2.01 becomes 3.
            String title = String.valueOf((int) Math.ceil(item.getChargeWeight())) + " " + units;
            service.setText(title + " | " + item.getPackageItemNew().getName().toUpperCase() + " | " + item.getPackageItemNew().getDescription());
        }
        else {
            service.setText(item.getPackageItemNew().getName().toUpperCase());
        }

        ImageView img = convertView.findViewById(R.id.image_status);

        // The icon is chosen from the package name, matched ignoring case; saver and international
        // share one icon, and unmatched names get the next-business-day icon.
        String deliveryType =  item.getPackageItemNew().getName();
        if ("urgent".equalsIgnoreCase(deliveryType)) {
            img.setImageResource(R.drawable.new_urgent_icon);
        } else if ("same day".equalsIgnoreCase(deliveryType)) {
            img.setImageResource(R.drawable.same_day_icon);
        } else if ("saver".equalsIgnoreCase(deliveryType)) {
            img.setImageResource(R.drawable.new_saver_icon);
        } else if ("international".equalsIgnoreCase(deliveryType)) {
            img.setImageResource(R.drawable.new_saver_icon);
        } else if ("fbs".equalsIgnoreCase(deliveryType)) {
            img.setImageResource(R.drawable.fbs_list_icon);
        }else {
            img.setImageResource(R.drawable.next_business_day);
        }

        return convertView;
    }

    /**
     * Keeps an item when the order number equals str ignoring case, or when recipient or sender
     * name contains it ignoring case. An empty str matches every item by name, restoring the full
     * list. The result replaces the shown items, while the full list is left unchanged.
     */
    public void filter(String str){
        // A new list is built on each call, keeping the matching items in their original order.
        List<OrderListItem> list = new ArrayList<>();
        for (OrderListItem orderListItem : items) {
            // The order number must match in full while names match on any substring, so the
            // search 12 skips order number A123 unless a name contains 12; an empty search matches
            // every name and so keeps every item.
            if(orderListItem.getOrderNumber().equalsIgnoreCase(str) || orderListItem.getRecipientName().toLowerCase().contains(str.toLowerCase()) || orderListItem.getSenderName().toLowerCase().contains(str.toLowerCase())){
                list.add(orderListItem);
            }
        }
        // Calls the superclass directly so the full list in items is left untouched.
        super.setItems(list);
    }

    @Override
    protected void update(int position, OrderListItem item) {

    }
}
