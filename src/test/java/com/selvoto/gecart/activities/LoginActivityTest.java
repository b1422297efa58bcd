/*
 * Drives the login screen against the server's access codes. A customer who signs up a second time
 * gets a new code and is sent on to login; the terms dialog then appears before anything is
 * stored. Cancelling it stores no token and enables sign-in again, and agreeing stores the session
 * and opens home. Other tests show that a code not starting with 82 is refused before any request,
 * that the server's refusal of a wrong code appears in an error dialog, and that resending
 * replaces the code or reports a number that is not registered.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.request.RegisterRequestModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in through the terms dialog, cancelled once, after a second sign-up, a refused code, and resending the code. */
public class LoginActivityTest extends AppTestBase {

    /**
     * The phone number is handed over the way the sign-up screen hands it on, in
     * EXTRA_PHONE_NUMBER.
     */
    private LoginActivity loginScreen(String phone) {
        Intent intent = new Intent(context, LoginActivity.class).putExtra(Intent.EXTRA_PHONE_NUMBER, phone);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Registers through the API so that the server issues an access code before the screen opens.
     */
    private LoginActivity registeredLoginScreen() throws Exception {
        APIManager.getApiService(context).register(new RegisterRequestModel(PHONE, "Anu", "Kollam"), 75).execute();
        return loginScreen(PHONE);
    }

    /**
     * Puts the code in the field and presses sign-in in the same call.
     */
    private static void signIn(LoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.access_code)).setText(code);
        activity.findViewById(R.id.email_sign_in_button).performClick();
    }

    /** Waits for a shown dialog whose message starts with the text; answers its title. */
    private static String dialogSaying(String text) {
        // The message view is null-checked because the latest dialog may be one without a message,
        // or may not be laid out yet.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith(text));
        // Returns the title so that the caller can tell the terms dialog from an error dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void signsUpAgainAndLogsInThroughTheTermsAndOpensHome() throws Exception {
        // The first sign-up only has to issue a code; its screen is not used.
        RegisterActivityTest.fill("Anu", PHONE, "Kollam");
        waitUntil(() -> server.accessCode(PHONE) != null);
        String first = server.accessCode(PHONE);
        RegisterActivity register = RegisterActivityTest.fill("Anu", PHONE, "Kollam");
        // The second sign-up starts login after its server call returns, so the intent is waited
        // for before it is used.
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        // The login screen is built from the intent that the sign-up screen started, carrying its
        // phone number.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        // Signing up again replaced the code, so the current one is used below.
        assertNotEquals(first, server.accessCode(PHONE));
        signIn(activity, server.accessCode(PHONE));
        assertEquals("Terms & Conditions", dialogSaying("1.Our rates"));
        // The server accepted the code, but no token is stored while the terms are still
        // unanswered.
        assertEquals("", SharedPreferenceManager.getInstance().getPerishableToken(context));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling turns sign-in back on, and the same code can be used again below.
        waitUntil(() -> activity.findViewById(R.id.email_sign_in_button).isEnabled());
        assertEquals("", SharedPreferenceManager.getInstance().getPerishableToken(context));

        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals("Terms & Conditions", dialogSaying("1.Our rates"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        // Agreeing stores the token and the customer from the server's answer, then closes login
        // and opens MainActivity.
        assertNotEquals("", SharedPreferenceManager.getInstance().getPerishableToken(context));
        assertEquals("Anu", SharedPreferenceManager.getInstance().getCustomer(context).getName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesACodeNotStartingWith82AndShowsTheServersRefusal() throws Exception {
        LoginActivity activity = registeredLoginScreen();
        // This code has no 82 prefix: the field shows an error and no request or dialog follows.
        signIn(activity, "123456");
        assertNotNull(((EditText) activity.findViewById(R.id.access_code)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        // Picks a well-formed code that differs from the one the server issued, so the server
        // refuses it.
        signIn(activity, server.accessCode(PHONE).equals("829999") ? "829998" : "829999");
        assertEquals("Error", dialogSaying("Invalid phone number or access code"));
        // After a refusal sign-in is enabled again, no token is stored and no screen is started.
        assertTrue(activity.findViewById(R.id.email_sign_in_button).isEnabled());
        assertEquals("", SharedPreferenceManager.getInstance().getPerishableToken(context));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resendsTheAccessCode() throws Exception {
        LoginActivity activity = registeredLoginScreen();
        String first = server.accessCode(PHONE);
        activity.findViewById(R.id.resend_access_code).performClick();
        // The toast names the phone number, and the server now holds a new code for it.
        waitUntil(() -> ("Access code sent to " + PHONE).equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(first, server.accessCode(PHONE));

        // This number was never registered, so the server refuses to resend and the screen shows
        // an error dialog.
        loginScreen("9000000000").findViewById(R.id.resend_access_code).performClick();
        assertEquals("Error", dialogSaying("Phone number not registered"));
    }
}
