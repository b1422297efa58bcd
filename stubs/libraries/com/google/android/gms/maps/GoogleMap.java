/*
 * Stand-in for the maps client's map. The served maps client draws nothing here without Google
 * Play services, so a map never becomes ready; this small stand-in is written from what
 * MapsActivity calls. It keeps the camera and the markers, and turns a tap on the fragment's view
 * into a place around the camera's target: each pixel from the view's centre is
 * 360 / (256 * 2^zoom) degrees, east to the right and north upwards.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    void tapped(float x, float y, int width, int height) {
        if (onMapClickListener == null) {
            return;
        }
        double degreesPerPixel = 360 / (256 * Math.pow(2, cameraPosition.zoom));
        double latitude = cameraPosition.target.latitude - (y - height / 2f) * degreesPerPixel;
        double longitude = cameraPosition.target.longitude + (x - width / 2f) * degreesPerPixel;
        latitude = Math.max(-90, Math.min(90, latitude));
        longitude = Math.IEEEremainder(longitude, 360);
        onMapClickListener.onMapClick(new LatLng(latitude, longitude));
    }
}
