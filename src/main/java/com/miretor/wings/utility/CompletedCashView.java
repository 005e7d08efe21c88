/*
 * A read-only row showing a cash-on-delivery amount to collect. onFinishInflate inflates the
 * layout, binds the views and fixes the icon and the COD label. setItem then writes the amount
 * text into the title.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;

public class CompletedCashView extends LinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_trip_type)
    TextView tvTripType;

    public CompletedCashView(Context context) {
        this(context, null);
    }

    public CompletedCashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedCashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedCashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view before binding, which looks up the ids among these
        // children.
        inflate(getContext(), R.layout.c_package_menu_view, this);
        ButterKnife.bind(this);
        // The icon and the COD label are fixed here, so only the title changes later.
        ivIcon.setImageResource(R.drawable.collect_cash_icon);
        tvTripType.setText(R.string.cod);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvTripType, title);
    }

    /**
     * The lint check on this format string is suppressed.
     */
    @SuppressLint("StringFormatInvalid")
    public void setItem(Double item) {
        // The title is the collect_with_param format filled with ApiUtils.formatDecimal(item),
        // followed by a space and the stored currency code. The code is appended outside the
        // format string.
        title.setText(
                String.format(getResources().getString(R.string.collect_with_param),
                        ApiUtils.formatDecimal(item)) + " " + PreferenceUtils.getCurrencyCode());
    }
}
