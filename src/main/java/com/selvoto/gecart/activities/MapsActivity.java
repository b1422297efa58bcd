/*
 * Map picker that AddressNewActivity starts for a result. It opens on the place passed in
 * SELECTED_PLACE_LAT / SELECTED_PLACE_LON (with IS_PLACE_SELECTED) and marks it, or else on the
 * shop's area with no marker. A tap on the map moves the marker there; the confirm button returns
 * the marker's place with RESULT_OK, or asks for a tap when no place is marked yet.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvoto.gecart.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String SELECTED_PLACE_LAT = "SELECTED_PLACE_LAT";
    private static final String SELECTED_PLACE_LON = "SELECTED_PLACE_LON";
    private static final String IS_PLACE_SELECTED = "IS_PLACE_SELECTED";
    /**
     * Where the map opens when no place was passed in: Kollam, Kerala.
     */
    private static final LatLng DEFAULT_PLACE = new LatLng(8.8932, 76.6141);
    private static final float ZOOM = 15f;

    private GoogleMap mMap;
    /**
     * The chosen place; null until a place is passed in or tapped.
     */
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SupportMapFragment mapFragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commitNow();
        mapFragment.getMapAsync(this);
        Button confirmButton = findViewById(R.id.confirm_location_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker == null) {
                    Toast.makeText(MapsActivity.this, "Tap on the map to choose your location", Toast.LENGTH_SHORT).show();
                    return;
                }
                LatLng place = marker.getPosition();
                Intent data = new Intent();
                data.putExtra(SELECTED_PLACE_LAT, place.latitude);
                data.putExtra(SELECTED_PLACE_LON, place.longitude);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng place = DEFAULT_PLACE;
        if (getIntent().getBooleanExtra(IS_PLACE_SELECTED, false)) {
            place = new LatLng(getIntent().getDoubleExtra(SELECTED_PLACE_LAT, 0),
                    getIntent().getDoubleExtra(SELECTED_PLACE_LON, 0));
            placeMarker(place);
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, ZOOM));
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                placeMarker(latLng);
            }
        });
    }

    // moves the one marker to the given place
    private void placeMarker(LatLng place) {
        if (marker != null) {
            marker.remove();
        }
        marker = mMap.addMarker(new MarkerOptions().position(place).title("Delivery location"));
    }
}
