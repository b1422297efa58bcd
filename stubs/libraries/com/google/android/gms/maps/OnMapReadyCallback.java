/*
 * Stand-in for the maps client's map-ready callback; SupportMapFragment calls it once its view
 * exists. The served maps client draws nothing here without Google Play services, so a map never
 * becomes ready; this small stand-in is written from what MapsActivity calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
