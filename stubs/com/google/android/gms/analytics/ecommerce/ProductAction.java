// Stand-in for Google Analytics v4's ecommerce ProductAction (play-services-analytics): not served
// here (its -impl artifacts are not obtainable).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        params.put("&ti", transactionId);
        return this;
    }

    /** The hit parameters of this action. */
    public Map<String, String> toParams() {
        return new HashMap<>(params);
    }
}
