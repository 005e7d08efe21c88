// Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps): the maps SDK needs Google
// Play services, which these machines lack.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
