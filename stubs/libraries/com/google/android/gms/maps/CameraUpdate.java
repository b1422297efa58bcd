/*
 * Stand-in for the maps client's camera move: a new target and zoom. The served maps client draws
 * nothing here without Google Play services, so a map never becomes ready; this small stand-in is
 * written from what MapsActivity calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
