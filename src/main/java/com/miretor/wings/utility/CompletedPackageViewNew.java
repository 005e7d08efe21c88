/*
 * Shows one delivery package as a row: a name-based icon, a description, a vehicle icon for urgent
 * packages, a "starting from" label, the old total struck through and the current total. The view
 * inflates c_package_item_new and binds its children with ButterKnife in onFinishInflate.
 * setPackageItem calls updateViews, which needs those bindings, so it must come after inflation.
 * updateViews requires a non-null order price on the item.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PackageItemNew;

public class CompletedPackageViewNew extends LinearLayout {
    @BindView(R.id.imageId) ImageView imageView;
    @BindView(R.id.priceId)
    TextView tvPrice;
    @BindView(R.id.deliveryId)
    TextView tvDeliveryLabel;
    @BindView(R.id.nameId)
    TextView tvName;
    @BindView(R.id.vehicleTypeImage) ImageView vehicleImage;
    @BindView(R.id.full_price_id)
    TextView tvFullPrice; @BindView(R.id.oldPriceId)
    TextView tvOldPriceId;
    @BindView(R.id.tv_type)
    TextView tvType;
    /**
     * Holds the item from the last setPackageItem call, including null.
     */
    private PackageItemNew packageItem;

    public CompletedPackageViewNew(Context context) {
        this(context, null);
    }

    public CompletedPackageViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPackageViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPackageViewNew(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Names are compared ignoring case. Anything other than urgent, same day, saver or fbs (null
     * included) gets the next-business-day icon.
     */
    private void updateViews() {
        if("urgent".equalsIgnoreCase((packageItem.getName()))) {
            imageView.setImageResource(R.drawable.new_urgent_icon);
        }
        else if("same day".equalsIgnoreCase(packageItem.getName())) {
            imageView.setImageResource(R.drawable.same_day_icon);
        }
        else if("saver".equalsIgnoreCase(packageItem.getName())){
            imageView.setImageResource(R.drawable.new_saver_icon);
        }
        else if("fbs".equalsIgnoreCase(packageItem.getName())){
            imageView.setImageResource(R.drawable.fbs_list_icon);
        }
        else {
            imageView.setImageResource(R.drawable.next_business_day);
        }
        tvName.setText(packageItem.getName());
        tvDeliveryLabel.setText(packageItem.getDescription());

        if("urgent".equalsIgnoreCase((packageItem.getName()))) {
            vehicleImage.setVisibility(View.VISIBLE);
            // Vehicle types must match exactly, including case. Any other value keeps the image
            // from the previous bind while the view stays visible.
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

        OrderPriceNew routeOptionWrapper = packageItem.getOrderPrice();
        // This label is fixed; no breakdown is built here.
        tvFullPrice.setText(R.string.title_starting_from);

        // Old total is shown struck through next to the current total.
        String oldPrice =  String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal((routeOptionWrapper.getOldTotal())));
        SpannableString spannableString = new SpannableString(oldPrice);
        // The span covers the whole string, from 0 to its length, so the number and the currency
        // code are both struck through.
        spannableString.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), 0);
        tvOldPriceId.setText(spannableString);
        // The current total uses the same "amount currency" format as the old total.
        tvPrice.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal((routeOptionWrapper.getTotal()))));
    }

    public PackageItemNew getPackageItem() {
        return packageItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_package_item_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvType, tvName, tvDeliveryLabel, tvFullPrice, tvPrice, tvOldPriceId);
    }

    /**
     * Passing null clears the field but leaves the shown texts and icons unchanged.
     */
    public void setPackageItem(PackageItemNew packageItem) {
        this.packageItem = packageItem;
        if(packageItem != null) {
            updateViews();
        }
    }
}
