/*
 * Shows one place of a delivery order, either pickup or drop-off, on a map with a message built
 * from it, and lets the user change that place and send it to the server. onCreate reads the order
 * and picks the place, then loads the map; onMapReady centres the camera and registers the camera
 * listeners. After Change, camera moves are turned into an address by reverse geocoding, and
 * autocomplete picks move the camera, which in turn starts geocoding. The address fields differ by
 * the order's UAE flag: a suite field, or street, room, city and postcode. Confirm validates the
 * fields, copies them into the shared CourierLocation and submits through UpdateLocationTask.
 * Change edits a serialized copy of the order's place, and Cancel restores the original.
 */
package com.miretor.wings.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.R;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.GeoAddress;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.UpdateLocationTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TouchableWrapper;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The activity itself handles button clicks, focus on the search field, map readiness and the
 * touch callbacks from TouchableWrapper, so each of those handlers switches on view id or state
 * fields kept here.
 */
public class RecipientLocationActivity extends DialogFragmentActivity implements
        View.OnClickListener,
        View.OnFocusChangeListener,
        OnMapReadyCallback, TouchableWrapper.UpdateMapAfterUserInteraction {


    /**
     * Bound by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @BindView(R.id.searchField)
    LinearLayout searchFieldLayout;
    @BindView(R.id.searchData)
    AppCompatAutoCompleteTextView searchData;
    @BindView(R.id.tvLocationName)
    TextView tvLocationName;
    @BindView(R.id.btnChange)
    Button btnChange;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.messageLayout)
    LinearLayout messageLayout;
    @BindView(R.id.locationDetailsLayout)
    LinearLayout locationDetailsLayout;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.location_change)
    TextInputEditText location_change;
    @BindView(R.id.messageText)
    TextView messageText;
    @BindView(R.id.clear_from_data)
    ImageButton clearFromData;
    @BindView(R.id.suiteNumber)
    TextInputEditText suiteNumber;
    /**
     * inter1Layout and inter2Layout hold the non-UAE address inputs, and roomLocalLayout holds the
     * suite field; onCreate shows one group and hides the other according to isUae.
     */
    @BindView(R.id.inter1Layout)
    LinearLayout inter1Layout;
    @BindView(R.id.inter2Layout)
    LinearLayout inter2Layout;
    @BindView(R.id.roomLocalLayout)
    LinearLayout roomLocalLayout;
    /**
     * These four non-UAE inputs are loaded from courierLocation in onMapReady, enabled only while
     * editing, and written back to courierLocation in submitLocation.
     */
    @BindView(R.id.recipient_city)
    TextInputEditText interCity;
    @BindView(R.id.recipient_postcode)
    TextInputEditText interPostcode;
    @BindView(R.id.recipient_room)
    TextInputEditText interRoom;
    @BindView(R.id.recipient_street)
    TextInputEditText interStreet;

    /**
     * Passed to the Play services error dialog in onCreate; it has the same value as the case 10
     * branch in onActivityResult.
     */
    private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 10;

    /**
     * Defaults to true but is overwritten by order.getUae() in onCreate; it chooses between the
     * suite field and the street, room, city and postcode fields when loading, validating,
     * submitting, and on Change and Cancel.
     */
    private Boolean isUae = true;

    private GoogleMap googleMap;

    /**
     * Set by onInteractionStart and cleared by onInteractionEnd; while it is true, both camera
     * listeners skip reverse geocoding.
     */
    private boolean mapInteracting = false;
    private SupportMapFragment mapFragment;
    /**
     * The place being shown or edited. It starts as the same reference as originalPlace, and
     * Change swaps it for a deep copy so that edits do not reach the order's own object.
     */
    private Place selectedPlace;
    /**
     * The order's place object as received, or null when the order had none, in which case Cancel
     * builds an empty Place instead.
     */
    private Place originalPlace;
    private GeoAddress geoAddress;

    /**
     * The coordinates of the latest geocode request; getAddressFromGeoCoder reads this field when
     * it runs rather than taking a parameter, and onAddressResolved copies its value into
     * selectedPlace.
     */
    private LatLng geocodeLatLng;
    /**
     * The position the camera should centre on, set by onLocationChanged, moveCameraToPlace,
     * onActivityResult and Cancel; onMapReady and the my-location listener animate to it at zoom
     * 15.
     */
    private LatLng cameraTarget;
    private Geocoder geocoder;
    /**
     * While true, the first my-location fix recentres the camera and then clears this flag. It is
     * cleared early when the order already has a known place, when the search field opens, or when
     * a place result arrives.
     */
    private boolean followUserLocation = true;
    private PublicOrder order;
    /**
     * True between Change and Cancel; it gates geocoding on camera moves, opening the search field
     * from location_change, applying resolved addresses and the field checks in submitLocation.
     */
    private boolean editingLocation = false;

    private MyTask locationTask;
    private ActionBar actionBar;
    private AppEventsLogger appEventsLogger;
    private Boolean isPickup = false;
    /**
     * After onCreate, Change and Cancel, this is the same object as
     * selectedPlace.getCourierLocation(); submitLocation writes the form values into it.
     */
    private CourierLocation courierLocation;

    private PlacesClient placesClient;
    private AutoCompleteAdapter autoCompleteAdapter;
    private DisplayMetrics displayMetrics;

    /**
     * Fallback geocoder that runs the same getAddressFromGeoCoder lookup. A null result, which
     * means an IOException occurred, shows a toast, and any other result goes to
     * onAddressResolved. Unlike the task in reverseGeocodeCurrentLocation, it does not compare its
     * request with the current geocodeLatLng.
     */
    class MyTask extends AsyncTask<Void, Void, GeoAddress> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected GeoAddress doInBackground(Void... arg0) {
            return getAddressFromGeoCoder();
        }

        @Override
        protected void onPostExecute(GeoAddress result) {
            super.onPostExecute(result);
            if (result != null) {
                onAddressResolved(result);
            } else {
                ToastUtils.showInfoToastSafely(RecipientLocationActivity.this, "Service Not Available");
            }
        }
    }

    /**
     * The contact name stays empty when it is null or the literal text "null". Pickup messages use
     * only the address. Drop-off messages fill in the recipient contact name, the sender's contact
     * name taken from the order's pickup place, the room number and the address, in that order.
     * onCreate makes sure selectedPlace has a courier location before this is called.
     */
    private String buildMessage() {
        String ContactName = "";
        if (selectedPlace.getCourierLocation().getContactName() != null) {
            if (!"null".equals(selectedPlace.getCourierLocation().getContactName())) {
                ContactName = selectedPlace.getCourierLocation().getContactName();
            }
        }
        String senderName = order.getPickUpPlace().getCourierLocation().getContactName();
        String roomNumber = selectedPlace.getCourierLocation().getRoomNumber();
        String address = selectedPlace.getAddress();
        if (isPickup) {
            return String.format(getString(R.string.message_to_customer_sender), address);
        } else {
            return String.format(getString(R.string.message_to_customer), ContactName, senderName, roomNumber, address);
        }
    }


    /**
     * Requires the map fragment's view to exist; it is only called from onMapReady.
     */
    private View findMapView(int id) {
        return mapFragment.getView().findViewById(id);
    }


    /**
     * Takes a place from the Places SDK (not the app's Place), stores its position as cameraTarget
     * and animates to zoom 15; the camera idle listener then geocodes the new centre if editing is
     * on and no touch is in progress.
     */
    final void moveCameraToPlace(com.google.android.libraries.places.api.model.Place place) {

        cameraTarget = place.getLatLng();
        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(cameraTarget, 15f);
        googleMap.animateCamera(update);
    }


    /**
     * Applied only in edit mode. The title goes into selectedPlace and into both text fields, and
     * the coordinates come from geocodeLatLng as it is when the result arrives. dismissDropDown
     * closes the autocomplete popup that setText can open, and setSelection puts the cursor at the
     * end. The details layout is then shown again in place of the search field.
     */
    private void onAddressResolved(GeoAddress address) {
        if (address == null) {
            return;
        }
        if (editingLocation) {
            geoAddress = address;
            selectedPlace.setAddress(geoAddress.getTitle());
            selectedPlace.setLatitude(geocodeLatLng.latitude);
            selectedPlace.setLongitude(geocodeLatLng.longitude);
            location_change.setText(geoAddress.getTitle());
            searchData.setText(geoAddress.getTitle());
            searchData.dismissDropDown();
            searchData.setSelection(searchData.length());
            Location location = new Location("gps");
            location.setLatitude(geocodeLatLng.latitude);
            location.setLongitude(geocodeLatLng.longitude);
            ViewUtils.setGone(locationDetailsLayout, false);
            ViewUtils.setGone(searchFieldLayout, true);
        }
    }


    /**
     * Geocodes geocodeLatLng off the main thread. If that task throws or finds no address, it
     * falls back to MyTask, which repeats the same lookup. A result for an older camera target is
     * dropped. The latest MyTask is kept so onDestroy can cancel it.
     */
    private void reverseGeocodeCurrentLocation() {
        // Captured at request time so that onSuccess can tell whether the camera target changed
        // while the lookup ran.
        final LatLng requestedLatLng = geocodeLatLng;
        MyRoboAsyncTask<GeoAddress> geocodeTask = new MyRoboAsyncTask<GeoAddress>(this) {

            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // Fallback
                locationTask = new MyTask();
                locationTask.execute();
            }

            @Override
            public GeoAddress call() {
                return getAddressFromGeoCoder();
            }

            @Override
            protected void onSuccess(GeoAddress address) throws Exception {
                super.onSuccess(address);
                // Example: the camera stops at A and a lookup starts; before it returns, the
                // camera stops at B and geocodeLatLng becomes B. A's result then fails this check
                // and is discarded, so only B's address is applied.
                if (!requestedLatLng.equals(geocodeLatLng)) {
                    return;
                }
                // getAddressFromGeoCoder returns null only after an IOException, so this retries
                // the lookup through MyTask.
                if (address == null) {
                    // Fallback
                    locationTask = new MyTask();
                    locationTask.execute();
                    return;
                }
                onAddressResolved(address);
            }
        };
        geocodeTask.execute();
    }


    /**
     * In edit mode, the checks run in this order: address, then the suite field for UAE orders, or
     * street, room and city otherwise. The first empty value shows a toast, focuses its field and
     * stops the submit. After that the form is copied into courierLocation, an analytics event is
     * logged, and the place is sent. Outside edit mode, the current selectedPlace is sent
     * unchanged, which confirms the existing location.
     */
    private void submitLocation() {
        if (editingLocation) {
            if (TextUtils.isEmpty(selectedPlace.getAddress())) {
                ApiUtils.showLocationNotFoundDialog(this);
                return;
            }

            if (isUae) {
                if (suiteNumber.getText().toString().isEmpty()) {
                    ToastUtils.showInfoToastResSafely(this, R.string.title_suite_number);
                    suiteNumber.requestFocus();
                    return;
                }
            } else {

                if (interStreet.length() <= 0) {
                    ToastUtils.showInfoToastResSafely(this, R.string.required_recipient_street);
                    interStreet.requestFocus();
                    ApiUtils.showKeyboard(interStreet, 1);
                    return;
                }
                if (interRoom.length() <= 0) {
                    ToastUtils.showInfoToastResSafely(this, R.string.required_recipient_room);
                    interRoom.requestFocus();
                    ApiUtils.showKeyboard(interRoom, 1);
                    return;
                }

                if (interCity.length() <= 0) {
                    ToastUtils.showInfoToastResSafely(this, R.string.required_recipient_city);
                    interCity.requestFocus();
                    ApiUtils.showKeyboard(interCity, 1);
                    return;
                }
            }


            // The text in location_change replaces the geocoded title, so a manual edit of the
            // address field is what gets submitted.
            selectedPlace.setAddress(location_change.getText().toString());

            selectedPlace.setIsPickup(isPickup);

            if (isUae) {
                courierLocation.setRoomNumber(suiteNumber.getText().toString());
            } else {


                // The postcode is optional and is only written when it is non-empty, so otherwise
                // any value the courier location already held is kept.
                if (interPostcode.length() > 0)
                    courierLocation.setPostCode(interPostcode.getText().toString());

                courierLocation.setStreetName(interStreet.getText().toString());
                courierLocation.setRoomNumber(interRoom.getText().toString());
                courierLocation.setCityName(interCity.getText().toString());
            }

            // The "suite number" key holds the room number in both modes; the street, city and
            // postcode keys are added only for non-UAE orders.
            Bundle params = new Bundle();
            params.putString("address", selectedPlace.getAddress());
            params.putString("suite number", courierLocation.getRoomNumber());
            if (!isUae) {
                params.putString("street", courierLocation.getStreetName());
                params.putString("city", courierLocation.getCityName());
                params.putString("postcode", courierLocation.getPostCode());

            }
            appEventsLogger.logEvent("Content View (drop off location)", params);

            // Attaches the object just filled in to the place that is sent, so the request carries
            // the edited fields.
            selectedPlace.setCourierLocation(courierLocation);
        }

        // Sends the place together with the order's public id while a dialog is shown. A
        // RequestException shows its own message; any IOException, including
        // SocketTimeoutException, shows the no-connection text; any other exception shows its raw
        // message.
        new UpdateLocationTask(this, publicService, selectedPlace, order.getPublicId()) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    ToastUtils.showInfoToastSafely(RecipientLocationActivity.this, ex.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(RecipientLocationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastSafely(RecipientLocationActivity.this, e.getMessage());
                }


            }

            @Override
            protected void onSuccess(Boolean changed) {
                super.onSuccess(changed);
                // Only a true result leaves the screen: it opens the success screen with the order
                // id, clears the stored referrer and finishes this activity. A false result keeps
                // the user here.
                if (changed) {
                    Intent mIntent = new Intent(RecipientLocationActivity.this, LocationSuccessChangeActivity.class);
                    mIntent.putExtra("orderId", order.getId());
                    PreferenceUtils.setReferrer( RecipientLocationActivity.this,"");
                    RecipientLocationActivity.this.startActivity(mIntent);
                    RecipientLocationActivity.this.finish();
                }
            }
        }.executeWithDialog();


    }


    /**
     * Makes a deep copy by round-tripping through Java serialization, so the nested
     * CourierLocation is copied too; this requires everything reachable from Place to be
     * Serializable. If serialization fails, the same instance is returned, and Change then edits
     * the order's object directly.
     */
    private Place copyPlace(Place place) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(place);
            out.close();
            return (Place) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            return place;
        }
    }


    /**
     * Centres the toast and shifts it by yOffset pixels; Change passes 300 to show it below the
     * centre.
     */
    private void showPositionedToast(String text, int yOffset) {
        final Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.show();
    }


    /**
     * Runs the blocking Geocoder call on a worker thread and asks for at most one result. It
     * returns null only when an IOException occurs, which is also logged. When no address is
     * found, it returns a GeoAddress with no title, and callers treat that as resolved.
     */
    private GeoAddress getAddressFromGeoCoder() {
        GeoAddress geoAddress = new GeoAddress();
        try {
            List<Address> addresses = geocoder.getFromLocation(geocodeLatLng.latitude, geocodeLatLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder sb = new StringBuilder("");
                // appendComma is 0 on the first pass and 1 afterwards, so ", " goes before every
                // line except the first; for example, lines "Street 1" and "Dubai" give "Street 1,
                // Dubai". If the address has no lines, the max index is -1, the loop is skipped
                // and the title is empty.
                for (int i = 0, appendComma = 0; i <= address.getMaxAddressLineIndex(); i++, appendComma = 1) {
                    if (appendComma != 0) {
                        sb.append(", ");
                    }
                    sb.append(address.getAddressLine(i));
                }
                geoAddress.setCountryCode(address.getCountryCode());
                geoAddress.setTitle(sb.toString());
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
            return null;
        }
        return geoAddress;
    }


    @Override
    public void onInteractionEnd() {
        mapInteracting = false;
    }


    @Override
    public void onInteractionStart() {
        mapInteracting = true;
    }

    /**
     * Hides the location name label as soon as the user starts dragging the map.
     */
    @Override
    public void onDragStart() {
        ViewUtils.setGone(tvLocationName, true);
    }


    @Override
    public void onLongTap() {
    }

    /**
     * Picks the first centre: the last known fix from the best enabled provider when permission
     * allows it, otherwise the location saved in preferences. An order place with known
     * coordinates then overrides it, fills the form and stops following. After that it registers
     * the my-location listener, adjusts the location button, creates the geocoder and registers
     * the camera listeners.
     */
    @Override
    public void onMapReady(GoogleMap mapReady) {
        googleMap = mapReady;
        if (googleMap == null) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With enabledOnly set to true, this can return null when no provider is enabled, which
        // the isEmpty check below covers.
        String provider = locationManager.getBestProvider(criteria, true);
        Location location = null;
        if (!TextUtils.isEmpty(provider) && ApiUtils.hasLocationPermission(this)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            location = locationManager.getLastKnownLocation(provider);
        }
        // onLocationChanged dereferences its argument, so a location has to be available from one
        // of these two sources.
        if (location == null) {
            location = PreferenceUtils.getLocation();
        }
        onLocationChanged(location);
        // The second onLocationChanged overwrites cameraTarget, so the order's saved place takes
        // priority over the device position.
        if (selectedPlace != null && !selectedPlace.isLocationUnknown()) {
            Location location2 = new Location("gps");
            location2.setLatitude(selectedPlace.getLatitude());
            location2.setLongitude(selectedPlace.getLongitude());
            onLocationChanged(location2);
            if (selectedPlace.getCourierLocation() != null) {
                searchData.setText(selectedPlace.getAddress());
                location_change.setText(selectedPlace.getAddress());
                if (isUae) {
                    suiteNumber.setText(courierLocation.getRoomNumber());
                } else {
                    interRoom.setText(courierLocation.getRoomNumber());
                    interPostcode.setText(courierLocation.getPostCode());
                    interCity.setText(courierLocation.getCityName());
                    interStreet.setText(courierLocation.getStreetName());
                }
            }

            followUserLocation = false;
        }
        if (cameraTarget != null) {
            CameraPosition.Builder position = new CameraPosition.Builder();
            position.target(cameraTarget);
            position.zoom(15.0f);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position.build()));
        }
        // Acts only on the first fix while following is on: it recentres the camera and saves the
        // fix as the fallback start point for the next onMapReady.
        GoogleMap.OnMyLocationChangeListener myLocationListener = myLocation -> {
            if (followUserLocation) {
                followUserLocation = false;
                onLocationChanged(myLocation);
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(cameraTarget, 15f);
                googleMap.animateCamera(update);
                PreferenceUtils.setLocation(myLocation);
            }
        };
        googleMap.setOnMyLocationChangeListener(myLocationListener);
        if (ApiUtils.hasLocationPermission(this)) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        View locationButton = findMapView(2);
        // The check skips the repositioning when the view is not found or its parent is not a
        // RelativeLayout.
        if (locationButton != null && locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            rlp.addRule(10);
            rlp.addRule(11);
            int rightMarginPx = (int) TypedValue.applyDimension(1, 10.0f, getResources().getDisplayMetrics());
            int topMarginPx = (int) TypedValue.applyDimension(1, 120.0f, getResources().getDisplayMetrics());
            rlp.rightMargin = rightMarginPx;
            rlp.topMargin = topMarginPx;
        }
        // The geocoder exists only from here on, so no geocoding can start before the map is
        // ready; the camera listeners are registered after it for that reason.
        geocoder = new Geocoder(this, Locale.getDefault());

        // Both listeners geocode the current centre. At move start that is the old position, and
        // at idle it is the final one. If the idle lookup replaces geocodeLatLng before the
        // earlier lookup returns, the stale check drops the earlier result.
        googleMap.setOnCameraMoveStartedListener(i -> {
            if (!mapInteracting && editingLocation) {
                geocodeLatLng = googleMap.getCameraPosition().target;
                reverseGeocodeCurrentLocation();
            }
        });
        googleMap.setOnCameraIdleListener(() -> {
            if (!mapInteracting && editingLocation) {
                geocodeLatLng = googleMap.getCameraPosition().target;
                reverseGeocodeCurrentLocation();
            }
        });

    }


    /**
     * Code 6 turns following back on. Code 10 takes a chosen place: it turns off following and
     * sets mapInteracting, which keeps the camera listeners from geocoding until the next
     * onInteractionEnd, then replaces selectedPlace with the extra and centres on it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                followUserLocation = true;
                break;
            case 10:
                followUserLocation = false;
                mapInteracting = true;
                switch (resultCode) {
                    case -1:
                        // Reached only for result code -1, and it expects data carrying a
                        // serialized Place under "GOOGLE_PLACE".
                        selectedPlace = (Place) data.getExtras().getSerializable("GOOGLE_PLACE");
                        geoAddress = new GeoAddress();
                        geoAddress.setTitle(selectedPlace.getAddress());
                        Location location = new Location("gps");
                        location.setLatitude(selectedPlace.getLatitude());
                        location.setLongitude(selectedPlace.getLongitude());
                        cameraTarget = new LatLng(selectedPlace.getLatitude(),
                                selectedPlace.getLongitude());
                        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(cameraTarget, 15f);
                        googleMap.animateCamera(update);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_from_data:
                searchData.setText(null);
                ApiUtils.showKeyboard(searchData, 1);
                break;
            case R.id.btnChange:
                showPositionedToast(getString(R.string.toast_message_sms), 300);
                actionBar.setTitle(R.string.sms_update_location_title1);
                btnConfirm.setText(R.string.change_btn);
                messageLayout.setVisibility(View.GONE);
                btnChange.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                // Copies only while selectedPlace is still the order's own object. Cancel puts
                // that reference back, so each later Change starts from a fresh copy.
                if (originalPlace != null && selectedPlace == originalPlace) {
                    selectedPlace = copyPlace(originalPlace);
                    courierLocation = selectedPlace.getCourierLocation();
                }
                // From here on, camera moves trigger geocoding, and touching location_change opens
                // the search field.
                editingLocation = true;

                location_change.setEnabled(true);
                if (isUae) {

                    suiteNumber.setEnabled(true);
                } else {

                    interCity.setEnabled(true);

                    interStreet.setEnabled(true);

                    interPostcode.setEnabled(true);

                    interRoom.setEnabled(true);

                }
                break;
            case R.id.btnCancel:
                actionBar.setTitle(R.string.sms_update_location_title);
                btnConfirm.setText(R.string.confirm_btn);
                messageLayout.setVisibility(View.VISIBLE);
                btnChange.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);

                // Restores the order's original place object. Edits made before Cancel went to a
                // copy taken at Change, so this reassignment drops them.
                if (originalPlace != null) {
                    selectedPlace = originalPlace;
                    courierLocation = selectedPlace.getCourierLocation();

                } else {
                    selectedPlace = new Place();
                    courierLocation = null;
                }

                if (courierLocation == null) {
                    courierLocation = new CourierLocation();
                    selectedPlace.setCourierLocation(courierLocation);
                }
                geoAddress = new GeoAddress();
                geoAddress.setTitle(selectedPlace.getAddress());

                Location location = new Location("gps");
                location.setLatitude(selectedPlace.getLatitude());
                location.setLongitude(selectedPlace.getLongitude());

                cameraTarget = new LatLng(selectedPlace.getLatitude(),
                        selectedPlace.getLongitude());
                final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(cameraTarget, 15f);
                googleMap.animateCamera(update);

                location_change.setText(selectedPlace.getAddress());
                suiteNumber.setText(selectedPlace.getCourierLocation().getRoomNumber());

                editingLocation = false;
                location_change.setEnabled(false);

                if (isUae) {
                    suiteNumber.setEnabled(false);
                } else {
                    interCity.setEnabled(false);
                    interStreet.setEnabled(false);
                    interPostcode.setEnabled(false);
                    interRoom.setEnabled(false);
                }

                // Unlike the home menu item, this path does not call finish().
                navigateHome();
                break;
            case R.id.btnConfirm:
                // Guards against a null place so that submitLocation and UpdateLocationTask always
                // receive one.
                if (selectedPlace == null) {
                    selectedPlace = new Place();
                }
                submitLocation();
                break;
        }
    }

    /**
     * Binds the views, sets up the toolbar and reads the "order" and "isPickup" extras. If there
     * is no order, it returns early, so the map, the listeners and the message are never set up.
     * Otherwise it links the place and the courier location, loads the map only when Play services
     * is available, shows the UAE or non-UAE fields, and wires the search autocomplete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.recipient_location);

        ButterKnife.bind(this);

        appEventsLogger = AppEventsLogger.newLogger(this);


        final Toolbar defaultScreenToolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(defaultScreenToolbar);

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        actionBar.setTitle(R.string.sms_update_location_title);
        ViewUtils.setGone(locationDetailsLayout, false);

        order = (PublicOrder) readSerializableExtra("order");

        isPickup = readBooleanExtra("isPickup");

        if (order == null) {
            return;
        }

        // selectedPlace and originalPlace start as the same reference; Change relies on this to
        // decide whether to copy.
        if (isPickup) {

            selectedPlace = order.getPickUpPlace();
            originalPlace = order.getPickUpPlace();
        } else {
            selectedPlace = order.getDropOffPlace();
            originalPlace = order.getDropOffPlace();
        }
        if (selectedPlace != null) {
            courierLocation = selectedPlace.getCourierLocation();
        } else {
            selectedPlace = new Place();
        }

        // Ensures that selectedPlace always carries a courier location and that it is the same
        // object as the courierLocation field.
        if (courierLocation == null) {
            courierLocation = new CourierLocation();
            selectedPlace.setCourierLocation(courierLocation);
        }


        isUae = order.getUae();


        // A non-zero status shows the Play services error dialog instead of the map, so onMapReady
        // never runs, and googleMap and the geocoder stay null.
        int na = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (na != 0) {

            GooglePlayServicesUtil.getErrorDialog(na, this, CONNECTION_FAILURE_RESOLUTION_REQUEST).show();


        } else {

            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

        }

        if (isUae) {
            ViewUtils.setGone(inter1Layout, true);
            ViewUtils.setGone(inter2Layout, true);
            ViewUtils.setGone(roomLocalLayout, false);


        } else {

            ViewUtils.setGone(inter1Layout, false);
            ViewUtils.setGone(inter2Layout, false);
            ViewUtils.setGone(roomLocalLayout, true);
        }

        // Called only after the courier location is guaranteed, which buildMessage depends on.
        messageText.setText(buildMessage());


        searchData.setOnFocusChangeListener(this);

        clearFromData.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Works only in edit mode: it logs an analytics event, stops following and swaps the
        // details layout for the search field. Returning true consumes the touch; returning false
        // outside edit mode leaves normal handling to the field.
        location_change.setOnTouchListener((v, event) -> {
            if (editingLocation) {

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(isPickup ? "Sender Location" : "Recipient Location")
                        .setAction("Click")
                        .setLabel(isPickup ? "sender location" : "recipient Location")
                        .build());
                followUserLocation = false;
                ViewUtils.setGone(locationDetailsLayout, true);
                ViewUtils.setGone(searchFieldLayout, false);
                searchData.requestFocus();
                clearFromData.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        });

        TypefaceUtils.applyTypeface("fonts/Roboto-Regular.ttf", tvLocationName);

        TypefaceUtils.applyTypefaceToViews("fonts/Roboto-Bold.ttf", btnChange, btnCancel, btnConfirm);

        // Places has to be initialized before createClient below.
        Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");

        placesClient = Places.createClient(this);

        autoCompleteAdapter = new AutoCompleteAdapter(this, placesClient, null, "ae");

        displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        searchData.setAdapter(autoCompleteAdapter);

        // Looks up the chosen prediction's place id and fetches its ID, name, address and
        // coordinates. On success the camera moves there, and the idle listener then geocodes it.
        // On failure the not-found dialog is shown unless the activity is finishing. The catch
        // keeps any exception from the lookup from crashing the selection.
        searchData.setOnItemClickListener((adapterView, view, i, l) -> {

            try {
                AutocompletePrediction item = autoCompleteAdapter.getItem(i);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }

                /* When the user selects a place, we can retrieve the place ID of that place. */

                /* Set the fields to specify which types of place data to return after the user has made a
                   selection. */
                List fields = Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.ID,
                        com.google.android.libraries.places.api.model.Place.Field.NAME,
                        com.google.android.libraries.places.api.model.Place.Field.ADDRESS,
                        com.google.android.libraries.places.api.model.Place.Field.LAT_LNG);



                /* Construct a request object, passing the place ID and fields array. */
                FetchPlaceRequest request = null;
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, fields).build();
                }

                if (request != null) {
                    Task<FetchPlaceResponse> placeResponse = placesClient.fetchPlace(request);
                    placeResponse.addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            com.google.android.libraries.places.api.model.Place place = fetchPlaceResponse.getPlace();
                            moveCameraToPlace(place);
                        }
                    });

                    placeResponse.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            if (!isFinishing()) {
                                ApiUtils.showLocationNotFoundDialog(RecipientLocationActivity.this);
                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        if (locationTask != null)
            locationTask.cancel(true);
        super.onDestroy();
    }


    /**
     * Shows the keyboard when the search field gains focus and hides it when focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.searchData) {
            if (hasFocus) {
                ApiUtils.showKeyboard(searchData, 1);
            } else {
                ApiUtils.hideKeyboard(searchData);
            }
        }
    }


    /**
     * Only records the new camera target; callers animate the camera themselves. The location must
     * be non-null.
     */
    public void onLocationChanged(Location location) {

        cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button runs navigateHome and then finishes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateHome();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());

        // The check runs on every resume, so the prompt comes back each time the user returns with
        // location services still off.
        if (!ApiUtils.isLocationEnabled(this)) {
            ApiUtils.showLocationDialog(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
