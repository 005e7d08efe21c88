// Stand-in for the Google Places SDK's PlacesClient (places): the SDK answers from Google's
// servers, which are not rebuilt here. This client answers from the in-memory set of places that
// Places.setKnownPlaces fills: a prediction for each place whose name or address contains the
// query (case-insensitive), those whose name starts with it first.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlacesClient {
    private final List<Place> places;

    public PlacesClient(List<Place> places) {
        this.places = places;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim();
        String needle = query.toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> prefixed = new ArrayList<>();
        List<AutocompletePrediction> others = new ArrayList<>();
        for (Place place : places) {
            String name = place.getName() == null ? "" : place.getName().toLowerCase(Locale.ROOT);
            String address = place.getAddress() == null ? "" : place.getAddress().toLowerCase(Locale.ROOT);
            if (name.startsWith(needle)) {
                prefixed.add(new AutocompletePrediction(place, query));
            } else if (name.contains(needle) || address.contains(needle)) {
                others.add(new AutocompletePrediction(place, query));
            }
        }
        prefixed.addAll(others);
        return Tasks.forResult(new FindAutocompletePredictionsResponse(prefixed));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : places) {
            if (place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(place));
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Place not found: " + request.getPlaceId())));
    }
}
