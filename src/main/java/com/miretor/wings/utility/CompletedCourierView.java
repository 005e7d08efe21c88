/*
 * Shows one courier choice as a row: its icon or a letter tile, its name, a read-only star rating,
 * the rate as text, and the order total with the currency code. The view inflates its own children
 * in onFinishInflate, and ButterKnife fills the @BindView fields through
 * CompletedCourierView_ViewBinding. setCourierPackageItem must come after inflation, because
 * bindData writes straight into those fields. bindData also writes fallback values back into the
 * item, so the caller's object changes when the name is empty or the rate is null.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.OrderPriceNew;
import com.squareup.picasso.Picasso;

public class CompletedCourierView extends LinearLayout {
    @BindView(R.id.imageId) ImageView imageView;
    @BindView(R.id.priceId)
    TextView tvPrice;
    @BindView(R.id.nameId)
    TextView tvName;
    @BindView(R.id.rateBar)
    RatingBar rateBar; @BindView(R.id.ll_rate) LinearLayout ll_rate;
    @BindView(R.id.full_price_id)
    TextView tvFullPrice;
    @BindView(R.id.tv_type)
    TextView tvType;
    /**
     * Holds the item from the last setCourierPackageItem call. The rating listener reads it again
     * each time the rating changes.
     */
    private CourierPackageItem courierPackageItem;

    public CompletedCourierView(Context context) {
        this(context, null);
    }

    public CompletedCourierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedCourierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedCourierView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Requires a non-null item and bound views. Each branch either uses the item's value or
     * substitutes a default, and later steps rely on those defaults being stored.
     */
    private void bindData() {

        String name;
        if (!TextUtils.isEmpty(courierPackageItem.getSupplierName())) {
            name = courierPackageItem.getSupplierName();
        }
        else{
            // The resource string takes the place of an empty or null supplier name. Supplier id 0
            // is also written into the item.
            name = getResources().getString(R.string.no_courier);
            courierPackageItem.setSupplierName(name);
            courierPackageItem.setSupplierId(0);
        }

        if (!TextUtils.isEmpty(courierPackageItem.getSupplierIcon())) {
            Picasso.get().
                    load(courierPackageItem.getSupplierIcon()).
                    into(imageView);
        }
        else{
            // The name is non-empty here: it is either a non-empty supplier name or the fallback
            // string. For a name "Xyz", the tile shows "X".
            String firstLetter = name.substring(0, 1);
            ColorGenerator generator = ColorGenerator.DEFAULT;
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(firstLetter, generator.getRandomColor(), 90);
            imageView.setImageDrawable(drawable);
        }

        if(courierPackageItem.getSupplierRate() != null){
            rateBar.setRating(courierPackageItem.getSupplierRate().floatValue());
        }
        else {
            // A null rate is stored as 0 in the item. The listener and the visibility check below
            // unbox getSupplierRate(), so this keeps them from unboxing null.
            courierPackageItem.setSupplierRate(0d);
            rateBar.setRating(0);
        }

        rateBar.setClickable(false);

        // The rating is display-only: any change is reverted to the supplier's rate.
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                rateBar.setRating(courierPackageItem.getSupplierRate().floatValue());
            }
        });


        tvName.setText(name);

        OrderPriceNew routeOptionWrapper = courierPackageItem.getOrderPrice();

        // This field receives the formatted supplier rate, not a price.
        tvFullPrice.setText(String.format("%s ",
                ApiUtils.formatDecimal(courierPackageItem.getSupplierRate())));

        // The rate text shows only when the rate differs from 0 by at least 1e-07. For example,
        // 4.5 shows it, while 0.0 and 5e-8 hide it. INVISIBLE keeps the text's space in the
        // layout.
        if((courierPackageItem.getSupplierRate() != 0) && !(Math.abs(courierPackageItem.getSupplierRate() - 0) < 1e-07))
            tvFullPrice.setVisibility(View.VISIBLE);
        else
            tvFullPrice.setVisibility(View.INVISIBLE);
        // getOrderPrice() must be non-null here. The currency code is added to the format string
        // after the formatted total.
        tvPrice.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal((routeOptionWrapper.getTotal()))));
    }

    public CourierPackageItem getCourierPackageItem() {
        return courierPackageItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing this as the root attaches the layout's children to the view. This must happen
        // before ButterKnife.bind, because the bound ids exist only in that layout.
        inflate(getContext(), R.layout.c_courier_item, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvType, tvName, tvFullPrice, tvPrice);
    }

    /**
     * With null, the field is cleared but the views keep showing the previous item.
     */
    public void setCourierPackageItem(CourierPackageItem supplier) {
        courierPackageItem = supplier;

        if(courierPackageItem != null) {
            bindData();
        }
    }
}
