/*
 * Displays one order on a map inside a dialog fragment: a pick-up marker, a drop-off marker when
 * there is one, driving routes, the order's status, and the driving distance from the stored
 * device location to pick-up. newInstance puts the order into the arguments bundle, and onAttach
 * reads it back. onCreateView inflates the layout and asks the embedded map fragment for its map;
 * onViewCreated binds the text views. When the map is ready, onMapReady places markers, moves the
 * camera and starts up to two route requests. Both requests end in onRoutingSuccess, which draws
 * into shared polyline fields and uses drawingDropOffRoute to tell the two results apart.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Place;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OpenOrderMapFragment extends DialogFragment implements RoutingListener, OnMapReadyCallback {

    private TextView historyTitleView;
    private TextView statusText;
    private TextView distanceText;

    private MySupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private Order order;
    /**
     * Outer 20 px border line of the route drawn last. It is kept so the next route result can
     * remove it before drawing its own.
     */
    private Polyline routePolyline;
    /**
     * Inner 11 px line of the route drawn last, removed together with routePolyline.
     */
    private Polyline routeInnerPolyline;
    /**
     * True only while the pick-up to drop-off result is being passed through onRoutingSuccess.
     * That method draws the line in either case but skips the distance text while this is set.
     */
    private boolean drawingDropOffRoute;

    /**
     * Below API 21 the map fragment under R.id.map is looked up through the fragment manager,
     * otherwise through the child fragment manager. If that finds nothing, it retries with the
     * child manager. onCreateView calls getMapAsync on the result straight away, so a null result
     * fails there.
     */
    private MySupportMapFragment getMapFragment() {
        Log.d("Wing", "sdk: " + Build.VERSION.SDK_INT);
        Log.d("Wing", "release: " + Build.VERSION.RELEASE);
        MySupportMapFragment mapFragment;
        if (Build.VERSION.SDK_INT < 21) {
            Log.d("Wing", "using getFragmentManager");
            mapFragment = (MySupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
        } else {
            Log.d("Wing", "using getChildFragmentManager");
            mapFragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }

        if (mapFragment == null) {
            mapFragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }
        return mapFragment;
    }

    /**
     * Searches the map fragment's own view tree, so it works only after mapFragment is assigned
     * and its view exists.
     */
    private View findMapViewById(int id) {
        View findView = mapFragment.getView().findViewById(id);
        return findView;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of this fragment.
     */
    public static OpenOrderMapFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        OpenOrderMapFragment fragment = new OpenOrderMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs statusText, which onViewCreated assigns. It shows the customer status text for the
     * order's status, upper-cased.
     */
    private void updateOrderStatus() {
        statusText.setText(OrderStatus.getCustomerStatusText(getActivity(), order.getStatus()).toUpperCase());
    }

    /**
     * Routes from the location stored in PreferenceUtils to pick-up, with this fragment as
     * listener. The result reaches onRoutingSuccess with the flag clear, so it writes the distance
     * text. Nothing is requested when the order has no pick-up place.
     */
    private void requestRoute() {

        Place pickUpPlace = order.getPickUpPlace();
        Location myLocation = PreferenceUtils.getLocation();
        if (pickUpPlace != null) {
            LatLng fromLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            LatLng toLatLng = new LatLng(pickUpPlace.getLatitude(), pickUpPlace.getLongitude());
            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.setRoutingListener(this);
            routing.execute(fromLatLng, toLatLng);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The my-location layer and toolbar settings need location permission. The button and
        // compass settings are applied either way.
        if (ApiUtils.hasLocationPermission(getActivity())) {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        }
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(false);

        // The view with id 1 in the map's view is moved only when it exists and has RelativeLayout
        // parameters; otherwise it keeps its default place.
        View locationButtonView = findMapViewById( 1);
        if (locationButtonView != null && locationButtonView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // location button is inside of RelativeLayout
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationButtonView.getLayoutParams();

            // Align it to - parent top|right
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Converts dp to pixels and truncates. At a density of 2.0, 10 dp gives a 20 px right
            // margin and 60 dp gives a 120 px top margin.
            int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, getResources().getDisplayMetrics());
            int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    60, getResources().getDisplayMetrics());
            params.rightMargin = rightPadding;
            params.topMargin = topPadding;

            locationButtonView.setLayoutParams(params);
        }

        // The pick-up place is dereferenced here without a check, so onMapReady requires an order
        // that has one.
        LatLng latLng = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
        updateOrderStatus();
        // With a drop-off place, both markers are added and the camera frames both points. Without
        // one, only the pick-up marker is added and the camera zooms onto it.
        if (order.getDropOffPlace() != null) {
            LatLng dropOffLatLng = new LatLng(order.getDropOffPlace().getLatitude(), order.getDropOffPlace().getLongitude());

            this.googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_marker))
            );

            this.googleMap.addMarker(new MarkerOptions()
                    .position(dropOffLatLng)
                    .snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoff_marker))
            );

            final LatLngBounds LatLng_BOUNDS = new LatLngBounds.Builder()
                    .include(dropOffLatLng)
                    .include(latLng)
                    .build();

            Point size = ApiUtils.getScreenSize(getActivity());
            // Frames both points in a box as wide as the screen and 550 px tall, with 30 px
            // padding. Giving explicit dimensions lets the camera move before the map view has
            // been measured.
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LatLng_BOUNDS, size.x, 550, 30));

            // This route runs from pick-up to drop-off. requestRoute below starts a second route
            // from the device location. Both results are drawn through onRoutingSuccess, but only
            // the second one sets the distance to pick-up.
            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.setRoutingListener(new RoutingListener() {
                @Override
                public void onRoutingStart() {}

                @Override
                public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
                    // The flag stays set only for this call, so a result arriving at the
                    // fragment's own listener still updates the distance.
                    drawingDropOffRoute = true;
                    OpenOrderMapFragment.this.onRoutingSuccess(polylineOptions, route);
                    drawingDropOffRoute = false;
                }

                @Override
                public void onRoutingCancelled() {}
            });
            routing.execute(latLng, dropOffLatLng);
        } else {
            this.googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_marker))
            );

            // Centres on pick-up at zoom level 15 and animates there instead of jumping.
            final CameraUpdate myLocation = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            this.googleMap.animateCamera(myLocation);

        }

        // Runs in both branches, after googleMap is assigned, because its result is drawn on that
        // map.
        requestRoute();
    }

    @Override
    public void onRoutingStart() {}

    @Override
    public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {

        // A result can arrive after the fragment has left its activity. getResources and getString
        // below need an attached fragment, so such results are ignored.
        Activity parentActivity = getActivity();
        if (parentActivity == null || isDetached()) return;

        // Both route results land here and share these two fields. Each call removes the
        // previously drawn pair first, so whichever result arrives last is the only route left on
        // the map.
        if(this.routePolyline != null) {
            this.routePolyline.remove();
        }
        this.routePolyline = null;
        if(this.routeInnerPolyline != null) {
            this.routeInnerPolyline.remove();
        }
        this.routeInnerPolyline = null;
        // Draws the route as two lines over the same points: an 11 px line at z-index 10 on top of
        // a 20 px border at z-index 9. That leaves 4.5 px of border showing on each side.
        PolylineOptions pline = new PolylineOptions()
                .color(getResources().getColor(R.color.line))
                .width(11)
                .zIndex(10)
                .addAll(polylineOptions.getPoints());
        this.routeInnerPolyline = googleMap.addPolyline(pline);

        pline = new PolylineOptions()
                .color(getResources().getColor(R.color.line_border))
                .width(20)
                .zIndex(9)
                .addAll(polylineOptions.getPoints());
        this.routePolyline = googleMap.addPolyline(pline);

        // Detachment is checked again before the text view is touched. The pick-up to drop-off
        // route leaves the text view alone.
        if (isDetached() || drawingDropOffRoute) return;
        // The route length is divided by 1000 and rounded down to two decimals. For example, 12345
        // gives 12.345, FLOOR makes it 12.34, and the text shows 12.34 km. A null route shows 0.0
        // km.
        double orderDistance = 0L;
        if (route != null) {
            BigDecimal bd = BigDecimal.valueOf(route.getLength() / 1000.0);
            bd = bd.setScale(2, RoundingMode.FLOOR);
            orderDistance = bd.doubleValue();
        }
        distanceText.setText(String.format("%s%s", getString(R.string.distance_to_pickup), String.format("%s km", orderDistance)));
    }

    @Override
    public void onRoutingCancelled() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Restores the order that newInstance placed in the arguments. This happens before
        // onCreateView and onMapReady use it.
        order = (Order) getArguments().getSerializable("order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.open_order_map_view, container, false);

        // The map loads asynchronously, and onMapReady receives it later.
        mapFragment = getMapFragment();
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyTitleView = (TextView) view.findViewById(R.id.viewHistoryTitle);
        statusText = (TextView) view.findViewById(R.id.orderStatusNameId);
        distanceText = (TextView) view.findViewById(R.id.orderDistanceId);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);

        // Tapping the status opens the history screen, passing the same order as an extra.
        statusText.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
            intent.putExtra("order", order);
            startActivity(intent);
        });


        String fontName = "fonts/Blogger_Sans.otf";
        // Applies the font file from assets to the three text views.
        TypefaceUtils.applyTypefaceToViews(fontName, statusText, distanceText, historyTitleView);
    }
}
