/*
 * Enumerates the payment methods with their wire values. fromValue maps a server string to a
 * constant, falling back to CASH. getLabel turns a constant into a localized display string.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.R;

public enum PaymentType
{
    CASH("cash"),
    /**
     * The wire value is "pay_fort", not the constant name. fromValue("credit_card") therefore
     * falls back to CASH.
     */
    CREDIT_CARD("pay_fort"),
    PAYPAL("paypal"),
    CREDIT_BALANCE("credit_balance");

    String value;

    private PaymentType(String value)
    {
        this.value = value;
    }

    public static PaymentType fromValue(String v)
    {
        PaymentType defaultType = CASH;
        if (TextUtils.isEmpty(v)) {
            return defaultType;
        }
        for (PaymentType type : PaymentType.values()) {
            if (v.equals(type.value)) {
                return type;
            }
        }
        return defaultType;
    }

    public String getLabel(Context context)
    {
        switch (this) {
            case CASH:
                return context.getString(R.string.cash);

            case CREDIT_CARD:
                return context.getString(R.string.credit_card);

            case CREDIT_BALANCE:
                return context.getString(R.string.credit_balance);

            case PAYPAL:
                return context.getString(R.string.paypal);
            }

        // Needed because the switch has no default branch. Each current constant already returns
        // inside the switch.
        return context.getString(R.string.cash);
    }

    public String getValue()
    {
        return this.value;
    }
}
