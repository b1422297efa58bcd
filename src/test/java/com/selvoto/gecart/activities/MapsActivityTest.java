/*
 * Tests the location picker. Confirming before anything is picked is refused with a toast. A tap
 * on the map comes back as latitude and longitude extras. A place passed in when the picker opens
 * comes back unchanged. confirm() presses the button and requires a finished activity with
 * RESULT_OK before it returns the result intent.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The map picker returns the place tapped, or the place it was opened on. */
public class MapsActivityTest extends AppTestBase {

    /**
     * Sends a down and then an up event at the same point and time, which the map takes as one
     * tap. Each obtained event is recycled after it is dispatched.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static Intent confirm(MapsActivity activity) {
        activity.findViewById(R.id.confirm_location_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void returnsTheTappedPlace() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // With nothing picked yet, the press must leave the activity running.
        activity.findViewById(R.id.confirm_location_button).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("Tap on the map to choose your location", ShadowToast.getTextOfLatestToast());

        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        LatLng[] target = new LatLng[1];
        // The callback records where the camera points. Idling the main looper runs it, so
        // target[0] is set before it is read.
        fragment.getMapAsync(googleMap -> target[0] = googleMap.getCameraPosition().target);
        shadowOf(Looper.getMainLooper()).idle();
        View map = fragment.getView();
        // Screen y grows downward, so +50 x and -50 y is right of and above the centre. That is
        // why latitude and longitude must both exceed the target.
        tap(map, map.getWidth() / 2f + 50, map.getHeight() / 2f - 50);
        Intent place = confirm(activity);
        // A tap 50 px off the centre is a few metres north-east of the camera's target.
        assertTrue(place.getDoubleExtra("SELECTED_PLACE_LAT", 0) > target[0].latitude);
        assertTrue(place.getDoubleExtra("SELECTED_PLACE_LON", 0) > target[0].longitude);
        // A tap 50 px off centre stays within 0.01 degree of the target.
        assertEquals(target[0].latitude, place.getDoubleExtra("SELECTED_PLACE_LAT", 0), 0.01);
        assertEquals(target[0].longitude, place.getDoubleExtra("SELECTED_PLACE_LON", 0), 0.01);
    }

    @Test
    public void returnsThePlaceItWasOpenedOn() {
        // Opened on a place already chosen, the picker returns it with no tap, and a tolerance of
        // 0 requires exact values.
        Intent intent = new Intent(context, MapsActivity.class)
                .putExtra("IS_PLACE_SELECTED", true)
                .putExtra("SELECTED_PLACE_LAT", 8.5241)
                .putExtra("SELECTED_PLACE_LON", 76.9366);
        Intent place = confirm(Robolectric.buildActivity(MapsActivity.class, intent).setup().get());
        assertEquals(8.5241, place.getDoubleExtra("SELECTED_PLACE_LAT", 0), 0);
        assertEquals(76.9366, place.getDoubleExtra("SELECTED_PLACE_LON", 0), 0);
    }
}
