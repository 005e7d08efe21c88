/*
 * Builds the request address for a directions lookup between two LatLng values, adding the travel
 * mode kept by AbstractRouting.
 */
package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;

public class Routing extends AbstractRouting<LatLng> {

    /**
     * The directions service's address; setDirectionsUrl points the app at another server of the
     * same API (a test's stand-in).
     */
    private static String directionsUrl = "http://maps.googleapis.com/maps/api/directions/json";

    public static void setDirectionsUrl(String url) {
        directionsUrl = url;
    }

    public Routing(TravelMode travelMode) {
        super(travelMode);
    }

    @Override
    protected String constructUrl(LatLng... params) {
        // Only the first two parameters are read. Fewer than two throws
        // ArrayIndexOutOfBoundsException, and any extra ones are ignored.
        final LatLng source = params[0];
        final LatLng destination = params[1];

        // Reads the static directionsUrl at call time, so setDirectionsUrl affects every later
        // request from any Routing instance.
        final StringBuffer buffer = new StringBuffer(directionsUrl + "?");

        buffer.append("origin=");
        // Uses plain decimal text without exponent, e.g. origin=51.5,-0.12.
        buffer.append(BigDecimal.valueOf(source.latitude).toPlainString());
        buffer.append(',');
        buffer.append(BigDecimal.valueOf(source.longitude).toPlainString());

        buffer.append("&destination=");
        buffer.append(BigDecimal.valueOf(destination.latitude).toPlainString());
        buffer.append(',');
        buffer.append(BigDecimal.valueOf(destination.longitude).toPlainString());

        buffer.append("&sensor=true");
        buffer.append("&mode=");
        // For origin (51.5, -0.12) and destination (48.85, 2.35), the query reads
        // origin=51.5,-0.12&destination=48.85,2.35&sensor=true&mode= followed by
        // travelMode.getValue().
        buffer.append(travelMode.getValue());

        return buffer.toString();
    }
}
