/*
 * Turns a map marker from startRotation to targetRotation over 1555 ms by reposting itself on the
 * handler every 16 ms; every field must be set before the first post.
 */
package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

class MarkerRotationRunnable implements Runnable{

    Handler handler;
    Marker marker;
    long startTime;
    float startRotation;
    float targetRotation;
    Interpolator interpolator;

    @Override
    public void run() {

        long elapsed = SystemClock.uptimeMillis()-startTime;
        float t = interpolator.getInterpolation(Math.min(1f, (float)elapsed/1555));
        float rota = t*targetRotation+(1-t)*startRotation;
        // Blends by t. A result below -180 gets 360 added, so -200 becomes 160.
        marker.setRotation(-rota>180?rota+360:rota);
        if(elapsed< 1555){
            handler.postDelayed(this,16);
        }
    }
}
