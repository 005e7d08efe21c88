/*
 * Lists the charge kinds, each with the lower-case text it carries in JSON.
 */
package com.miretor.wings.data;

public enum ChargeType {
    COD("cod"),
    COD_FEE("cod_fee"),
    WEIGHT("weight"),
    SERVICE("service"),
    DURATION("duration"),
    SERVICE_CUSTOM("service_custom"),
    TOTAL("total"),
    DISCOUNT("discount");


    private String text;

    ChargeType(String text) {
        this.text = text;
    }

    /**
     * Matches ignoring case, so "COD_FEE" and "cod_fee" both give COD_FEE; returns null for null
     * or unknown text.
     */
    public static ChargeType fromText(String text) {
        if (text != null) {
            for (ChargeType chargeType : ChargeType.values()) {
                if (text.equalsIgnoreCase(chargeType.text))
                    return chargeType;
            }
        }
        return null;
    }

    public String getText() {
        return text;
    }
}
