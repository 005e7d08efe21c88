package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

/**
 * Animates a marker from a start angle towards a target angle.
 */
class MarkerRotationAnimator implements Runnable {

    Handler handler;
    Marker marker;
    float startRotation, targetRotation;
    long startTime;
    Interpolator interpolator;

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // The input fraction reaches 1 after 1555 ms and is clamped there.
        float t = interpolator.getInterpolation(Math.min(1.0F, (float) elapsed / 1555.0F));
        float rot = t * targetRotation + (1 - t) * startRotation;
        // When the blended angle is below -180 degrees, it is brought back into range by adding
        // a full turn.
        float bearing = -rot > 180 ? rot + 360 : rot;
        marker.setRotation(bearing);
        // Posts itself again each frame until the rotation finishes.
        if (elapsed < 1555) {
            // Post again 16ms later.
            handler.postDelayed(this, 16);
        }
    }
}
