// Stand-in for Google Maps' Projection (play-services-maps): the maps SDK needs Google Play
// services, which these machines lack. It maps between screen pixels and LatLng with the Web
// Mercator projection around the camera target (bearing and tilt are not applied).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    static final double TILE = 256.0;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** Fraction of the world's width east of the antimeridian, 0..1. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Fraction of the world's height south of its top edge, 0..1. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double scale() {
        return TILE * Math.pow(2.0, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double x = (mercatorX(location.longitude) - mercatorX(camera.target.longitude)) * scale() + width / 2.0;
        double y = (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * scale() + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mercatorX(camera.target.longitude) + (point.x - width / 2.0) / scale();
        double y = mercatorY(camera.target.latitude) + (point.y - height / 2.0) / scale();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360.0 - 180.0);
    }
}
