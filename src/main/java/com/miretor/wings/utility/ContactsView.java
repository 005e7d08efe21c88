/*
 * Shows up to two suggested places as tappable rows, plus a third row that only reports a click.
 * getMostUsedLocations asks UserService for the user's frequent locations and picks the sender or
 * recipient list by pickupAddress. showPlaces binds the first two entries into rows one and two,
 * and calls the listener's onNoPlaces when the list is missing or fills fewer than two rows.
 * getLocalContacts fills whichever of firstPlace and secondPlace is still null from shuffled phone
 * contacts. Both loaders write to views bound in onFinishInflate, and getMostUsedLocations also
 * needs the UserService injected there.
 */
package com.miretor.wings.utility;

import java.io.IOException;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.MostUsedLocations;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.user.GetLocalContactsTask;
import com.transitionseverywhere.extra.Scale;

import androidx.transition.TransitionManager;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class ContactsView extends ExpandableLinearLayout {

    @Inject
    UserService userService;

    @BindView(R.id.tv_c1)
    TextView tvName1;

    @BindView(R.id.tv_c2)
    TextView tvName2;

    @BindView(R.id.tv_c3)
    TextView tvName3;

    @BindView(R.id.tv_location1)
    TextView tvLocation1;

    @BindView(R.id.tv_location2)
    TextView tvLocation2;

    @BindView(R.id.tv_location3)
    TextView tvLocation3;

    @BindView(R.id.ci1)
    ImageView ci1;

    @BindView(R.id.ci2)
    ImageView ci2;

    @BindView(R.id.ci3)
    ImageView ci3;

    @BindView(R.id.rl1)
    RelativeLayout rl1;

    @BindView(R.id.rl2)
    RelativeLayout rl2;

    @BindView(R.id.rl3)
    RelativeLayout rl3;

    /**
     * Places shown in rows one and two, and the objects passed to onPlaceSelected. They are null
     * until a row is filled and are never cleared. showPlaces overwrites them, while
     * getLocalContacts only fills the ones still null.
     */
    private Place firstPlace;
    private Place secondPlace;

    /**
     * Read from the XML attribute in the constructors and copied onto every Place this view shows;
     * true when the attribute is absent.
     */
    private boolean pickup = true;
    /**
     * Chooses the list in getMostUsedLocations: sender locations when true, recipient locations
     * when false, which is the default.
     */
    private boolean pickupAddress;

    private OnContactClickListener listener;

    public ContactsView(Context context) {
        this(context, null);
    }

    public ContactsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of the CircleImageView styleable is read as the pickup flag, defaulting to true,
        // and the TypedArray is recycled straight after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        pickup = a.getBoolean(0, true);
        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        pickup = a.getBoolean(0, true);
        a.recycle();
    }

    /**
     * Fills one row from a Place and unhides it. An empty address shows the current-location
     * string. The name becomes the courier location's contact name, or "..." without one, so the
     * earlier place.getName() text is always replaced. The avatar is a rounded square with the
     * contact name's first letter upper-cased ("anna" gives "A"), or "O" without a contact, on a
     * random colour. An empty contact name throws at substring.
     */
    private void bindPlace(Place place, TextView address, TextView name, ImageView image, RelativeLayout rl) {
        if (TextUtils.isEmpty(place.getAddress())) {
            address.setText(R.string.current_location);
        } else {
            address.setText(place.getAddress());
        }
        name.setText(place.getName());
        String imageText = "O";
        if (place.getCourierLocation() != null) {
            name.setText(place.getCourierLocation().getContactName());
            imageText = place.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
        } else {
            name.setText("...");
        }
        ColorGenerator generator = ColorGenerator.DEFAULT;
        // A new random colour is drawn on every bind, so the same contact can change colour
        // between loads.
        int color = generator.getRandomColor();
        TextDrawable drawable = TextDrawable.builder().buildRoundRect(imageText, color, 90);
        image.setImageDrawable(drawable);
        ViewUtils.setGone(rl, false);
    }

    /**
     * With a null or empty list it only reports onNoPlaces. Otherwise it unhides this view and
     * binds the first two entries, ignoring any further ones. Example: a one-entry list binds row
     * one at i == 0, leaves secondPlace null, and so ends in onNoPlaces.
     */
    private void showPlaces(List<Place> results) {
        // The transition starts before any visibility change so the rows shown below animate in.
        TransitionManager.beginDelayedTransition(this, new Scale());
        if (results == null || results.isEmpty()) {
            if (listener != null) {
                listener.onNoPlaces();
            }
        } else {
            int i = 0;
            ViewUtils.setGone(ContactsView.this, false);
            for (Place item : results) {
                if (i == 0) {
                    firstPlace = item;
                    // Each shown place takes this view's pickup flag, replacing whatever value it
                    // arrived with.
                    firstPlace.setIsPickup(pickup);
                    bindPlace(item, tvLocation1, tvName1, ci1, rl1);
                } else if (i == 1) {
                    secondPlace = item;
                    secondPlace.setIsPickup(pickup);
                    bindPlace(item, tvLocation2, tvName2, ci2, rl2);

                }
                i++;
            }
            // Fewer than two places: let the listener fill the rest
            if (firstPlace == null || secondPlace == null) {
                if (listener != null) {
                    listener.onNoPlaces();
                }
            }
        }
    }

    /**
     * Loads phone contacts in a background task and, on success, turns shuffled contacts into
     * Places for the rows still empty, filling row one before row two. Rows already set by
     * showPlaces are kept. Example: firstPlace from the server and secondPlace null means contact
     * 0 fills row two and contacts 1 and 2 change nothing.
     */
    public void getLocalContacts() {
        GetLocalContactsTask task = new GetLocalContactsTask(getContext()) {
            @Override
            protected void onSuccess(List<PhoneContact> result) throws Exception {
                super.onSuccess(result);
                if (result != null) {
                    // Shuffling makes each load suggest different contacts instead of always the
                    // first ones returned.
                    Collections.shuffle(result);
                    int i = 0;
                    for (PhoneContact phoneContact : result) {
                        // i counts the contacts examined, so at most three (i = 0, 1, 2) are
                        // looked at even when fewer rows are empty.
                        if (i > 2) break;
                        if (firstPlace == null) {
                            firstPlace = new Place();
                            firstPlace.setIsPickup(pickup);
                            // The contact is wrapped in a CourierLocation because bindPlace takes
                            // the name and initial from there. The new Place has no address, so
                            // its row shows the current-location text.
                            CourierLocation courierLocation = new CourierLocation();
                            courierLocation.setContactName(phoneContact.displayName);
                            courierLocation.setPhoneNumber(phoneContact.phoneNumber);
                            firstPlace.setCourierLocation(courierLocation);
                            bindPlace(firstPlace, tvLocation1, tvName1, ci1, rl1);
                        } else if (secondPlace == null) {
                            secondPlace = new Place();
                            secondPlace.setIsPickup(pickup);
                            CourierLocation courierLocation = new CourierLocation();
                            courierLocation.setContactName(phoneContact.displayName);
                            courierLocation.setPhoneNumber(phoneContact.phoneNumber);
                            secondPlace.setCourierLocation(courierLocation);
                            bindPlace(secondPlace, tvLocation2, tvName2, ci2, rl2);
                        }
                        i++;
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Signed-out users go straight to showPlaces(null) and so to onNoPlaces. Otherwise a
     * MyRoboAsyncTask calls userService.getMostUsedLocations(false). On success it shows
     * getSenderLocationsOld or getRecipientLocationsOld, chosen by pickupAddress, and a null
     * response also ends in onNoPlaces.
     */
    public void getMostUsedLocations() {
        if (!AccountUtils.isLoggedIn()) {
            showPlaces(null);
            return;
        }
        MyRoboAsyncTask<MostUsedLocations> locationsAsyncTask = new MyRoboAsyncTask<MostUsedLocations>(getContext()) {
            @Override
            public MostUsedLocations call() throws RequestException, JSONException, IOException {
                return userService.getMostUsedLocations(false);
            }

            @Override
            protected void onSuccess(MostUsedLocations mostUsedLocations) throws Exception {
                super.onSuccess(mostUsedLocations);
                if (mostUsedLocations == null) {
                    showPlaces(null);
                } else {
                    if (pickupAddress) {
                        showPlaces(mostUsedLocations.getSenderLocationsOld());
                    } else {
                        showPlaces(mostUsedLocations.getRecipientLocationsOld());
                    }
                }
            }
        };
        locationsAsyncTask.execute();

    }

    /**
     * Inflates the rows into this view, binds the fields and click handlers, then applies the
     * font. Binding must come first because the TextViews are null until then. Injection is
     * skipped in the layout editor, so userService stays null there.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout.inflate(getContext(), R.layout.contacts_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf",
                tvName1, tvName2, tvName3,
                tvLocation1, tvLocation2, tvLocation3);
        if (!isInEditMode()) {
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }
    }

    /**
     * Passes the stored Place, which is null if row one was never filled.
     */
    @OnClick(R.id.rl1)
    public void onFirstContact(View view) {
        if (listener != null)
            listener.onPlaceSelected(firstPlace);
    }

    @OnClick(R.id.rl2)
    public void onSecondContact(View view) {
        if (listener != null)
            listener.onPlaceSelected(secondPlace);
    }

    /**
     * Row three carries no Place; it only signals a click.
     */
    @OnClick(R.id.rl3)
    public void onClickContact(View view) {
        if (listener != null)
            listener.onContactClick();
    }

    /**
     * Without a listener the no-places and click callbacks are silently dropped, so set it before
     * loading.
     */
    public void setListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public void setPickupAddress(boolean pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    /**
     * Holds one phone contact's id, name, number and image Uri. getLocalContacts reads displayName
     * and phoneNumber directly, and toString returns the display name alone.
     */
    public static class PhoneContact {
        private String displayName;
        private String phoneNumber;
        private long id;
        private Uri imgUri;
        public PhoneContact(long id, String displayName, String phoneNumber, Uri imgUri) {
            this.id = id;
            this.displayName = displayName;
            this.phoneNumber = phoneNumber;
            this.imgUri = imgUri;
        }

        public String getDisplayName() {
            return displayName;
        }

        public long getId() {
            return id;
        }

        public Uri getImgUri() {
            return imgUri;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImgUri(Uri imgUri) {
            this.imgUri = imgUri;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * onContactClick is for row three, and onPlaceSelected receives the Place of row one or two.
     * onNoPlaces fires when the loaded list is missing or fills fewer than two rows.
     */
    public interface OnContactClickListener {
        void onContactClick();

        void onPlaceSelected(Place place);
        
        void onNoPlaces();
    }
}
