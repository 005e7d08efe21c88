// Stand-in for the fused location provider (play-services-location): it needs Google Play services,
// which these machines lack. The last location is what setLastKnownLocation put there (a static
// setting, null until set), answered through play-services-tasks Tasks.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private static volatile Location lastKnownLocation;

    public static void setLastKnownLocation(Location location) {
        lastKnownLocation = location;
    }

    public static Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    FusedLocationProviderClient(Context context) {
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastKnownLocation);
    }
}
