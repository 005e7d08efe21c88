// Stand-in for Google Maps' LatLngBounds (play-services-maps): the maps SDK needs Google Play
// services, which these machines lack.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * There is no check here that southwest lies south of northeast, unlike the real constructor,
     * which throws IllegalArgumentException when the southern latitude exceeds the northern.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double lng = (southwest.longitude + northeast.longitude) / 2.0;
        if (southwest.longitude > northeast.longitude) lng += 180.0;
        return new LatLng((southwest.latitude + northeast.latitude) / 2.0, lng);
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN, east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            if (Double.isNaN(west)) {
                west = east = point.longitude;
            } else if (!contains(point.longitude)) {
                // widen towards the side that needs the smaller step
                if (((west - point.longitude + 360.0) % 360.0) < ((point.longitude - east + 360.0) % 360.0)) {
                    west = point.longitude;
                } else {
                    east = point.longitude;
                }
            }
            return this;
        }

        private boolean contains(double lng) {
            return west <= east ? (west <= lng && lng <= east) : (west <= lng || lng <= east);
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
