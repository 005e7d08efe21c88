/*
 * Shows a weight item as a row with its name, its selected weight in kilograms or pounds, and a
 * fixed chargeable-weight label. The view inflates c_package_menu_view_new and binds four text
 * views with ButterKnife in onFinishInflate. setItem needs those bindings, so it must run after
 * inflation.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.VolumetricWeightItem;

public class CompletedPackageMenuViewNew extends LinearLayout {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_trip_type)
    TextView tvTripType;
    @BindView(R.id.tv_chargeable)
    TextView tv_chargeable;


    @BindView(R.id.tv_select_weight)
    TextView tv_select_weight;


    public CompletedPackageMenuViewNew(Context context) {
        this(context, null);
    }

    public CompletedPackageMenuViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPackageMenuViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPackageMenuViewNew(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_package_menu_view_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvTripType, title, tv_chargeable, tv_select_weight);
    }

    /**
     * The lint annotation silences format-string checks on the two weight resources. A null item
     * throws on the first line.
     */
    @SuppressLint("StringFormatInvalid")
    public void setItem(VolumetricWeightItem packageMenuItem) {

        title.setText(packageMenuItem.getName());

        // getMetric() picks the kilogram or pound format resource. The weight is turned into text
        // with String.valueOf, so 2.5 is inserted as "2.5".
        if(packageMenuItem.getMetric()){
            tv_select_weight.setText(String.format(getResources().getString(R.string.metric_kg), String.valueOf(packageMenuItem.getSelectedWeight())));
        }
        else{
            tv_select_weight.setText(String.format(getResources().getString(R.string.metric_pounds), String.valueOf(packageMenuItem.getSelectedWeight())));
        }

            // This label is the same for every item.
            tv_chargeable.setText(R.string.title_chargeable_weight);
    }
}
