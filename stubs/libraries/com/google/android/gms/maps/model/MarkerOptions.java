/*
 * Stand-in for the maps client's marker options, chainable as MapsActivity uses them. The served
 * maps client draws nothing here without Google Play services, so a map never becomes ready; this
 * small stand-in is written from what MapsActivity calls.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
