package com.miretor.wings.utility.directions.route;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Requests a route from the directions service for the URL that constructUrl builds. execute
 * reports onRoutingStart at once, fetches and parses the JSON on a background thread, then calls
 * onRoutingSuccess with the first route on the main thread, or onRoutingCancelled when no route
 * could be had.
 *
 * @param <T> the type of the points the URL is built from
 */
public abstract class AbstractRouting<T> {

    /**
     * The travel modes of the directions service; getValue is the value of its mode parameter.
     */
    public enum TravelMode {
        BIKING("bicycling"),
        DRIVING("driving"),
        WALKING("walking"),
        TRANSIT("transit");

        private final String value;

        TravelMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    protected final TravelMode travelMode;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private RoutingListener listener;

    protected AbstractRouting(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    /**
     * The listener that receives this request's callbacks; a later call replaces it.
     */
    public void setRoutingListener(RoutingListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the request URL from the given points.
     */
    protected abstract String constructUrl(T... params);

    /**
     * Starts the request for the given points.
     */
    @SafeVarargs
    public final void execute(T... params) {
        final String url = constructUrl(params);
        if (listener != null) {
            listener.onRoutingStart();
        }
        EXECUTOR.execute(() -> {
            Route route = null;
            try {
                route = parse(download(url));
            } catch (IOException | JSONException e) {
                Log.d("Wing", "Directions request failed", e);
            }
            final Route result = route;
            handler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (result != null) {
                    listener.onRoutingSuccess(new PolylineOptions().addAll(result.getPoints()), result);
                } else {
                    listener.onRoutingCancelled();
                }
            });
        });
    }

    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the first route and its first leg; a status other than "OK" or an empty route list
     * gives null.
     */
    private static Route parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        if (!"OK".equals(json.optString("status"))) {
            return null;
        }
        JSONArray routes = json.getJSONArray("routes");
        if (routes.length() == 0) {
            return null;
        }
        JSONObject jsonRoute = routes.getJSONObject(0);
        Route route = new Route();
        route.setName(jsonRoute.optString("summary"));
        route.setCopyright(jsonRoute.optString("copyrights"));
        JSONArray warnings = jsonRoute.optJSONArray("warnings");
        if (warnings != null && warnings.length() > 0) {
            route.setWarning(warnings.getString(0));
        }
        JSONObject overview = jsonRoute.optJSONObject("overview_polyline");
        if (overview != null) {
            route.setPolyline(overview.optString("points"));
        }

        JSONObject leg = jsonRoute.getJSONArray("legs").getJSONObject(0);
        JSONObject legDistance = leg.getJSONObject("distance");
        route.setDistanceText(legDistance.optString("text"));
        route.setLength(legDistance.optInt("value"));
        JSONObject legDuration = leg.getJSONObject("duration");
        route.setDurationText(legDuration.optString("text"));
        route.setDurationTime(legDuration.optLong("value"));
        route.setEndAddressText(leg.optString("end_address"));
        route.buildBounds(toLatLng(leg.getJSONObject("start_location")),
                toLatLng(leg.getJSONObject("end_location")));

        JSONArray steps = leg.getJSONArray("steps");
        int total = 0;
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            Segment segment = new Segment();
            segment.setPoint(toLatLng(step.getJSONObject("start_location")));
            int length = step.getJSONObject("distance").optInt("value");
            total += length;
            segment.setLength(length);
            // Distance covered up to the end of this step, in kilometres.
            segment.setDistance(total / 1000.0);
            segment.setInstruction(step.optString("html_instructions").replaceAll("<[^>]*>", ""));
            route.addSegment(segment);
            route.addPoints(decodePolyline(step.getJSONObject("polyline").getString("points")));
        }
        return route;
    }

    private static LatLng toLatLng(JSONObject location) throws JSONException {
        return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
    }

    /**
     * Decodes the service's encoded polyline: each coordinate is a zig-zag encoded delta in
     * 1e-5 degrees, written in 5-bit chunks offset by 63.
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
