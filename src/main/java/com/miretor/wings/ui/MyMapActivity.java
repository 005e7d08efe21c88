/*
 * Lets the user pick a place on a map and hands it back to the calling screen. Once the map
 * fragment is ready, onMapReady gives the map a lambda that reverse-geocodes the camera target
 * into the title text on a background task, then turns on the location layer, asking for
 * fine-location permission first if it is missing. When the Google API client connects and a last
 * location is already known, onLocationChanged recentres the map and looks up that point's
 * address. Each successful lookup is stored in geoAddress, which the apply button turns into a
 * Place returned under "GOOGLE_PLACE". While the last lookup found no address, apply does nothing.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.data.GeoAddress;
import com.miretor.wings.data.Place;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PermissionUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MyMapActivity extends DialogFragmentActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Title view that shows the address resolved for the current map point; its typeface is set in
     * onCreate.
     */
    @BindView(R.id.tv_title)
    TextView textView;

    /**
     * Google map apply button
     */
    @BindView(R.id.btn_apply)
    Button btnApply;
    /**
     * Id to identify a location permission request.
     */
    private static final int REQUEST_CODE_LOCATION = 1;

    /**
     * The Google Map Fragment.
     */
    private SupportMapFragment mapFragment;

    /**
     * The GoogleMap instance.
     */
    private GoogleMap googleMap;

    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean showPermissionDialog;

    /**
     * Built once in onCreate by buildGoogleApiClient, then used by the onStart, onStop and
     * onConnectionSuspended callbacks.
     */
    private GoogleApiClient apiClient;

    /**
     * Written only by the completion listener registered in onConnected, and read there to decide
     * whether to recentre the map.
     */
    private Location currentLocation;

    /**
     * Created with the device's default locale, so the address lines it returns follow the device
     * language.
     */
    private Geocoder geocoder;

    /**
     * Last address that reverseGeocode resolved. It is written on the background task and read by
     * onDone on a click. It stays null until the first successful lookup, keeps its old value when
     * a lookup fails with IOException, and is reset to null when a lookup finds no address.
     */
    private GeoAddress geoAddress;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The slide-up entrance is paired with the slide_down exit used in onDone and onBank.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_map_demo);
        ButterKnife.bind(this);
        // Keeps the soft keyboard from opening on this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Lets the layout run under the system bars; together with the translucent status flag
        // below, the map fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The layout must hold a SupportMapFragment (or a subclass) under R.id.map, or this cast
        // or the next call fails. getMapAsync delivers the map later to onMapReady.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        geocoder = new Geocoder(this, Locale.getDefault());

        // The client must exist before onStart, which uses it without a null check.
        buildGoogleApiClient();

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", textView);
    }

    @OnClick(R.id.btn_apply)
    public void onDone(View view) {
        // Taps are ignored while the last lookup found no address, so the screen stays open with
        // no result set.
        if(geoAddress != null) {
            final Place place = new Place();
            place.setAddress(geoAddress.getTitle());
            place.setLatitude(geoAddress.getLatLng().latitude);
            place.setLongitude(geoAddress.getLatLng().longitude);
            place.setCountryCode(geoAddress.getCountryCode());
            final Intent returnIntent = new Intent();
            // The caller reads the chosen Place back from the result Intent under this key.
            returnIntent.putExtra("GOOGLE_PLACE", place);
            setResult(RESULT_OK, returnIntent);
            finish();
            // The transition is overridden after finish so the exit uses slide_down instead of the
            // default animation.
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    /**
     * Goes through onBackPressed without setting a result, so the caller receives the default
     * cancelled result.
     */
    @OnClick(R.id.backButton)
    public void onBank(View view) {
        onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The flag is set in onRequestPermissionsResult; the dialog is shown here so its fragment
        // is added only after the activity's fragments have resumed. Clearing the flag keeps it
        // from showing again on later resumes.
        if (showPermissionDialog) {
            showPermissionDeniedDialog();
            showPermissionDialog = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showPermissionDeniedDialog() {
        PermissionUtils.PermissionDeniedDialog.newInstance(true).show(getSupportFragmentManager(),
                "dialog");
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // With no permission, the request uses code REQUEST_CODE_LOCATION; a grant comes back
        // through onRequestPermissionsResult, which calls this method again. If the map is not
        // ready yet, nothing happens here, and onMapReady calls this again once it is.
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.ACCESS_FINE_LOCATION") !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, REQUEST_CODE_LOCATION,
                    "android.permission.ACCESS_FINE_LOCATION", true);
        } else if (googleMap != null) {
            // Access to the location has been granted to the app.
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != REQUEST_CODE_LOCATION) {
            return;
        }

        if (PermissionUtils
                .isPermissionGranted(permissions, grantResults, "android.permission.ACCESS_FINE_LOCATION")) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            showPermissionDialog = true;
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Stored so enableMyLocation and onLocationChanged can reach the map; both check it for
        // null because they can run before this callback.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(true);

        // The view is moved only if it exists and sits in a RelativeLayout; otherwise the map is
        // left as it is.
        final View locationButton = findMapViewById(0x2);

        if (locationButton != null && locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // align it to - parent top|right
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Converts dp to pixels and truncates to int. At a density of 2.0, the right margin is
            // 20 px and the top margin is 100 px.
            final int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
            final int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
            // update margin
            layoutParams.rightMargin = right;
            layoutParams.topMargin = top;
        }

        // Look up the address at the camera target
        this.googleMap.setOnCameraIdleListener(() ->
                updateAddress(MyMapActivity.this.googleMap.getCameraPosition().target)
        );

        // Called last, after the map field is set, because enableMyLocation only touches the map
        // when that field is non-null.
        enableMyLocation();
    }

    /**
     * Each call starts a new MyRoboAsyncTask. call() runs the geocoder lookup off the main thread,
     * and onSuccess writes the result's title into the header, or clears it when no address was
     * found.
     */
    private void updateAddress(final LatLng latLng) {
        new MyRoboAsyncTask<GeoAddress>(this) {

            @Override
            protected void onException(final Exception e) {
                super.onException(e);
            }

            @Override
            public GeoAddress call() {
                // Besides returning the result, reverseGeocode updates geoAddress, which onDone
                // later reads.
                return MyMapActivity.this.reverseGeocode(latLng);
            }

            @Override
            protected void onSuccess(final GeoAddress t) throws Exception {
                super.onSuccess(t);
                if (t != null) {
                    MyMapActivity.this.textView.setText(t.getTitle());
                } else {
                    MyMapActivity.this.textView.setText("");
                }
            }
        }.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * Builds the client with this activity passed for its callbacks; the method is synchronized on
     * the activity.
     */
    protected synchronized void buildGoogleApiClient() {
        final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
    }

    @Override
    public void onConnected(final Bundle bundle) {

        // The last location is fetched only when fine-location permission is granted. The listener
        // stores the task's result in currentLocation when the task completes, then recentres on it.
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.ACCESS_FINE_LOCATION") ==
                PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(this,
                    new OnCompleteListener<Location>() {

                        @Override
                        public void onComplete(final com.google.android.gms.tasks.Task<Location> task) {
                            if (task.isSuccessful()) {
                                currentLocation = task.getResult();
                            }
                            if (currentLocation != null) {
                                onLocationChanged(currentLocation);
                            }
                        }
                    }
                    );
        }
    }

    @Override
    public void onLocationChanged(final Location location) {

        // Runs both from onConnected and as a location listener; it builds a LatLng from the fix.
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();

        final LatLng lastKnownLatLng = new LatLng(latitude, longitude);
        if (googleMap != null) {
            // The camera moves only if the map is ready, but the address lookup below runs either
            // way.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(lastKnownLatLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15f));
        }
        updateAddress(lastKnownLatLng);
    }

    /**
     * Asks the geocoder for at most one match and joins its address lines with ", ". For example,
     * lines "10 Main St" and "Springfield" give the title "10 Main St, Springfield". If no match
     * is found, it returns null and sets geoAddress to null. On IOException it returns the
     * previous geoAddress, which may be null.
     */
    private GeoAddress reverseGeocode(final LatLng latLng) {
        try {
            final List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (null != addressList && addressList.size() > 0) {
                // appending all the address lines in one string
                final Address address = addressList.get(0);
                final StringBuilder sb = new StringBuilder("");
                // The flag puts the separator only between lines, never before the first one; if
                // the address has no lines, the loop does not run and the title is empty.
                boolean flag = false;
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (flag) {
                        sb.append(", ");
                    }
                    sb.append(address.getAddressLine(i));
                    flag = true;
                }

                geoAddress = new GeoAddress();
                geoAddress.setCountryCode(address.getCountryCode());
                geoAddress.setLatLng(latLng);
                geoAddress.setTitle(sb.toString());
                // A missing postcode or street is stored as an empty string, while a missing
                // locality stays null.
                geoAddress.setPostCode(address.getPostalCode() != null ? address.getPostalCode() : "");
                geoAddress.setCityName(address.getLocality());
                geoAddress.setStreetName(address.getThoroughfare() != null ? address.getThoroughfare() : "");
                return geoAddress;
            }
            // The header is cleared and geoAddress is reset, so apply does nothing until a match.
            geoAddress = null;
            return null;
        } catch (final IOException e) {
            // keep the last resolved address
        }
        return geoAddress;
    }

    @Override
    public void onConnectionSuspended(final int i) {
        // Makes the same client call as onStart.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    /**
     * The search runs inside the fragment's view, so it can only succeed after that view has been
     * created.
     */
    private View findMapViewById(final int id) {
        return mapFragment.getView().findViewById(id);
    }
}
