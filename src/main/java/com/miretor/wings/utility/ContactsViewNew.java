/*
 * Shows up to two saved AddressBook entries as tappable rows, plus a third row that only reports a
 * click. getMostUsedLocations fetches frequent locations from UserService with the flag true and
 * chooses the sender or recipient list by the sender field. showAddresses formats the first two
 * entries into rows one and two through bindAddress. Unlike ContactsView there is no phone-contact
 * fallback and no empty-result callback, so a missing or empty list leaves the view as it was. Row
 * clicks return the stored AddressBook, whose addressData bindAddress has rewritten.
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
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.MostUsedLocations;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;

import androidx.transition.TransitionManager;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class ContactsViewNew extends ExpandableLinearLayout {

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
     * Entries bound to rows one and two, the same objects handed to onAddressSelected. They keep
     * their previous values when a later load returns nothing.
     */
    private AddressBook firstAddress;
    private AddressBook secondAddress;

    /**
     * Chooses sender over recipient locations in getMostUsedLocations; false until setSender is
     * called.
     */
    private boolean sender;

    private OnContactClickListener listener;

    /**
     * Constructors chain down to the three-argument form, with defStyleAttr 0.
     */
    public ContactsViewNew(Context context) {
        this(context, null);
    }

    public ContactsViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        a.getBoolean(0, true);
        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactsViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        a.getBoolean(0, true);
        a.recycle();
    }

    /**
     * Builds "building, street, city", skipping an empty street, and writes it back into the
     * AddressBook. Example: building "12", street "Main", city "Town" gives "12, Main, Town";
     * building "" and no street gives "Town". A null building counts as empty, and an empty or
     * null name throws when the initial is taken.
     */
    private void bindAddress(AddressBook addressBook, TextView address, TextView name, ImageView image, RelativeLayout rl) {
        String addressData = addressBook.getBuiding() == null ? "" : addressBook.getBuiding();
        if (!TextUtils.isEmpty(addressBook.getStreetName())) {
            addressData += ", " + addressBook.getStreetName();
        }
        if (addressData.isEmpty()) {
            addressData = addressBook.getCityName();
        } else {
            addressData += ", " + addressBook.getCityName();
        }
        // Storing the formatted text on the entry means the AddressBook later passed to
        // onAddressSelected carries the same string the row shows.
        addressBook.setAddressData(addressData);
        address.setText(addressData);
        name.setText(addressBook.getName());
        // The avatar letter is the name's first character upper-cased, so "maria" gives "M".
        String imageText = addressBook.getName().substring(0, 1).toUpperCase();
        ColorGenerator generator = ColorGenerator.DEFAULT;
        // A new random colour is drawn on each bind, so an entry's colour can change between
        // loads.
        int color = generator.getRandomColor();
        TextDrawable drawable = TextDrawable.builder().buildRoundRect(imageText, color, 90);
        image.setImageDrawable(drawable);
        ViewUtils.setGone(rl, false);
    }

    /**
     * Starts the scale transition, then, for a non-empty list, unhides this view and binds the
     * first two entries. Example: three entries fill rows one and two and the third is dropped. A
     * null or empty list binds, unhides and reports nothing.
     */
    private void showAddresses(List<AddressBook> results) {
        TransitionManager.beginDelayedTransition(this, new Scale());
        if (results != null && !results.isEmpty()) {
            ViewUtils.setGone(ContactsViewNew.this, false);
            int i = 0;
            for (AddressBook item : results) {
                if (i == 0) {
                    firstAddress = item;
                    bindAddress(item, tvLocation1, tvName1, ci1, rl1);
                } else if (i == 1) {
                    secondAddress = item;
                    bindAddress(item, tvLocation2, tvName2, ci2, rl2);
                }
                i++;
            }
        }
    }

    /**
     * The fetch callback calls this when the request completes, so a setSender made while it is in
     * flight still decides the list.
     */
    public boolean isSender() {
        return sender;
    }

    /**
     * Signed-out users get the empty path, which leaves the view untouched. Otherwise a
     * MyRoboAsyncTask calls userService.getMostUsedLocations(true). On success it shows
     * getSenderLocations or getRecipientLocations, chosen by isSender, and treats a null response
     * as empty.
     */
    public void getMostUsedLocations() {
        if (!AccountUtils.isLoggedIn()) {
            showAddresses(null);
            return;
        }
        MyRoboAsyncTask<MostUsedLocations> locationsAsyncTask = new MyRoboAsyncTask<MostUsedLocations>(getContext()) {
            @Override
            public MostUsedLocations call() throws RequestException, JSONException, IOException {
                return userService.getMostUsedLocations(true);
            }

            @Override
            protected void onSuccess(MostUsedLocations mostUsedLocations) throws Exception {
                super.onSuccess(mostUsedLocations);
                if (mostUsedLocations == null) {
                    showAddresses(null);
                } else {
                    if (isSender()) {
                        showAddresses(mostUsedLocations.getSenderLocations());
                    } else {
                        showAddresses(mostUsedLocations.getRecipientLocations());
                    }
                }
            }
        };
        locationsAsyncTask.execute();

    }

    /**
     * Same order as the place view: inflate contacts_view_new, bind the views, then set the font.
     * userService is injected only outside the layout editor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout.inflate(getContext(), R.layout.contacts_view_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf",
                tvName1, tvName2, tvName3,
                tvLocation1, tvLocation2, tvLocation3);
        if (!isInEditMode()) {
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }
    }

    /**
     * firstAddress is null until a non-empty load has run.
     */
    @OnClick(R.id.rl1)
    public void onFirstContact(View view) {
        if (listener != null)
            listener.onAddressSelected(firstAddress);
    }

    @OnClick(R.id.rl2)
    public void onSecondContact(View view) {
        if (listener != null)
            listener.onAddressSelected(secondAddress);
    }

    /**
     * Row three only signals a click and carries no entry.
     */
    @OnClick(R.id.rl3)
    public void onClickContact(View view) {
        if (listener != null)
            listener.onContactClick();
    }

    public void setListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public void setSender(boolean sender) {
        this.sender = sender;
    }

    /**
     * Holds one phone contact's id, name, number and image Uri; toString returns the display name
     * alone.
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
     * Clicks on row one or two deliver that row's AddressBook, and row three reports a bare click.
     * No callback exists for an empty result.
     */
    public interface OnContactClickListener {
        void onContactClick();

        void onAddressSelected(AddressBook addressBook);
    }
}
