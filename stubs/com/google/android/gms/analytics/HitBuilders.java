// Stand-in for Google Analytics v4's HitBuilders (play-services-analytics): not served here (its
// -impl artifacts are not obtainable). Builders make the parameter maps Tracker.send takes, with
// the Measurement Protocol's parameter names.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    /**
     * This stub can set only category, action and label; the library's EventBuilder also has
     * setValue, custom dimensions and metrics, and a constructor that takes category and action.
     */
    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder {
        private final List<Product> products = new ArrayList<>();
        private ProductAction productAction;

        public ScreenViewBuilder addProduct(Product product) {
            products.add(product);
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            productAction = action;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<>();
            params.put("&t", "screenview");
            for (int i = 0; i < products.size(); i++) {
                params.putAll(products.get(i).toParams("&pr" + (i + 1)));
            }
            if (productAction != null) {
                params.putAll(productAction.toParams());
            }
            return params;
        }
    }
}
