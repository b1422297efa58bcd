/*
 * Stand-in for the maps client's latitude/longitude pair. The served maps client draws nothing
 * here without Google Play services, so a map never becomes ready; this small stand-in is written
 * from what MapsActivity calls.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
