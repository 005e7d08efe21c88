/*
 * Static helpers for order screens: one turns a latitude and longitude into a country code through
 * the platform Geocoder, the other fills a status label and colors a status view from an
 * OrderNew's status. bindStatusView picks a text pattern from OrderStatus.getStatusText and fills
 * it with a driver, supplier or warehouse name, using fixed English fallbacks when these are
 * missing, then picks a background color from a separate grouping of statuses. The two helpers
 * share no state.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OrderUtil {

    /**
     * Asks for at most one address and returns its country code; null comes back when the lookup
     * throws IOException, finds no address, or the address has no code. Geocoder.getFromLocation
     * blocks until the lookup ends.
     */
    public static String getCountryCode2(Context context, double latitude, double longitude) {

        String countryCode = null;

        Geocoder geocoder1 = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressList = geocoder1.getFromLocation(latitude, longitude, 1);

            if (addressList != null && !addressList.isEmpty()) {
                countryCode = addressList.get(0).getCountryCode();
            }
        } catch (IOException ignored) {
            // null is returned when the lookup fails
        }

        return countryCode;
    }

    public static void bindStatusView(Activity context, OrderNew order, TextView statusTextView, View statusView) {
        // Falls back to the literal "Driver" only when there is no driver; a driver with an empty
        // name is used as is.
        String driverName;
        if (order.getDriver() != null) {
            driverName = order.getDriver().getName();
        } else {
            driverName = "Driver";
        }

        // Text
        if (Arrays.asList(
                OrderStatus.UNASSIGNED,
                OrderStatus.COMPLETED,
                OrderStatus.CANCELLED,
                OrderStatus.ON_HOLD,
                OrderStatus.DELIVER_FAILED,
                OrderStatus.RETURNED_TO_ORIGIN,
                OrderStatus.TO_BE_RETURNED,
                OrderStatus.PICKUP_FAILED,
                OrderStatus.PICK_UP_ATTEMPT,
                OrderStatus.DELIVERY_ATTEMPT
        ).contains(order.getStatus())) {

            statusTextView.setText(OrderStatus.getStatusText(context, order.getStatus()));

        } else if (Arrays.asList(
                OrderStatus.ACCEPTED,
                OrderStatus.OUT_FOR_DELIVERY,
                OrderStatus.DISPATCHED
        ).contains(order.getStatus())) {

            // For ACCEPTED, OUT_FOR_DELIVERY and DISPATCHED the status text is a pattern filled
            // with the driver name and then the courier name; the supplier's name replaces
            // "Courier" only when a supplier exists and its name is non-empty. Example: no driver
            // and no supplier gives the arguments "Driver" and "Courier".
            String courier = "Courier";
            if (order.getSupplier() != null && !order.getSupplier().getName().isEmpty()) {
                courier = order.getSupplier().getName();
            }
            // String.format ignores surplus arguments but throws when the pattern asks for more
            // than are passed, so each status pattern must fit the argument count of its branch.
            statusTextView.setText(
                    String.format(
                            OrderStatus.getStatusText(context, order.getStatus()),
                            driverName, courier));

        } else if (Arrays.asList(
                OrderStatus.ON_PICK_UP,
                OrderStatus.PICKED_UP,
                OrderStatus.ARRIVED,
                OrderStatus.DRIVER_CANCELLED,
                OrderStatus.DRIVER_REJECTED
        ).contains(order.getStatus())) {

            // These driver-side statuses pass only the driver name.
            statusTextView.setText(
                    String.format(
                            OrderStatus.getStatusText(context, order.getStatus()),
                            driverName));

        } else if (order.getStatus() == OrderStatus.ASSIGNED_TO_COURIER) {

            // ASSIGNED_TO_COURIER passes only the courier name, with the same supplier fallback as
            // the earlier branch.
            String courier = "Courier";
            if (order.getSupplier() != null && !order.getSupplier().getName().isEmpty()) {
                courier = order.getSupplier().getName();
            }
            statusTextView.setText(
                    String.format(
                            OrderStatus.getStatusText(context, order.getStatus()),
                            courier));

        } else if (Arrays.asList(
                OrderStatus.IN_TRANSIT,
                OrderStatus.IN_SORTING_FACILITY,
                OrderStatus.PREPARED_FOR_TRANSIT,
                OrderStatus.OFFICE_CLOSED
        ).contains(order.getStatus())) {

            // Transit and facility statuses name the order's warehouse, or "Warehouse" when there
            // is none or its name is empty.
            String warehouse = "Warehouse";
            if (order.getWarehouse() != null && !order.getWarehouse().getName().isEmpty()) {
                warehouse = order.getWarehouse().getName();
            }
            statusTextView.setText(
                    String.format(
                            OrderStatus.getStatusText(context, order.getStatus()),
                            warehouse
                    ));
        } else {

            // Statuses in none of the lists above get their text unformatted, as in the first
            // branch.
            statusTextView.setText(OrderStatus.getStatusText(context, order.getStatus()));
        }
        // The text color is the same for every status; only the background below changes.
        statusTextView.setTextColor(context.getResources().getColor(R.color.background));

        // The lists are checked in order and the first match sets the color; statuses in neither
        // list, such as COMPLETED, fall through to price_color.
        if (Arrays.asList(
                OrderStatus.DELIVER_FAILED,
                OrderStatus.DELIVERY_ATTEMPT,
                OrderStatus.DRIVER_CANCELLED,
                OrderStatus.CANCELLED,
                OrderStatus.PICKUP_FAILED).contains(order.getStatus())) {

            statusView.setBackgroundColor(context.getResources().getColor(R.color.material_red_400));

        } else if (Arrays.asList(
                OrderStatus.PICK_UP_ATTEMPT,
                OrderStatus.DELIVERY_ATTEMPT,
                OrderStatus.ON_HOLD).contains(order.getStatus())) {

            statusView.setBackgroundColor(context.getResources().getColor(R.color.button_red_pressed_end));

        } else {

            statusView.setBackgroundColor(context.getResources().getColor(R.color.price_color));
        }
    }
}
