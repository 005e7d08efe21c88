/*
 * Shows one delivery package as a row: an icon chosen from the package name, a vehicle icon for
 * urgent packages, a price breakdown line and the total in the current currency. The view inflates
 * c_package_item and binds its children with ButterKnife in onFinishInflate. setPackageItem calls
 * updateViews, which needs those bindings. updateViews reads the item's order price, and for
 * urgent packages its route as well.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.utility.directions.route.Route;

public class CompletedPackageView extends LinearLayout {
    @BindView(R.id.imageId) ImageView imageView;
    @BindView(R.id.priceId)
    TextView tvPrice;
    @BindView(R.id.deliveryId)
    TextView tvDeliveryLabel;
    @BindView(R.id.nameId)
    TextView tvName;
    @BindView(R.id.vehicleTypeImage) ImageView vehicleImage;
    @BindView(R.id.full_price_id)
    TextView tvFullPrice;
    @BindView(R.id.tv_type)
    TextView tvType;
    /**
     * Holds the item from the last setPackageItem call, including null.
     */
    private NewPackageItem packageItem;

    public CompletedPackageView(Context context) {
        this(context, null);
    }

    public CompletedPackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPackageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Package names are matched case-insensitively, so "URGENT" and "urgent" pick the same icon.
     * Any other name, null included, gets the next-business-day icon.
     */
    private void updateViews() {
        if("urgent".equalsIgnoreCase(packageItem.getName())) {
            imageView.setImageResource(R.drawable.new_urgent_icon);
        }
        else if("same day".equalsIgnoreCase(packageItem.getName())) {
            imageView.setImageResource(R.drawable.same_day_icon);
        }
        else if("saver".equalsIgnoreCase(packageItem.getName())){
            imageView.setImageResource(R.drawable.new_saver_icon);
        }
        else{
            imageView.setImageResource(R.drawable.next_business_day);
        }
        tvName.setText(packageItem.getName());
        tvDeliveryLabel.setText(packageItem.getDeliverLabelHelper());

        if("urgent".equalsIgnoreCase((packageItem.getName()))) {
            vehicleImage.setVisibility(View.VISIBLE);
            // Vehicle types are compared case-sensitively. Any other value leaves the vehicle
            // image showing whatever it held before.
            if ("bike".equals(packageItem.getVehicleType())) {
                vehicleImage.setImageResource(R.drawable.bike_icon);
            } else if ("sedan".equals(packageItem.getVehicleType())) {
                vehicleImage.setImageResource(R.drawable.car_icon_p);
            } else if ("minivan".equals(packageItem.getVehicleType())) {
                vehicleImage.setImageResource(R.drawable.van_icon);
            }
        }
        else {
            vehicleImage.setVisibility(View.GONE);
        }

        // getOrderPrice() must be non-null. The route is only dereferenced in the urgent branch,
        // so a null route matters only there.
        OrderPrice routeOptionWrapper = packageItem.getOrderPrice();
        Route r = routeOptionWrapper.getRoute();
        String dropoffInfo = "";
        if("urgent".equalsIgnoreCase(packageItem.getName())) {
            // The text is built as "base currency + moving * distance". For example, base rate 10,
            // moving rate 2 and distance text "5 km" give the formatted 10, the currency code, " +
            // " and the formatted 2, then " * 5 km". With a moving rate of 0, the " + …" part is
            // left out.
            dropoffInfo = ApiUtils.formatDecimal(routeOptionWrapper.getBaseRate()) + " " +
                    PreferenceUtils.getCurrencyCode() +
                    (routeOptionWrapper.getMovingRate() > 0.0 ? (" + " + ApiUtils.formatDecimal(routeOptionWrapper.getMovingRate())) : "") +
                    " * " + r.getDistanceText();
        }
        else if("same day".equalsIgnoreCase(packageItem.getName())){
            // For any name other than urgent or same day, dropoffInfo stays "" and the field shows
            // empty.
            dropoffInfo = ApiUtils.formatDecimal(routeOptionWrapper.getTotal()) + " " + PreferenceUtils.getCurrencyCode();
        }
        tvFullPrice.setText(dropoffInfo);

        // The total is shown for every package, whatever its name.
        tvPrice.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal((routeOptionWrapper.getTotal()))));
    }

    public NewPackageItem getPackageItem() {
        return packageItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_package_item, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvType, tvName, tvDeliveryLabel, tvFullPrice, tvPrice);
    }

    /**
     * A null item is stored, but the views keep the last shown data.
     */
    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
        if(packageItem != null) {
            updateViews();
        }
    }
}
