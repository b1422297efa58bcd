/*
 * Stand-in for the maps client's marker: a place on the map until removed from it. The served
 * maps client draws nothing here without Google Play services, so a map never becomes ready; this
 * small stand-in is written from what MapsActivity calls.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final LatLng position;
    private final List<Marker> markers;

    /**
     * Made by GoogleMap.addMarker, which passes the map's own marker list.
     */
    public Marker(MarkerOptions options, List<Marker> markers) {
        this.position = options.position;
        this.markers = markers;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        markers.remove(this);
    }
}
