/*
 * Wraps the fused location provider created for an activity and hands out its last known location
 * as a Task.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

public class LocationUtils {
    FusedLocationProviderClient fusedLocationClient;

    public LocationUtils(Activity context) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * The permission lint is suppressed, so callers must already hold location permission. The
     * task's result can be null when no location is cached.
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getLocation(){
       return fusedLocationClient.getLastLocation();
    }

}
