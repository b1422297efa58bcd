/*
 * Stand-in for the maps client's camera position: the place at the view's centre and the zoom.
 * The served maps client draws nothing here without Google Play services, so a map never becomes
 * ready; this small stand-in is written from what MapsActivity calls.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
