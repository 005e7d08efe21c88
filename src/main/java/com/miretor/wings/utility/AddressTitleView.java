/*
 * A custom layout that shows a clickable title and holds an address and a country chosen for it.
 * After inflation it inflates its child layout, binds the title view, injects the user service,
 * picks the title text by marketplace id, and fills the country from saved preferences or else
 * fetches a default country in the background. Clicks on the title go to an optional listener, and
 * callers set and read the address and country through plain accessors.
 */
package com.miretor.wings.utility;

import java.io.IOException;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.international.CountryInterItem;

import javax.inject.Inject;

import org.json.JSONException;

public class AddressTitleView extends ExpandableLinearLayout {

    private AddressBook place;
    private CountryInterItem country;

    /**
     * May stay null; title clicks are then ignored.
     */
    OnAddressClickListener listener;

    @BindView(R.id.title)
    TextView title;

    /**
     * Injected only in onFinishInflate outside edit mode, so it is null before inflation finishes
     * and in the layout editor; loadDefaultCountry depends on it.
     */
    @Inject
    UserService userService;


    /**
     * Each shorter constructor passes null attributes or a zero default style to the next one.
     */
    public AddressTitleView(Context context) {
        this(context, null);
    }

    public AddressTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        array.getBoolean(0, false);
        array.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddressTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        array.getBoolean(0, false);
        array.recycle();
    }

    /**
     * Sets the expanded flag held by the parent layout; nothing here asks for a relayout.
     */
    public void expand() {
        ApiUtils.hideKeyboard(this);
        this.expanded = true;
    }

    /**
     * Runs the lookup on a background task and stores the result through setCountry only on
     * success, so on failure this code leaves country as it was.
     */
    public void loadDefaultCountry() {

        new MyRoboAsyncTask<CountryInterItem>(getContext()) {
            @Override
            public CountryInterItem call() throws RequestException, JSONException, IOException {
                return userService.getDefaultCountry();
            }

            @Override
            protected void onSuccess(CountryInterItem countryInterItem) throws Exception {
                super.onSuccess(countryInterItem);
                setCountry(countryInterItem);
            }
        }.execute();
    }

    public CountryInterItem getCountry() {
        return country;
    }

    public AddressBook getPlace() {
        return place;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child layout must exist before ButterKnife.bind, because binding looks up the title
        // view as required and throws if it is missing.
        LinearLayout.inflate(getContext(), R.layout.address_view_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);

        // Skipped in the layout editor, where the context's application may not be a
        // WingApplication, so the cast would fail.
        if (!isInEditMode()) {
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }

        // Marketplace ids 21 and 33 get the pickup-location title, and every other id gets the
        // other string.
        if (PreferenceUtils.getMarketPlaceId() == 21 || PreferenceUtils.getMarketPlaceId() == 33) {
            title.setText(R.string.pickup_location_title);
        } else
            title.setText(R.string.where_are_we_picking_it_from);

        // A saved country takes priority, and the default is fetched from the user service only
        // when none is stored.
        CountryInterItem country = PreferenceUtils.getUserCountry();

        if (country != null) {
            setCountry(country);
        } else {
            loadDefaultCountry();
        }

    }

    @OnClick(R.id.title)
    void openClick(View view) {
        if (listener != null) {
            listener.onAddressClick();
        }
    }

    public void setCountry(CountryInterItem country) {
        this.country = country;
    }

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public void setPlace(AddressBook place) {
        this.place = place;
    }

    /**
     * Rejects a null place or one with null or empty address data, and leaves the current place
     * unchanged in that case.
     */
    public boolean setPlaceFromContact(AddressBook place) {
        if (place == null || TextUtils.isEmpty(place.getAddressData())) {
            return false;
        }
        this.place = place;
        // Returns true only on this path, so callers can use the result to tell whether the place
        // was stored.
        return true;
    }

    /**
     * Replaces the text chosen in onFinishInflate, and works only after binding, since title is
     * null until then.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    public interface OnAddressClickListener {
        void onAddressClick();
    }
}
