/*
 * Displays one order on a map inside a dialog fragment: the sender address as pick-up, the
 * recipient address as drop-off when present, driving routes, the order status, and the driving
 * distance from the stored device location to the sender. The order travels in the arguments
 * bundle from newInstance to onAttach. onCreateView inflates the layout and requests the map
 * asynchronously, and onViewCreated binds the text views and the status layout. When the map
 * arrives, onMapReady adds markers, positions the camera and starts up to two route requests. Both
 * requests are drawn by onRoutingSuccess, where drawingDropOffRoute decides whether the distance
 * text is written.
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
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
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

public class OpenOrderMapNewFragment extends DialogFragment implements RoutingListener, OnMapReadyCallback {

    private TextView historyTitleView;
    private TextView statusText;
    private TextView distanceText;

    private MySupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private OrderNew order;
    /**
     * Inner 11 px line of the route drawn last, removed before the next one is drawn.
     */
    private Polyline routePolyline;
    /**
     * Outer 20 px border of the route drawn last, removed together with routePolyline.
     */
    private Polyline routeBorderPolyline;
    /**
     * Set only while the sender to recipient result passes through onRoutingSuccess, so that
     * result draws a line but leaves the distance text unchanged.
     */
    private boolean drawingDropOffRoute;
    /**
     * Passed to OrderUtil with statusText when the status is bound; assigned in onViewCreated.
     */
    private LinearLayout statusLayout;

    /**
     * Uses the fragment manager below API 21 and the child fragment manager otherwise, then
     * retries with the child manager if nothing was found. onCreateView calls getMapAsync on the
     * result at once, so null fails there.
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
     * Searches inside the map fragment's view, so mapFragment and its view must already exist.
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
    public static OpenOrderMapNewFragment newInstance(OrderNew order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        OpenOrderMapNewFragment fragment = new OpenOrderMapNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands the order to OrderUtil together with statusText and statusLayout, both of which
     * onViewCreated assigns.
     */
    private void updateOrderStatus() {
        OrderUtil.bindStatusView(getActivity(), order, statusText, statusLayout);
    }

    /**
     * Routes from the location stored in PreferenceUtils to the sender address, with this fragment
     * as listener. The result reaches onRoutingSuccess with the flag clear and so writes the
     * distance. Nothing is requested when there is no sender address.
     */
    private void requestRoute() {

        AddressBook pickUpPlace = order.getSenderAddres();
        Location myLocation = PreferenceUtils.getLocation();
        if (pickUpPlace != null) {
            LatLng fromLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            LatLng toLatLng = new LatLng(pickUpPlace.getLat(), pickUpPlace.getLon());
            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.setRoutingListener(this);
            routing.execute(fromLatLng, toLatLng);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Only the my-location layer and toolbar settings depend on location permission.
        if (ApiUtils.hasLocationPermission(getActivity())) {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        }
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(false);

        // Moves the view with id 1 from the map's view only if it exists and uses RelativeLayout
        // parameters.
        View locationButtonView = findMapViewById( 1);
        if (locationButtonView != null && locationButtonView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // location button is inside of RelativeLayout
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationButtonView.getLayoutParams();

            // Align it to - parent top|right
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Dp converted to whole pixels. At a density of 3.0, 10 dp becomes a 30 px right
            // margin and 60 dp a 180 px top margin.
            int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, getResources().getDisplayMetrics());
            int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    60, getResources().getDisplayMetrics());
            params.rightMargin = rightPadding;
            params.topMargin = topPadding;

            locationButtonView.setLayoutParams(params);
        }

        // The sender address is dereferenced without a check, so onMapReady requires the order to
        // have one.
        LatLng latLng = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
        updateOrderStatus();
        // A recipient address gives two markers and a camera framing both. Without it, only the
        // sender marker is shown and the camera zooms there.
        if (order.getRecipientAddress() != null) {
            LatLng dropOffLatLng = new LatLng(order.getRecipientAddress().getLat(), order.getRecipientAddress().getLon());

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
            // Fits both points into a box of screen width by 550 px with 30 px padding. Explicit
            // dimensions allow the move before the map view is laid out.
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LatLng_BOUNDS, size.x, 550, 30));

            // A second route, from the device location to pick-up, is requested afterwards by
            // requestRoute. Both results are drawn through onRoutingSuccess, but only that second
            // one sets the distance to pick-up.
            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.setRoutingListener(new RoutingListener() {
                @Override
                public void onRoutingStart() {}

                @Override
                public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
                    // The flag is cleared right after the call, so a result arriving through the
                    // fragment as listener still writes the distance.
                    drawingDropOffRoute = true;
                    OpenOrderMapNewFragment.this.onRoutingSuccess(polylineOptions, route);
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

            // Zoom level 15, animated, centred on the sender address.
            final CameraUpdate myLocation = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            this.googleMap.animateCamera(myLocation);

        }

        // Runs in both branches once googleMap is set, since its result is drawn on it.
        requestRoute();
    }

    @Override
    public void onRoutingStart() {}

    @Override
    public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {

        Activity parentActivity = getActivity();
        // Results arriving when there is no activity, or after detaching, are ignored, because
        // getResources and getString below need an attached fragment.
        if (parentActivity == null || isDetached()) return;

        // Both routes draw through these shared fields. The previous pair is removed each time, so
        // only the route whose result arrives last stays visible.
        if(this.routePolyline != null) {
            this.routePolyline.remove();
        }
        if(this.routeBorderPolyline != null) {
            this.routeBorderPolyline.remove();
        }
        this.routePolyline = null;
        // Two lines over the same points: an 11 px line at z-index 10 over a 20 px border at
        // z-index 9, giving 4.5 px of visible border per side.
        PolylineOptions pline = new PolylineOptions()
                .color(getResources().getColor(R.color.line))
                .width(11)
                .zIndex(10)
                .addAll(polylineOptions.getPoints());
        this.routePolyline = googleMap.addPolyline(pline);

        pline = new PolylineOptions()
                .color(getResources().getColor(R.color.line_border))
                .width(20)
                .zIndex(9)
                .addAll(polylineOptions.getPoints());
        this.routeBorderPolyline = googleMap.addPolyline(pline);

        // Detachment is checked again before touching the text view. The sender to recipient route
        // stops here without changing the distance.
        if (isDetached() || drawingDropOffRoute) return;
        // Divides the length by 1000 and rounds down to two decimals. For example, 8769 becomes
        // 8.769, then 8.76, shown as 8.76 km; a null route shows 0.0 km.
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
        // Reads back the order that newInstance stored. It is in place before onCreateView and
        // onMapReady need it.
        order = (OrderNew) getArguments().getSerializable("order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.open_order_map_view, container, false);

        mapFragment = getMapFragment();
        // onMapReady is called later with the loaded map.
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyTitleView = (TextView) view.findViewById(R.id.viewHistoryTitle);
        statusText = (TextView) view.findViewById(R.id.orderStatusNameId);
        distanceText = (TextView) view.findViewById(R.id.orderDistanceId);

        statusLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);

        // Tapping the status opens the history screen with the same order as an extra.
        statusText.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
            intent.putExtra("order", order);
            startActivity(intent);
        });


        String fontName = "fonts/Blogger_Sans.otf";
        // Applies the font from assets to the three text views.
        TypefaceUtils.applyTypefaceToViews(fontName, statusText, distanceText, historyTitleView);
    }
}
