/*
 * Shows a map dialog that tracks the driver of an order. Once the map is ready, and then every 10
 * seconds from a Timer whose task hops to the main thread, it fetches the driver location. It then
 * requests a driving route from the driver to the pickup point (accepted or on pick-up) or to the
 * drop-off point (out for delivery) and shows the distance. Finally it redraws the map: markers, a
 * tilted camera turned to the driver's bearing, the route line, and a slide of the driver marker
 * from its last position. If the fetch fails, it shows sender and recipient with the route between
 * them instead. driverLocation, startDriverLocation, senderLocation, routeOptions and zoomLevel
 * carry state from the fetch to the routing callback and the redraw.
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
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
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

public class OpenOrderDriverTrackMapNewFragment extends DialogFragment implements OnMapReadyCallback {
	
	private MySupportMapFragment mapFragment;
    private GoogleMap map;
	private OrderNew order; 
    private Marker driverMarker;
    /**
     * Marker from the previous updateMap call; its position is where the driver slide animation
     * starts.
     */
    private Marker previousDriverMarker;
	
	private TextView  viewHistoryTitle;
	private TextView orderStatusName;
	private TextView orderDistance;

	private LinearLayout titleOrderStatus;
	/**
	 * Cleared on every redraw and created in onViewCreated, so it must exist before the first
	 * updateMap.
	 */
	private List<Marker> markers;
	private Polyline polyline;
	
	private MyTimerTask refreshTask;
	private Timer refreshTimer;
	
	/**
	 * Last route returned by routing; drawPolyline redraws it after each map.clear().
	 */
	private PolylineOptions routeOptions;
	/**
	 * True until the first location redraw, so the initial zoom of 11 is used instead of being
	 * read back from the camera.
	 */
	private boolean initialZoomPending;
	private float zoomLevel;
	
	/**
	 * driverLocation is the latest fetched fix, startDriverLocation the fix from the fetch before
	 * it, and senderLocation the current target (pickup or drop-off).
	 */
	private LatLng driverLocation;
	private LatLng senderLocation;
	private LatLng startDriverLocation;
    
    // Bearing in degrees between two points; while the driver has not moved it points at the target location instead.
    private float bearingBetween(LatLng fr,LatLng to) {

    	// With no movement since the last fix, both points would be equal and atan2(0,0) would
    	// give 0. Aiming at the target gives the camera a useful heading instead.
    	if(driverLocation.equals(startDriverLocation)){
    		to=senderLocation;
    	}
        double PI = 3.14159;
        double lat1 = fr.latitude * PI / 180;
        double long1 = fr.longitude * PI / 180;
        double lat2 = to.latitude * PI / 180;
        double long2 = to.longitude * PI / 180;

        double dLon = (long2 - long1);

        // Initial great-circle bearing. For two points on the equator with the second further
        // east, y = sin(dLon) and x = 0, so atan2 gives π/2, which is 90 degrees.
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        float degrees = (float) Math.toDegrees((float)brng);
        // atan2 yields -180..180 degrees, so the value is shifted into 0..360; for example -90
        // becomes 270.
        return (degrees + 360) % 360;
    }

    private void drawPolyline() {

		// Runs on every redraw because updateMap clears the map first.
		if (polyline != null) polyline.remove();
		polyline = null;
		
		// Draws nothing until a route has arrived, or once the fragment has left its activity.
		if (routeOptions == null || getActivity() == null) return;
		
		// Two lines share the same points: a narrow light one at z-index 10 over a wide dark one
		// at z-index 9, giving an outlined route. The field keeps only the second one.
		PolylineOptions options = new PolylineOptions();
		options.color(Color.parseColor("#FF33B5E5"));
		options.width(11);
		options.zIndex(10);
		options.addAll(routeOptions.getPoints());
		
		polyline = map.addPolyline(options);
		
		PolylineOptions options2 = new PolylineOptions();
		options2.color(Color.parseColor("#3675a8"));
		options2.width(20);
		options2.zIndex(9);
		options2.addAll(routeOptions.getPoints());
		
		polyline = map.addPolyline(options2);
		
		if (!isDetached()) {
			
		}
		
	}
    
	/**
	 * The order travels as a serializable argument under "order" and is read back in onAttach.
	 */
	public static OpenOrderDriverTrackMapNewFragment newInstance(OrderNew order) {
		
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		OpenOrderDriverTrackMapNewFragment fragment = new OpenOrderDriverTrackMapNewFragment();
		fragment.setArguments(args);
		
		return fragment;
		
	}
	private void bindOrderStatus(){
		
		OrderUtil.bindStatusView(getActivity(), order, orderStatusName, titleOrderStatus);
	}
	private void requestDriverLocation() {
		
		// The routing target follows the status. Any other status leaves senderLocation as it was.
		if(order.getStatus()==OrderStatus.ACCEPTED||order.getStatus()==OrderStatus.ON_PICK_UP){
			senderLocation=new LatLng(
					order.getSenderAddres().getLat(),
					order.getSenderAddres().getLon());
		}else if (order.getStatus()==OrderStatus.OUT_FOR_DELIVERY){
			senderLocation=new LatLng(
					getDropOffPlace().getLat(),
					getDropOffPlace().getLon());
		}
		// Keeps the previous fix before fetching a new one, so the camera bearing can be taken
		// from the old fix to the new one.
		if(driverLocation!=null)
			startDriverLocation=driverLocation;
		
		// callWithAccount asks the user service for the driver location of this order; onSuccess
		// and onException handle the outcome.
		new AuthenticatedUserTask<LatLng> (getActivity()) {
			
			@Override
			protected LatLng callWithAccount(Account account) throws RequestException, JSONException, IOException {
				return userService.getOrderDriverLocation(order.getId());
			}
			
			@Override 
			protected void onSuccess(final LatLng result) throws Exception {
				super.onSuccess(result);
				// A null location leaves the map as it was.
				if (result == null) return;
				
				driverLocation=result;
				// On the first fetch both fixes are equal, so bearingBetween aims at the target.
				if(startDriverLocation==null){
					startDriverLocation = driverLocation;
				}
					
				Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
				routing.setRoutingListener(new RoutingListener() {
					
					@Override
					public void onRoutingStart() {}
					
					@Override
					public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
						if (getActivity() == null) return;
						
						// Length divided by 1000 and floored to two decimals, e.g. 12345.6 becomes
						// 12.34, shown with a "km" suffix.
						double length = BigDecimal.valueOf(route.getLength() / 1000d).setScale(2, RoundingMode.FLOOR).doubleValue();
						if(order.getStatus()==OrderStatus.ON_PICK_UP||order.getStatus()==OrderStatus.ACCEPTED){
							orderDistance.setText(String.format("%s%s",getString(R.string.distance_to_pickup), String.format("%s km", length)));	
						}else{
							orderDistance.setText(String.format("%s%s",getString(R.string.distance_to_drop), String.format("%s km", length)));	
						}						
						// The map is redrawn only after routing succeeds, so a successful fetch
						// shows nothing new until the route arrives.
						routeOptions = polylineOptions;						
						updateMap(driverLocation);					
					}
					
					@Override
					public void onRoutingCancelled() {}
				});
				
				
				// Route from the driver to the current target.
				routing.execute(driverLocation, senderLocation);
				
			}
			
			@Override
			protected void onException(Exception exception) {
				super.onException(exception);
				if (getActivity() == null) return;
				
				// Falls back to the sender and recipient view.
				updateMap(null);
				
				if (exception instanceof RequestException) {
					RequestException ex = (RequestException) exception;
					// Status 401 closes the whole activity; other request errors show their
					// message, and I/O errors show the no-connection text. Any other exception
					// only gets the fallback map.
					if (ex.getStatus() == 401) {
						getActivity().finish();
					} else {
						ToastUtils.showInfoToastSafely(getActivity(), ((RequestException) exception).getMessage());
					}
				} else if (exception instanceof SocketTimeoutException||exception instanceof  IOException) {
					ToastUtils.showInfoToastResSafely(getActivity(), R.string.no_internet_con);
				}
				
			}
			
		}.execute();
	}
	
	/**
	 * Used only by the fallback view. It stores the route and draws it directly, without a full
	 * redraw or a distance update.
	 */
	private void drawRouteBetween(LatLng source, LatLng dest) {
		
		Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
		routing.setRoutingListener(new RoutingListener() {
			
			@Override
			public void onRoutingStart() {}
			
			@Override
			public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
				routeOptions = polylineOptions;
				drawPolyline();
			}
			
			@Override
			public void onRoutingCancelled() {}
		});
		
		routing.execute(source, dest);
	}
	
	private void updateMap(LatLng location) {
		if (!markers.isEmpty()) {
			markers.clear();
		} else {
			markers = new ArrayList<>();
		}
		
		// Reads back the camera zoom so a user's pinch zoom survives refreshes. The first call
		// skips the read-back and clears the flag, keeping 11; if the user later zooms to 14, 14
		// is reused.
		if (!initialZoomPending && zoomLevel != map.getCameraPosition().zoom) {
			zoomLevel = map.getCameraPosition().zoom;
		} else {
			initialZoomPending = false;
		}
		// Removes every marker and polyline, so each refresh rebuilds the map from scratch.
		map.clear();
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true); 
        map.getUiSettings().setCompassEnabled(false);		
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setTrafficEnabled(false);
        map.setIndoorEnabled(false);
        map.setBuildingsEnabled(true);
        
        if (location != null) {
        	// The old marker is kept only as the slide start point.
        	if(driverMarker!=null){
        		previousDriverMarker=driverMarker;
        	}
            driverMarker= map.addMarker(new MarkerOptions()
                    .position(location)
                    .title("Driver")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_icon)));
           
            markers.add(driverMarker);
            
            // On the first draw there is no older marker, so the slide starts and ends at the same
            // point.
            if(previousDriverMarker==null){
            	previousDriverMarker=driverMarker;
            }
            
            if(order.getStatus()==OrderStatus.ACCEPTED||order.getStatus()==OrderStatus.ON_PICK_UP){
            	senderLocation=new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
                Marker senderMarker=map.addMarker(new MarkerOptions()
                .position(senderLocation)
                .title("Pickup location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
                markers.add(senderMarker);
            }else if(order.getStatus()==OrderStatus.OUT_FOR_DELIVERY){
            	if(getDropOffPlace()!=null){            		
            		LatLng dropOffLocation=new LatLng(getDropOffPlace().getLat(), getDropOffPlace().getLon());
            		Marker recipientMarker=map.addMarker(new MarkerOptions()
                    .position(dropOffLocation)
                    .title("Dropoff location")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
                    markers.add(recipientMarker);
            	}       	
            } 	
            
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(senderLocation);
            builder.include(location);
            LatLngBounds bounds = builder.build();
            Point screenSize = ApiUtils.getScreenSize(getActivity());
            
            // The bounds fit uses the screen width by 550 px with 30 px padding. The next move
            // recentres on the driver, and the final position takes that target with the kept
            // zoom, the bearing and a 45 degree tilt.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, screenSize.x, 550, 30));
            map.moveCamera(CameraUpdateFactory.newLatLng(location));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(map.getCameraPosition().target)
                    .zoom(zoomLevel)                       
                    .bearing(bearingBetween(startDriverLocation,location))
                    .tilt(45)
                    .build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // Redraws the stored route after the clear.
            drawPolyline();
            animateDriverMarker( location,false);
        } else {
        	
        	// Without a driver location, shows pins at both addresses and fits the camera to them,
        	// then routes between them.
        	LatLng sender = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
        	LatLng recipient = new LatLng(order.getRecipientAddress().getLat(), order.getRecipientAddress().getLon());
        	
        	map.addMarker(new MarkerOptions().position(sender).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.a)));
    		map.addMarker(new MarkerOptions().position(recipient).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.b)));
    		
    		LatLngBounds.Builder builder = new LatLngBounds.Builder();
        	builder.include(recipient);
        	builder.include(sender);
    		
        	LatLngBounds bounds = builder.build();
    		Point screenSize = ApiUtils.getScreenSize(getActivity());
        	
        	map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, screenSize.x, 550, 30));
    		drawRouteBetween(sender, recipient);
    		
        }
	}

	/**
	 * Runs on the Timer thread and posts the fetch to the main looper, where map and view calls
	 * belong. Attachment is checked again on the main thread because the fragment may detach in
	 * between.
	 */
	class MyTimerTask extends TimerTask {

		@Override 
		public void run() {
			
			if (isActivityAttached()) {
				new Handler(Looper.getMainLooper()).post(() -> {
					if (isActivityAttached()) requestDriverLocation();
				});
			} else {
				// Stops future runs once the fragment has no activity.
				this.cancel();
			}
			
		}
	}
	
	private MySupportMapFragment getMapFragment() {

		android.util.Log.d("Wing", "sdk: " + Build.VERSION.SDK_INT);
		android.util.Log.d("Wing", "release: " + Build.VERSION.RELEASE);
		
		FragmentManager fm = null;
		// Below API 21 the map is looked up in the fragment's own manager, otherwise in the child
		// manager. A miss then retries the child manager.
		if (Build.VERSION.SDK_INT < 21) {
			Log.d("Wing", "using getFragmentManager");
			fm = getFragmentManager();
		} else {
			Log.d("Wing", "using getChildFragmentManager");
			fm = getChildFragmentManager();
		}
		MySupportMapFragment mapFragment = (MySupportMapFragment) fm.findFragmentById(R.id.map);

		if (mapFragment == null) mapFragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

		return mapFragment;
	}
	// Slides the driver marker from the previous marker position to the target over five seconds.
	public void animateDriverMarker(final LatLng target, final boolean hideMarker) {	
		 
	
	final Handler handler = new Handler();
	final long start = SystemClock.uptimeMillis();
		
	// The start point goes to screen pixels and back through the current projection.
	Projection proj = map.getProjection();
	final LatLng startLatLng = proj.fromScreenLocation(proj.toScreenLocation(previousDriverMarker.getPosition()));
	final Interpolator interpolator = new LinearInterpolator();
		
	handler.post(new Runnable() {
	    @Override
	    public void run() {
	        if(target!=null){
	            long elapsed = SystemClock.uptimeMillis() - start;
	            // Linear progress over 5000 ms; at 2500 ms t is 0.5 and the marker sits halfway.
	            float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / (5 * 1000)));
	            // Interpolates latitude and longitude directly, giving a straight line in
	            // coordinates.
	            double lng = t * target.longitude + (1 - t) * startLatLng.longitude;
	            double lat = t * target.latitude + (1 - t) * startLatLng.latitude;
	            driverMarker.setPosition(new LatLng(lat, lng));	            
	            // Reposts about every 16 ms until t reaches 1, then sets visibility from
	            // hideMarker.
	            if (t < 1.0) {
	            	handler.postDelayed(this, 16);
	            } else {
	                if (hideMarker) {
	                    driverMarker.setVisible(false);
	                } else {
	                    driverMarker.setVisible(true);
	                }
	            }
	        }	
	    }
	});
	}
	public AddressBook getDropOffPlace() {
		
		// Null when no order is set.
		if (order != null) {
			return order.getRecipientAddress();
		}
		
		return null;
	}
	@Override
	public void onMapReady(GoogleMap map) {
		this.map = map;

		bindOrderStatus();
		
		// The my-location layer is turned on only with location permission. The early return also
		// skips the first fetch, leaving it to the timer.
		if (this.map != null && ApiUtils.hasLocationPermission(getActivity())) {
			
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				return;
			}
			this.map.setMyLocationEnabled(true);
			this.map.getUiSettings().setMapToolbarEnabled(false);
			this.map.getUiSettings().setMyLocationButtonEnabled(true);
			this.map.getUiSettings().setCompassEnabled(false); 
			this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			this.map.setTrafficEnabled(false);
			this.map.setIndoorEnabled(false);
			this.map.setBuildingsEnabled(true);		
			
		} 
		// First fetch right away; the timer makes the later ones.
		requestDriverLocation(); 
	}
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// Reads back the order that newInstance stored.
		this.order = (OrderNew) getArguments().getSerializable("order");
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		int layout = R.layout.open_order_map_view;
		View rootView = inflater.inflate(layout, container, false);
		
		// The map fragment sits in the inflated layout; getMapAsync leads to onMapReady.
		mapFragment = getMapFragment();
		mapFragment.getMapAsync(this);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		viewHistoryTitle = (TextView) view.findViewById(R.id.viewHistoryTitle);
		 
		orderStatusName=(TextView)view.findViewById(R.id.orderStatusNameId);
		orderDistance=(TextView)view.findViewById(R.id.orderDistanceId);
		titleOrderStatus = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);
		// Starting zoom, kept by the pending flag until the first location redraw.
		zoomLevel = 11;
		initialZoomPending = true;
		
		// Tapping the status opens the order history with the same order.
		orderStatusName.setOnClickListener(v->{
			Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
			intent.putExtra("order", order);
			startActivity(intent);
		});
		
		markers = new ArrayList<>();
		// Only one timer per fragment. The first run comes 10 seconds after the view is created,
		// then every 10 seconds.
		if (refreshTask == null) {
			refreshTask = new MyTimerTask();
			refreshTimer = new Timer();
			refreshTimer.schedule(refreshTask, 10000, 10000);
		}

		TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", orderStatusName, orderDistance, viewHistoryTitle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the refresh timer; the task also cancels itself once detached.
		if (refreshTimer != null) refreshTimer.cancel();
	}
}
