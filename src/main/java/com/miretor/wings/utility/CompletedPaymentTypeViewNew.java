/*
 * Shows which payment method a booking uses. When inflation finishes, it fills itself from a
 * shared layout, binds its four child views, sets the heading text and font, and hides the
 * chargeable label. setPaymentType then sets the title from the payment type's label and picks an
 * icon. It needs onFinishInflate to have run first, because the fields stay null until binding.
 */
package com.miretor.wings.utility;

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
import com.miretor.wings.data.PaymentType;

/**
 * Payment type row of the booking screen, on the same layout as CompletedCashViewNew with its
 * chargeable label hidden; the icon and label follow the rows of PaymentTypeViewNew.
 */
public class CompletedPaymentTypeViewNew extends LinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_chargeable)
    TextView tv_chargeable;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_trip_type)
    TextView tvTripType;

    public CompletedPaymentTypeViewNew(Context context) {
        this(context, null);
    }

    public CompletedPaymentTypeViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop, hence the annotation;
     * older platform versions must use the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation must come before ButterKnife.bind, or its required lookups would find no
        // children and throw. The text, font and visibility calls after it rely on the fields
        // being bound.
        inflate(getContext(), R.layout.c_package_menu_view_new, this);
        ButterKnife.bind(this);
        tvTripType.setText(R.string.how_are_you_paying);
        // Only the heading and the title get this font; the chargeable label, hidden next, is left
        // as inflated.
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvTripType, title);
        tv_chargeable.setVisibility(GONE);
    }

    public void setPaymentType(PaymentType paymentType) {
        title.setText(paymentType.getLabel(getContext()));
        switch (paymentType) {
            case PAYPAL:
                ivIcon.setImageResource(R.drawable.paypal_icon);
                break;
            case CASH:
                ivIcon.setImageResource(R.drawable.cash_icon);
                break;
            // CREDIT_BALANCE falls through and shares the credit card icon. A type that no case
            // matches still gets its title updated but keeps whatever icon was set before.
            case CREDIT_BALANCE:
            case CREDIT_CARD:
                ivIcon.setImageResource(R.drawable.credit_card_icon);
                break;
        }
    }
}
