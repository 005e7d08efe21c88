// Stand-in for the Google Places SDK's FetchPlaceResponse (places): the SDK answers from Google's
// servers, which are not rebuilt here.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {
    private final Place place;

    FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
