// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): the maps SDK needs Google Play
// services, which these machines lack. It names the image a marker shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
