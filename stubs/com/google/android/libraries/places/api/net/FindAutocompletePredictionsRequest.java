// Stand-in for the Google Places SDK's FindAutocompletePredictionsRequest (places): the SDK
// answers from Google's servers, which are not rebuilt here.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

public final class FindAutocompletePredictionsRequest {
    private final String query;

    private FindAutocompletePredictionsRequest(String query) {
        this.query = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public static final class Builder {
        private String query;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        /** The in-memory places carry no country, so the restriction is not applied. */
        public Builder setCountry(String country) {
            return this;
        }

        /** A bias only orders results; the in-memory set is not ordered by distance. */
        public Builder setLocationBias(RectangularBounds bounds) {
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query);
        }
    }
}
