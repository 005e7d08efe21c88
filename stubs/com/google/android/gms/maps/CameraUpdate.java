// Stand-in for Google Maps' CameraUpdate (play-services-maps): the maps SDK needs Google Play
// services, which these machines lack. A camera update turns the current camera position into the
// next one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition current) {
        return move.apply(current);
    }
}
