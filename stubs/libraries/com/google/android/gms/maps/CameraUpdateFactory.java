/*
 * Stand-in for the maps client's camera move factory. The served maps client draws nothing here
 * without Google Play services, so a map never becomes ready; this small stand-in is written from
 * what MapsActivity calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
