/*
 * Works like TotalView for OrderNew, but takes the price synchronously from the order's courier
 * package item instead of running a background task. When paying from credit balance, it leaves
 * the price total out of the displayed amount.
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
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.ui.ViewUtils;

import java.math.BigDecimal;

public class TotalViewNew extends LinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    private OrderNew order;
    private OrderPriceNew orderPrice;

    public TotalViewNew(Context context) {
        this(context, null);
    }

    public TotalViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TotalViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For CREDIT_BALANCE, the price total goes into the order's credit balance and the shown total
     * starts at zero, so only COD can remain. For example, total 100, COD 20 and discount 5 give
     * 0−5, clamped to 0, plus 20, shown as 20. Otherwise it starts at the price total, as in
     * TotalView. No ceiling rounding is applied before formatNumber.
     */
    private void displayPrice(OrderPriceNew price) {
        this.orderPrice = price;
        BigDecimal total = BigDecimal.ZERO;
        if (PaymentType.CREDIT_BALANCE.equals(order.getPaymentType())) {
            order.setCreditBalance(price.getTotal());
        } else {
            order.setCreditBalance(0.00d);
            total = BigDecimal.valueOf(price.getTotal());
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


        tvTotal.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(Double.valueOf(total.doubleValue()))));
        ViewUtils.setGone(this, false);
    }

    /**
     * The first call copies the price from the order's courier package item. Later calls keep that
     * cached price even when a different order is passed, until clearPrice resets it; both paths
     * end in displayPrice.
     */
    public void updateOrder(OrderNew order) {
        this.order = order;
        if (orderPrice == null) {
            orderPrice = order.getCourierPackageItem().getOrderPrice();
            displayPrice(orderPrice);
            return;
        }
        displayPrice(orderPrice);
    }

    public void clearPrice() {
        this.orderPrice = null;
        ViewUtils.setGone(this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.total_view_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", title, tvTotal);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
