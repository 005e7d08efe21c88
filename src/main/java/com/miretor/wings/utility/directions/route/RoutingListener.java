/*
 * Callbacks for a routing request: its start, its success with a drawable polyline and the parsed
 * Route, or its cancellation.
 */
package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.PolylineOptions;

public interface RoutingListener {
    void onRoutingStart();

    void onRoutingSuccess(PolylineOptions polyOptions, Route route);

    void onRoutingCancelled();
}
