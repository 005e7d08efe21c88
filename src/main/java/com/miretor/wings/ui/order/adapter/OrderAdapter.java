/*
 * Fills a RecyclerView with one row per order. onCreateViewHolder inflates the row layout, and
 * OrderDataHolder looks up its eight child views once. onBindViewHolder then writes an order's
 * number, status text and color, price, sender, recipient, date, service summary and service icon
 * into those cached views. The list passed to the constructor is kept by reference and read by
 * position, so getItemCount and onBindViewHolder show whatever that list holds when RecyclerView
 * asks. The Activity supplies the string resources and is passed to
 * OrderStatus.getCustomerStatusText for the status wording.
 */
package com.miretor.wings.ui.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.TimeUtils;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderDataHolder> {

    private Activity activity;
    /**
     * Kept by reference, not copied. It may be null, and then getItemCount reports 0 rows.
     */
    private List<OrderListItem> orderItems;

    public OrderAdapter(Context context, List<OrderListItem> deliveries, Activity activity) {
        this.orderItems = deliveries;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(OrderDataHolder holder, int position) {
        // Every status branch below sets both the text and the color of the status view. Holders
        // are reused for other rows, so a value left unset would keep the previous order's state.
        OrderListItem order = orderItems.get(position);

        holder.orderNumberText.setText(order.getOrderNumber());


        //FillIn All Values
        TextView statusTextView = holder.statusText;
        // An unassigned order shows payment pending only when it is paid through PayPal and not
        // yet paid. Any other payment type, or a paid PayPal order, shows the new-item string.
        if (order.getOrderStatus() == OrderStatus.UNASSIGNED) {
            if (order.getPaymentType() == PaymentType.PAYPAL && !order.isPaid()) {
                statusTextView.setText(R.string.status_payment_pending);
            } else
                statusTextView.setText(R.string.new_item);
            statusTextView.setTextColor(Color.parseColor("#5586b2"));
        }
        else if (order.getOrderStatus() == OrderStatus.ACCEPTED  ||
                 order.getOrderStatus() == OrderStatus.ON_PICK_UP ||
                 order.getOrderStatus() == OrderStatus.PICKED_UP  ||
                 order.getOrderStatus() == OrderStatus.ARRIVED    ||
                 order.getOrderStatus() == OrderStatus.OUT_FOR_DELIVERY ||
                 order.getOrderStatus() == OrderStatus.IN_SORTING_FACILITY ||
                 order.getOrderStatus() == OrderStatus.IN_TRANSIT ||
                 order.getOrderStatus() == OrderStatus.ASSIGNED_TO_COURIER ||
                 order.getOrderStatus() == OrderStatus.PREPARED_FOR_TRANSIT||
                 order.getOrderStatus() == OrderStatus.OFFICE_CLOSED) {
            // Builds, for driver D and supplier S, the text '<status text> by D from S'. An empty
            // driver or supplier name drops that part, so both empty leaves the bare status text.
            // Both names must be non-null because isEmpty is called on them.
            String str = OrderStatus.getCustomerStatusText(activity, order.getOrderStatus());
            if (!order.getDriverName().isEmpty())
                str += " by " + order.getDriverName();

            if (!order.getSupplierName().isEmpty())
                str += " from " + order.getSupplierName();

            statusTextView.setText(str);
            statusTextView.setTextColor(Color.parseColor("#f3ca0f"));
        } else if (order.getOrderStatus() == OrderStatus.COMPLETED ||
                   order.getOrderStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            // Completed and returned-to-origin orders share one color. Every status not matched by
            // the earlier branches falls to the last branch, which uses its own color.
            statusTextView.setTextColor(Color.parseColor("#5bb407"));
            statusTextView.setText(OrderStatus.getCustomerStatusText(activity, order.getOrderStatus()));
        } else {
            statusTextView.setTextColor(Color.parseColor("#EF5350"));
            statusTextView.setText(OrderStatus.getCustomerStatusText(activity, order.getOrderStatus()));
        }

        // The formatted price fills %s and the currency code follows after a space. If
        // formatDecimal returns 12.50 and the code is USD, the row shows '12.50 USD'.
        holder.priceText.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(order.getPrice())));

        holder.fromText.setText(order.getSenderName());
        holder.toText.setText(order.getRecipientName());
        // getCreatedDate must be non-null. Its epoch milliseconds go to TimeUtils.formatDate.
        long date = order.getCreatedDate().getTime();
        holder.dateText.setText(TimeUtils.formatDate(date));
        TextView serviceText = holder.serviceText;
        // The package item and its name must be non-null. The name is matched case-insensitively
        // and shown upper-cased. International orders show only the name. Other orders put the
        // charge weight first, rounded up to a whole number. For example, 2.1 with metric units
        // becomes 3 plus the kg string, giving '3 <kg> | SAVER | <description>' for a saver
        // package.
        if (!"international".equalsIgnoreCase(order.getPackageItemNew().getName())) {
            String unit = order.isMetricUnits() ? activity.getString(R.string.kg) : activity.getString(R.string.pounds);
            int w = (int)(Math.ceil(order.getChargeWeight()));
            String s = String.valueOf(w) + " " + unit;
            serviceText.setText(s + " | " + order.getPackageItemNew().getName().toUpperCase() + " | " + order.getPackageItemNew().getDescription());
        } else {
            serviceText.setText(order.getPackageItemNew().getName().toUpperCase());
        }

        ImageView imageStatus = holder.statusImage;

        // Chooses the icon from the same package name, case-insensitively. International reuses
        // the saver icon, and any unmatched name falls to the next-business-day icon.
        String packageType = order.getPackageItemNew().getName();
        if ("urgent".equalsIgnoreCase(packageType)){
            imageStatus.setImageResource(R.drawable.new_urgent_icon);
        }
        else if ("same day".equalsIgnoreCase(packageType)){
            imageStatus.setImageResource(R.drawable.same_day_icon);
       }
        else if ("saver".equalsIgnoreCase(packageType)){
            imageStatus.setImageResource(R.drawable.new_saver_icon);
       }
        else if ("international".equalsIgnoreCase(packageType)){
            imageStatus.setImageResource(R.drawable.new_saver_icon);
        }
        else if ("fbs".equalsIgnoreCase(packageType)){
            imageStatus.setImageResource(R.drawable.fbs_list_icon);
        }
        else{
            imageStatus.setImageResource(R.drawable.next_business_day);
        }

    }

    @Override
    public OrderDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row's layout params resolve against the RecyclerView,
        // but does not attach the row, because RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item_new, parent, false);

        OrderDataHolder holder = new OrderDataHolder(v);

        return holder;
    }

    @Override
    public int getItemCount() {
        return (orderItems != null ? orderItems.size() : 0);
    }

    /**
     * Returns a new array on each call, holding the ids of the same eight child views that
     * OrderDataHolder looks up.
     */
    public int[] getChildViewIds() {
        return new int[]{R.id.image_status, R.id.tvOrderNumber, R.id.tvStatusName, R.id.tvPrice,
                R.id.tvFrom1, R.id.tvTo1, R.id.tvDatePlaced1, R.id.tvService};
    }


    /**
     * A non-static inner class, so every holder keeps a reference to its adapter. The lookups run
     * once per inflated row and are reused on each bind. An id missing from the layout leaves that
     * field null, and onBindViewHolder would then fail when it calls that field.
     */
    public class OrderDataHolder extends RecyclerView.ViewHolder {
        TextView priceText, fromText, toText, dateText, orderNumberText, statusText, serviceText;
        ImageView statusImage;

        OrderDataHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.tvPrice);
            fromText = itemView.findViewById(R.id.tvFrom1);
            toText = itemView.findViewById(R.id.tvTo1);
            dateText = itemView.findViewById(R.id.tvDatePlaced1);
            orderNumberText = itemView.findViewById(R.id.tvOrderNumber);
            statusText = itemView.findViewById(R.id.tvStatusName);
            serviceText = itemView.findViewById(R.id.tvService);

            statusImage = itemView.findViewById(R.id.image_status);
        }


    }
}
