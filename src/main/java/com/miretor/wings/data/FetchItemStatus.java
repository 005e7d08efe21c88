/*
 * Maps the wire strings of a fetch item's status to enum constants and back through getText.
 */
package com.miretor.wings.data;

public enum FetchItemStatus {
    CREATED("created"),
    AWAITING_CONFIRMATION("awaiting_confirmation"),
    REJECTED("rejected"),
    CONFIRMED("confirmed");

    private String value;

    private FetchItemStatus(String value) {
        this.value = value;
    }

    /**
     * Case-insensitive: "CONFIRMED" and "confirmed" both give CONFIRMED, while null or unmatched
     * text gives null.
     */
    public static FetchItemStatus fromValue(String value) {
        if (value != null) {
            for (FetchItemStatus el : values()) {
                if (value.equalsIgnoreCase(el.value)) {
                    return el;
                }
            }
        }
        return null;
    }

    public String getText() {
        return this.value;
    }
}
