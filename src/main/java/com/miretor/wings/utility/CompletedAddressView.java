/*
 * A read-only summary row for a chosen place, showing a title, an address, a letter avatar and a
 * country flag. setPlace fills the text and avatar from a Place, setCountry picks the flag
 * drawable, and setTripType sets the label. The setters store their argument, so getPlace and
 * getCountry return the last values given. The setters write to bound views, so they need
 * onFinishInflate to have run.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.Place;
import com.miretor.wings.ui.international.CountryInterItem;
import java.util.Locale;

public class CompletedAddressView extends LinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.iv_person_image)
    ImageView ivPersonImage;
    @BindView(R.id.iv_contact)
    ImageView ivCountry;
    @BindView(R.id.tv_trip_type)
    TextView tvTripType;
    private CountryInterItem country;
    private Place place;

    public CompletedAddressView(Context context) {
        this(context, null);
    }

    public CompletedAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedAddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CountryInterItem getCountry() {
        return country;
    }

    public Place getPlace() {
        return place;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view before binding, because binding looks up the ids
        // among these children.
        inflate(getContext(), R.layout.c_address_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvTripType, title, description);
    }

    public void setCountry(CountryInterItem country) {
        this.country = country;
        // A null country is stored, but the flag currently shown stays.
        if (country != null) {
            // Flags are looked up by drawable name; for example, sort name "US" gives "ic_us".
            // Locale.ROOT keeps the lowercasing independent of the device language.
            ivCountry.setImageDrawable(ImageUtils.getDrawableByName("ic_" + country.getSortName().toLowerCase(Locale.ROOT)));
        }
    }

    public void setTripType(String tripType) {
        tvTripType.setText(tripType);
    }

    public void setPlace(Place place) {
        this.place = place;
        // Avatar letter used when there is no contact name.
        String firstLetter = "O";
        // A null place is stored, but the text and avatar stay as they were.
        if (place != null) {
            description.setText(place.getAddress());
            // The title and avatar letter come from the courier location's contact name; for "xyz"
            // the letter is "X". Without a name, the title is cleared and the avatar shows "O".
            if (place.getCourierLocation() != null && !TextUtils.isEmpty(place.getCourierLocation().getContactName())) {
                title.setText(place.getCourierLocation().getContactName());
                firstLetter = place.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
            } else {
                title.setText("");
            }
            ColorGenerator generator = ColorGenerator.DEFAULT;
            // A new avatar drawable is built on every call, with its color taken from
            // ColorGenerator.DEFAULT.getRandomColor().
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(firstLetter, generator.getRandomColor(), 70);
            ivPersonImage.setImageDrawable(drawable);
        }
    }
}
