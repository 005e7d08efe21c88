/*
 * Shows a live map of an order's driver, refreshed every 10 seconds. onViewCreated starts a Timer,
 * and onMapReady makes the first call to loadDriverLocation. Each fetch asks for a driving route
 * from the driver to the pickup or drop-off, shows the distance, and hands the fix to updateMap.
 * updateMap redraws the markers and route, tilts the camera along the driver's heading, and slides
 * the car marker from its last spot. If a fetch fails, updateMap(null) shows only pickup, drop-off
 * and the route between them. The driver fixes, the target point, the route points and the zoom
 * are fields shared by these steps.
 */
package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.miretor.wings.R;
import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * A dialog fragment that is also the map's ready callback, so the map arrives through onMapReady.
 */
public class OpenOrderDriverTrackMapFragment extends DialogFragment implements OnMapReadyCallback{
    private TextView statusView, distanceView, historyTitleView;
    private Order order;
    /**
     * Points of the latest route; drawPolyline reads them and onRoutingSuccess replaces them.
     */
    private PolylineOptions routePolylineOptions;
    private GoogleMap map;
    /**
     * Markers added by the latest updateMap; created in onViewCreated and emptied at the start of
     * each redraw.
     */
    private List<Marker> markers;
    /**
     * The marker from the previous redraw is kept so animateDriverMarker can start the car where
     * it last stood.
     */
    private Marker driverMarker, previousDriverMarker;
    private MySupportMapFragment mapFragment;
    /**
     * driverLatLng and previousDriverLatLng are two successive fixes; startLatLng is the point the
     * driver is heading to (pickup or drop-off), chosen from the order status.
     */
    private LatLng driverLatLng, previousDriverLatLng, startLatLng;
    private MyTimerTask timerTask;
    private Timer timer;
    /**
     * zoom is the level re-applied on each redraw; zoomPending makes the first redraw keep the
     * initial value instead of reading the camera.
     */
    private float zoom;
    private boolean zoomPending;
    private Polyline routePolyline;

    /**
     * Returns the compass bearing in degrees, in [0, 360), from start to end. It uses the
     * great-circle initial bearing formula, atan2(y, x), on coordinates converted to radians.
     * Example: start (0, 0) and end (0, 1) give y > 0 and x = 0, so atan2 is 90 degrees, east.
     */
    private float computeBearing(LatLng start, LatLng end){
        // With two equal fixes, the bearing would come from a zero-length segment, so it points at
        // the target instead. This tests the fields, which are the same values updateMap passes
        // in.
        if(driverLatLng.equals(previousDriverLatLng)){
            end = startLatLng;
        }

        float bearing = 0;

        // degrees to radians
        double lat1 = start.latitude * 3.14159/180;
        double lng1 = start.longitude * 3.14159/180;
        double lat2 = end.latitude * 3.14159/180;
        double lng2 = end.longitude * 3.14159/180;

        double y = Math.sin(lng2-lng1) * Math.cos(lat2);
        double x = (Math.cos(lat1) * Math.sin(lat2)) -
                (Math.sin(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1));

        bearing = (float) Math.atan2(y, x);
        bearing = (float) Math.toDegrees(bearing);
        // atan2 yields -180..180, so -90 becomes (270) % 360 = 270.
        bearing = (bearing + 360) % 360;

        return bearing;
    }

    /**
     * Redraws the route as two lines over the same points: a narrow light line at zIndex 10 above
     * a wider dark one at zIndex 9, so the dark one shows as a border. It does nothing more after
     * removing the old line when there is no route yet or the fragment is detached.
     */
    private void drawPolyline(){
        if( routePolyline!= null)
            routePolyline.remove();
        routePolyline = null;
        if(routePolylineOptions == null || getActivity() == null){
            return;
        }

        PolylineOptions onMap = new PolylineOptions();
        onMap.color(Color.parseColor("#FF33B5E5"));
        onMap.width(11);
        onMap.zIndex(10f);
        onMap.addAll(routePolylineOptions.getPoints());

        routePolyline = map.addPolyline(onMap);


        PolylineOptions shadow = new PolylineOptions();
        shadow.color(Color.parseColor("#3675a8"));
        shadow.width(20);
        shadow.zIndex(9f);
        shadow.addAll(routePolylineOptions.getPoints());

        routePolyline = map.addPolyline(shadow);
    }

