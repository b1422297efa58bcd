/*
 * Tests the sign-up screen. fill() builds the activity, types name, phone and location, and
 * presses sign up. A successful sign-up starts LoginActivity with the phone as an extra and leaves
 * an access code on the server for it. An empty name sets a field error, and nothing reaches the
 * server. With the server stopped, an "Error" dialog appears and the button is enabled again.
 * Skipping sign-up opens home.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Registering leads to login with the phone; skipping leads home. */
public class RegisterActivityTest extends AppTestBase {

    static RegisterActivity fill(String name, String phone, String location) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name_et)).setText(name);
        ((EditText) activity.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) activity.findViewById(R.id.location_et)).setText(location);
        // The click returns at once and any server reply comes later, so callers wait before they
        // check results.
        activity.findViewById(R.id.sign_up_button).performClick();
        return activity;
    }

    @Test
    public void registersAndOpensLoginWithThePhone() {
        RegisterActivity activity = fill("Anu", PHONE, "Kollam");
        // Peeking leaves the intent in place for getNextStartedActivity on the next line.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(PHONE, login.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        // The server holds a code for this phone only after the sign-up request reached it.
        assertTrue(server.accessCode(PHONE).startsWith("82"));
    }

    @Test
    public void refusesAnEmptyNameAndShowsAFailedCall() {
        RegisterActivity activity = fill("", PHONE, "Kollam");
        assertNotNull(((EditText) activity.findViewById(R.id.name_et)).getError());
        // No code on the server shows that the empty name stopped the request before it was sent.
        assertNull(server.accessCode(PHONE));

        // With the server stopped, the next sign-up call fails.
        server.stop();
        RegisterActivity failed = fill("Anu", PHONE, "Kollam");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle) != null);
        // The dialog's title view comes from appcompat, so its id is
        // androidx.appcompat.R.id.alertTitle.
        assertEquals("Error", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // After the failure the button is enabled again, so a retry is possible.
        assertTrue(failed.findViewById(R.id.sign_up_button).isEnabled());
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void continuesWithoutLogin() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.continue_with_out_login_text_view)).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The register screen finishes after it starts home.
        assertTrue(activity.isFinishing());
    }
}
