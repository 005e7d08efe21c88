// Stand-in for the Google Places SDK's Places entry point (places): the SDK answers from Google's
// servers, which are not rebuilt here, and is not served by Maven. setKnownPlaces (a static
// setting) fills the in-memory set the clients answer from.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Places {
    private static final List<Place> knownPlaces = new CopyOnWriteArrayList<>();
    private static volatile boolean initialized;

    private Places() {
    }

    public static void setKnownPlaces(List<Place> places) {
        knownPlaces.clear();
        knownPlaces.addAll(places);
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient(knownPlaces);
    }
}
