// Stand-in for Google Analytics v4's ecommerce Product (play-services-analytics): not served here
// (its -impl artifacts are not obtainable).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> values = new HashMap<>();

    public Product setId(String id) {
        values.put("id", id);
        return this;
    }

    public Product setQuantity(int quantity) {
        values.put("qt", Integer.toString(quantity));
        return this;
    }

    /** The hit parameters for this product under the given prefix, e.g. "&pr1". */
    public Map<String, String> toParams(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            params.put(prefix + entry.getKey(), entry.getValue());
        }
        return params;
    }
}
