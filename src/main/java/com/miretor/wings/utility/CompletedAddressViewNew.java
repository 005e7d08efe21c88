/*
 * A read-only summary row for an AddressBook entry, showing the name as title, the address data as
 * description, a letter avatar and a country flag. setPlace fills all four from one AddressBook
 * and stores it for getPlace. setTripType sets the label. The setters write to bound views, so
 * onFinishInflate must have run first.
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
import com.miretor.wings.data.AddressBook;
import java.util.Locale;

public class CompletedAddressViewNew extends LinearLayout {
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
    private AddressBook addressBook;

    public CompletedAddressViewNew(Context context) {
        this(context, null);
    }

    public CompletedAddressViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedAddressViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedAddressViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AddressBook getPlace() {
        return addressBook;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view before binding, because binding looks up the ids
        // among these children.
        inflate(getContext(), R.layout.c_address_view_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvTripType, title, description);
    }

    public void setTripType(String tripType) {
        tvTripType.setText(tripType);
    }


    public void setPlace(AddressBook addressBook) {
        this.addressBook = addressBook;
        String firstLetter = "O";
        // A null entry is stored, but every view keeps its previous content.
        if (addressBook != null) {
            description.setText(addressBook.getAddressData());
            // The name supplies both the title and the avatar letter, so "xyz" gives "X". An empty
            // name clears the title and leaves the fallback "O".
            if (!TextUtils.isEmpty(addressBook.getName())) {
                title.setText(addressBook.getName());
                firstLetter = addressBook.getName().substring(0, 1).toUpperCase();
            } else {
                title.setText("");
            }
            ColorGenerator generator = ColorGenerator.DEFAULT;
            // A new avatar drawable is built on every call, with its color taken from
            // ColorGenerator.DEFAULT.getRandomColor().
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(firstLetter, generator.getRandomColor(), 70);
            ivPersonImage.setImageDrawable(drawable);
            // The flag changes only for a non-empty country code, and an empty code keeps the flag
            // already shown. Code "US" maps to drawable "ic_us", lowercased with Locale.ROOT.
            if (!TextUtils.isEmpty(addressBook.getCountryCode()))
                ivCountry.setImageDrawable(ImageUtils.getDrawableByName("ic_" + addressBook.getCountryCode().toLowerCase(Locale.ROOT)));
        }
    }
}
