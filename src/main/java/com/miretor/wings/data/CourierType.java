/*
 * Lists courier speeds, each with a numeric id and the text used to match it in JSON.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

public enum CourierType {

    URGENT(0, "BULLET"),
    SAME_DAY(1, "SAME_DAY"),
    NEXT_DAY(2, "NEXT_DAY"),
    SAVER(3, "IN_5_DAYS"),
    FBS(4, "FBS");
    Integer id;
    String value;

    CourierType(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * The setters change the shared enum constant, so setValue also changes what fromValue matches
     * from then on.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Matching ignores case; null, empty or unknown text all yield URGENT, while "next_day" gives
     * NEXT_DAY.
     */
    public static CourierType fromValue(String courierTypeValue) {
        CourierType courierType = CourierType.URGENT;
        if (TextUtils.isEmpty(courierTypeValue))
            return courierType;
        for (CourierType currentCourierType : CourierType.values()) {
            if (courierTypeValue.equalsIgnoreCase(currentCourierType.getValue())) {
                courierType = currentCourierType;
                break;
            }
        }
        return courierType;
    }
}
