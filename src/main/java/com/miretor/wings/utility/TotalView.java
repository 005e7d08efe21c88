/*
 * Displays an order's payable total followed by the currency code. The first updateOrder starts a
 * CalculatePriceTask and shows the result when it succeeds. Later calls reuse the cached
 * OrderPrice until clearPrice drops it and hides the view. displayPrice also writes the credit
 * balance back onto the order before it applies any promo discount and cash-on-delivery amount.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.CalculatePriceTask;

import java.math.BigDecimal;

public class TotalView extends LinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    private Order order;
    private OrderPrice orderPrice;

    public TotalView(Context context) {
        this(context, null);
    }

    public TotalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TotalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Starts from the price total. A "free_order" promo makes the total zero, any other promo
     * subtracts its discount with a floor of zero, and a positive COD amount is then added. For
     * example, total 100, discount 30 and COD 15 give 85; a discount of 120 clamps to 0, then COD
     * brings it to 15. The credit balance gets the price total only for CREDIT_BALANCE, but the
     * shown total includes it either way. Needs order set, which updateOrder does first.
     */
    private void displayPrice(OrderPrice price) {
        this.orderPrice = price;
        BigDecimal total = BigDecimal.valueOf(price.getTotal());
        if (PaymentType.CREDIT_BALANCE.equals(order.getPaymentType())) {
            order.setCreditBalance(price.getTotal());
        } else {
            order.setCreditBalance(0.00d);
        }
        PromoCod promoCode = order.getPromoCod();
        if (promoCode != null) {
            if ("free_order".equalsIgnoreCase(promoCode.getBenefit_type())) {
                total = BigDecimal.ZERO;
            } else {
                total = total.subtract(BigDecimal.valueOf(promoCode.getDiscount().doubleValue()));
                if (total.compareTo(BigDecimal.ZERO) < 0) {
                    total = BigDecimal.ZERO;
                }
            }
        }
        if (Double.valueOf(order.getCodAmount()).compareTo(0d) > 0) {
            total = total.add(BigDecimal.valueOf(order.getCodAmount()));
        }


        // Ceiling rounding to two places lifts any extra fraction upward, e.g. 70.001 becomes
        // 70.01, before formatDecimal and the currency code are applied.
        tvTotal.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(total.setScale(2, BigDecimal.ROUND_CEILING).doubleValue())));
        ViewUtils.setGone(this, false);
    }

    /**
     * The order is stored before the task starts, so displayPrice, run later on success, reads
     * whatever order the field holds at that time.
     */
    public void updateOrder(Order order) {
        this.order = order;
        if (orderPrice == null) {
            new CalculatePriceTask(getContext(), order) {
                @Override
                protected void handleException(Exception e) {
                    super.handleException(e);
                }

                @Override
                protected void onSuccess(OrderPrice orderPrice) {
                    super.onSuccess(orderPrice);
                    displayPrice(orderPrice);
                }
            }.startCalculation();
            return;
        }
        displayPrice(orderPrice);
    }

    /**
     * The next updateOrder call will start a fresh calculation.
     */
    public void clearPrice() {
        this.orderPrice = null;
        ViewUtils.setGone(this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.total_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", title, tvTotal);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