    /**
     * The order travels in the arguments under "order" and is read back in onAttach, so it must be
     * Serializable.
     */
    public static OpenOrderDriverTrackMapFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        OpenOrderDriverTrackMapFragment fragment = new OpenOrderDriverTrackMapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void updateStatusText(){
        statusView.setText(OrderStatus.getCustomerStatusText(getActivity(), order.getStatus()).toUpperCase());
    }

    /**
     * Picks the target from the status: pickup while ACCEPTED or ON_PICK_UP, drop-off while
     * OUT_FOR_DELIVERY. Any other status keeps the previous target. It then fetches the driver's
     * position, and on success routes from the driver to that target.
     */
    private void loadDriverLocation(){
        if(order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP){
            startLatLng = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
        }
        else if(order.getStatus() == OrderStatus.OUT_FOR_DELIVERY){
            startLatLng = new LatLng(getDropOffPlace().getLatitude(), getDropOffPlace().getLongitude());
        }
        // Saves the last fix before the fetch, so bearing and animation compare it with the new
        // one.
        if(driverLatLng != null){
            previousDriverLatLng = driverLatLng;
        }

        new AuthenticatedUserTask<LatLng>(getActivity()){
            @Override
            protected void onException(Exception error){
                super.onException(error);
                if(getActivity() == null) return;
                // Any failure falls back to the view without a driver: pickup, drop-off and the
                // route between them.
                updateMap(null);
                if(error instanceof RequestException){
                    RequestException io = (RequestException) error;
                    // A 401 ends the host activity. Other request errors show the server's
                    // message, and I/O errors show the no-connection text.
                    if(io.getStatus() == 401){
                        getActivity().finish();
                    }
                    else
                        ToastUtils.showInfoToastSafely(getActivity(), io.getMessage());
                }
                else if(error instanceof SocketTimeoutException || error instanceof IOException){
                    ToastUtils.showInfoToastResSafely(getActivity(), R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(LatLng location) throws Exception {
                super.onSuccess(location);
                // A null location leaves the map as it is until the next timer tick.
                if(location == null)
                    return;
                driverLatLng = location;
                // On the first fix both fixes are equal, so computeBearing aims at the target.
                if(previousDriverLatLng == null){
                    previousDriverLatLng = driverLatLng;
                }
                Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
                routing.setRoutingListener(new RoutingListener() {
                    @Override
                    public void onRoutingStart() {

                    }

                    @Override
                    public void onRoutingSuccess(PolylineOptions mPolylineOptions, Route route) {
                        if(getActivity() == null) return;
                        // The route length is divided by 1000 and shown as km, and rounded down to
                        // two places: 12345 becomes 12.345, then 12.34.
                        double roundOffDistance = BigDecimal.valueOf(route.getLength() / 1000.0).setScale(2, RoundingMode.FLOOR).doubleValue();
                        String distanceMsg;
                        if(order.getStatus() == OrderStatus.ON_PICK_UP || order.getStatus() == OrderStatus.ACCEPTED){
                            distanceMsg = getString(R.string.distance_to_pickup);
                        }
                        else{
                            distanceMsg = getString(R.string.distance_to_drop);
                        }
                        // Appended to the localized prefix, as in "... 12.34 km".
                        distanceMsg += String.format("%s km", roundOffDistance);
                        distanceView.setText(distanceMsg);
                        routePolylineOptions = mPolylineOptions;
                        // Passes the field, which holds the fix set in onSuccess above.
                        updateMap(driverLatLng);
                    }

                    @Override
                    public void onRoutingCancelled() {

                    }
                });
                routing.execute(driverLatLng, startLatLng);
            }

            @Override
            protected LatLng callWithAccount(Account account) throws RequestException, JSONException, IOException {
                return userService.getOrderDriverLocation(order.getId());
            }
        }.execute();
    }

    /**
     * Rebuilds the whole map on each refresh: it clears it, re-applies the UI settings, and draws
     * the markers and camera. The parameter shadows the field; null selects the static
     * pickup-to-drop-off view.
     */
    private void updateMap(LatLng driverLatLng){
        if(!markers.isEmpty()){
            markers.clear();
        }
        else{
            markers = new ArrayList<Marker>();
        }

        // Keeps the user's zoom across refreshes. The first call finds zoomPending set, clears it
        // and keeps 11. Later, if the user pinches to 15, the camera's 15 is stored here and
        // re-applied below.
        if(!zoomPending && zoom != map.getCameraPosition().zoom){
            zoom = map.getCameraPosition().zoom;
        }
        else{
            zoomPending = false;
        }

        // Clearing removes every marker and polyline, which is why the route is drawn again
        // further down.
        map.clear();
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setTrafficEnabled(false);
        map.setIndoorEnabled(false);
        map.setBuildingsEnabled(true);

        if(driverLatLng != null){
            if(driverMarker != null){
                // The old marker is kept as the animation's starting point.
                previousDriverMarker = driverMarker;
            }
            driverMarker = map.addMarker(new MarkerOptions()
                    .position(driverLatLng)
                    .title("Driver")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_icon))
            );
            markers.add(driverMarker);
            if(previousDriverMarker == null){
                previousDriverMarker = driverMarker;
            }
            if(order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP){
                startLatLng = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
                Marker m1 = map.addMarker(new MarkerOptions()
                        .position(startLatLng)
                        .title("Pickup location")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.a))
                );
                markers.add(m1);
            }
            else if(order.getStatus() == OrderStatus.OUT_FOR_DELIVERY && !(getDropOffPlace() == null || getDropOffPlace().isLocationUnknown())){
                LatLng dropoffPlace = new LatLng(getDropOffPlace().getLatitude(), getDropOffPlace().getLongitude());
                Marker m1 = map.addMarker(new MarkerOptions()
                        .position(dropoffPlace)
                        .title("Dropoff location")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.b))
                );
                markers.add(m1);
            }

            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
            latLngBuilder.include(startLatLng);
            latLngBuilder.include(driverLatLng);
            LatLngBounds latLngBounds = latLngBuilder.build();

            Point size = ApiUtils.getScreenSize(getActivity());
            // Fits target and driver into a box the screen's width wide and 550 px tall, with 30
            // px padding. Then it centers on the driver, whose position becomes the target read
            // below.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, size.x, 550, 30));
            map.moveCamera(CameraUpdateFactory.newLatLng(driverLatLng));

            // Replaces the fitted zoom with the saved one and turns the view to face the driver's
            // heading, tilted 45 degrees.
            CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
            cameraBuilder.target(map.getCameraPosition().target);
            cameraBuilder.zoom(zoom);
            cameraBuilder.bearing(computeBearing(previousDriverLatLng, driverLatLng));
            cameraBuilder.tilt(45f);
            CameraPosition cameraPosition = cameraBuilder.build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            drawPolyline();
            // false leaves the car visible when the slide ends.
            animateDriverMarker(driverLatLng, false);
        }
        else{
            // Without a driver fix, both order places are marked, fitted into view and joined by a
            // route.
            LatLng startPlace = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
            LatLng destPlace = new LatLng(order.getDropOffPlace().getLatitude(), order.getDropOffPlace().getLongitude());
            map.addMarker(new MarkerOptions()
                    .position(startPlace)
                    .snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a))
            );
            map.addMarker(new MarkerOptions()
                    .position(destPlace)
                    .snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b))
            );

            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
            latLngBuilder.include(destPlace);
            latLngBuilder.include(startPlace);
            LatLngBounds latLngBounds = latLngBuilder.build();

            Point size = ApiUtils.getScreenSize(getActivity());
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, size.x, 550, 30));
            drawRoute(startPlace, destPlace);
        }
    }

    /**
     * Requests a driving route and draws it once it arrives; unlike the driver path, it sets no
     * distance text.
     */
    private void drawRoute(LatLng startPlace, LatLng destPlace){
        Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
        routing.setRoutingListener(new RoutingListener() {
            @Override
            public void onRoutingStart() {

            }

            @Override
            public void onRoutingSuccess(PolylineOptions mPolylineOptions, Route route) {
                routePolylineOptions = mPolylineOptions;
                drawPolyline();
            }

            @Override
            public void onRoutingCancelled() {

            }
        });
        routing.execute(startPlace, destPlace);
    }

    /**
     * Below API 21 the map is looked up in the fragment's own manager, otherwise in the child
     * manager. If the lookup finds nothing, the child manager is tried.
     */
    private MySupportMapFragment getMapFragment(){
        FragmentManager fm = null;
        Log.d("Wing", "sdk: " + Build.VERSION.SDK_INT);
        Log.d("Wing", "release: " + Build.VERSION.RELEASE);
        if (Build.VERSION.SDK_INT < 21) {
            Log.d("Wing", "using getFragmentManager");
            fm = getFragmentManager();
        } else {
            Log.d("Wing", "using getChildFragmentManager");
            fm = getChildFragmentManager();
        }
        MySupportMapFragment mapFragment = ((MySupportMapFragment) fm.findFragmentById(R.id.map));
        if(mapFragment == null){
            mapFragment = ((MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
        }
        return mapFragment;
    }

    /**
     * Fires on the Timer thread every 10 seconds after a 10-second delay, set in onViewCreated.
     */
    class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            // The task stops itself and its Timer thread once the fragment is detached.
            if(!isActivityAttached()){
                cancel();
                timer.cancel();
                return;
            }
            // Runs on the Timer thread; the fetch itself is handed to the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if(isActivityAttached()){
                    loadDriverLocation();
                }
            });
        }
    }

    /**
     * Returns null when no order has been read yet.
     */
    public Place getDropOffPlace(){
        if(order != null){
            return order.getDropOffPlace();
        }
        return null;
    }
    /**
     * Slides driverMarker in a straight line in latitude and longitude, from the previous marker's
     * position to toPosition, over 5000 ms in frames 16 ms apart. The Handler is made on the
     * calling thread, which is the main thread in updateMap. The slide ends before the next
     * 10-second fetch.
     */
    public void animateDriverMarker(final LatLng toPosition,
                                    final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        // Converts the position to a screen point and back through the current projection, so the
        // start snaps to the nearest pixel. This local variable shadows the field of the same
        // name.
        LatLng startLatLng = proj.fromScreenLocation(proj.toScreenLocation(previousDriverMarker.getPosition()));
        final Interpolator interpolator = new LinearInterpolator();
        final float durationInMs = 5000;
        final boolean hideMarkers = hideMarker;

        handler.post(new Runnable() {
            long elapsed;
            float t;

            @Override
            public void run() {
                // Calculate progress using interpolator
                if(toPosition == null){
                    // Without a destination the runnable stops and does not post again.
                    return;
                }
                elapsed = SystemClock.uptimeMillis() - start;
                // t grows linearly from 0 and stops at 1 once 5000 ms have elapsed. Motion is
                // linear in latitude and longitude, not along the road.
                t = interpolator.getInterpolation(Math.min(1f, elapsed
                        / durationInMs));

                // At 2500 ms t is 0.5, so the marker sits halfway between both points.
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                driverMarker.setPosition(new LatLng(lat, lng));

                // Repeat till progress is complete.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // Visibility is set only once the slide is complete.
                    if (hideMarkers) {
                        driverMarker.setVisible(false);
                    } else {
                        driverMarker.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Stores the map and sets the status text. If location permission is reported, it also enables
     * the my-location layer and applies the same UI settings as updateMap. Then it starts the
     * first fetch.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        updateStatusText();
        if(map != null && ApiUtils.hasLocationPermission(getActivity())){
            // setMyLocationEnabled needs fine or coarse location. If neither is granted, the
            // method returns here, before loadDriverLocation.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setCompassEnabled(false);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setTrafficEnabled(false);
            map.setIndoorEnabled(false);
            map.setBuildingsEnabled(true);
        }
        // The first fetch runs at once; the timer sends later ones.
        loadDriverLocation();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The order is read on attach, before the views and map callbacks use it.
        order = (Order)getArguments().getSerializable("order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.open_order_map_view, container, false);

        mapFragment = getMapFragment();
        // onMapReady is called later with the map, and that drives the first load.
        mapFragment.getMapAsync(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyTitleView = view.findViewById(R.id.viewHistoryTitle);
        statusView = (TextView) view.findViewById(R.id.orderStatusNameId);
        distanceView = (TextView) view.findViewById(R.id.orderDistanceId);
        LinearLayout orderTitleLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);

        // Initial zoom 11; zoomPending tells the first updateMap to keep it rather than read the
        // camera.
        zoom = 11;
        zoomPending = true;
        // Tapping the status opens the order history with the same order.
        statusView.setOnClickListener(onClickListener -> {
            Intent history = new Intent(getActivity(), OrderHistoryActivity.class);
            history.putExtra("order", order);
            startActivity(history);
        });
        markers = new ArrayList<Marker>();

        // The null check stops a re-created view from scheduling a second timer while a task is
        // held.
        if(timerTask == null){
            timerTask = new MyTimerTask();
            timer = new Timer();
            timer.schedule(timerTask, 10 * 1000, 10 * 1000);
        }
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", statusView, distanceView, historyTitleView);
    }
}
