/*
 * Lists the ways a delivery was completed, each with its JSON value, and gives a localized label
 * for each one.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.R;

public enum DeliveryOption {

    /**
     * PLEASE_SELECT has no JSON value, so fromJsonValue can never return it.
     */
    PLEASE_SELECT(0, null), DELIVERED(1, "delivered"), LEFT_CONCIERGE(2, "left_with_concierge"), LEFT_DOOR(3, "left_at_door");

    Integer id;
    String jsonValue;

    DeliveryOption(int id, String value) {
        this.id = id;
        this.jsonValue = value;
    }

    /**
     * Compares case-sensitively, so "delivered" gives DELIVERED but "Delivered" gives null; null,
     * empty or unknown values also give null.
     */
    public static DeliveryOption fromJsonValue(String jsonValue) {
        if (TextUtils.isEmpty(jsonValue))
            return null;
        for (DeliveryOption currentDeliveryOption : DeliveryOption.values()) {
            if (jsonValue.equals(currentDeliveryOption.getJsonValue())) {
                return currentDeliveryOption;
            }
        }
        return null;
    }


    /**
     * deliveryOption must be non-null, since switching on a null enum throws NullPointerException;
     * PLEASE_SELECT falls through to the default label.
     */
    public static String getDisplayText(DeliveryOption deliveryOption, Context context) {
        switch (deliveryOption) {
            case DELIVERED:
                return context.getString(R.string.deliv_option_deliv);
            case LEFT_CONCIERGE:
                return context.getString(R.string.deliv_option_concierge);
            case LEFT_DOOR:
                return context.getString(R.string.deliv_option_door);
            default:
                return context.getString(R.string.please_select);
        }

    }

    public Integer getId() {
        return id;
    }


    public String getJsonValue() {
        return jsonValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }


    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
