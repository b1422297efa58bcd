/*
 * Checks how CustomRetrofitCallback sorts server answers, using real calls from APIManager. The
 * answer helper sends one call, records what reaches success or error in the shared outcome field,
 * and waits for it. One test covers three cases: a good shop answer, a server refusal, and a
 * failed connection. The other sends a request with a stale token and expects the token to be
 * cleared and a dialog to show the message.
 */
package com.selvoto.gecart.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.activities.RegisterActivity;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.response.APIBaseResponseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import retrofit2.Call;

/** An expired session and the rules every server answer goes through. */
public class CustomRetrofitCallbackTest extends AppTestBase {

    /** "success" or the error message the callback was given. */
    private String outcome;

    private <T> String answer(Call<T> call, Context callbackContext) {
        // Resetting first makes the wait below end only on this call's answer, not on one left
        // over from an earlier call.
        outcome = null;
        call.enqueue(new CustomRetrofitCallback<T>(callbackContext) {
            @Override
            public void success(APIBaseResponseModel response) {
                outcome = "success";
            }

            @Override
            public void error(String errorMessage) {
                // String.valueOf turns a null message into "null", so outcome still becomes
                // non-null and the wait ends; the connection test then rejects "null" explicitly.
                outcome = String.valueOf(errorMessage);
            }
        });
        // Blocks until one of the two callbacks has run, since enqueue answers asynchronously.
        waitUntil(() -> outcome != null);
        return outcome;
    }

    @Test
    public void sendsGoodAnswersToSuccessAndTheRestToError() throws Exception {
        assertEquals("success", answer(APIManager.getApiService(context).getShopInfo(75), context));
        // Shop 1 yields the server's own message through error, so error receives refusals from
        // the server as well as transport failures.
        assertEquals("Shop not found", answer(APIManager.getApiService(context).getShopInfo(1), context));

        int closedPort;
        // Port 0 makes the system pick a free port; try-with-resources closes it again, so nothing
        // listens there and the next call's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("gecart.baseUrl", "http://127.0.0.1:" + closedPort);
        String failure = answer(APIManager.getApiService(context).getShopInfo(75), context);
        // The failure message is shown if the check fails, and it must be a real message rather
        // than "success" or a missing one.
        assertTrue(failure, !failure.equals("success") && !failure.equals("null"));
    }

    @Test
    public void invalidTokenClearsTheSessionAndSaysSo() {
        SharedPreferenceManager.getInstance().storePerishableToken("stale", context);
        // The callback gets this activity as its context rather than the application context, and
        // the test then expects a dialog from it.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("Invalid Access token.", answer(APIManager.getApiService(context).getAddressList(), activity));
        // An empty string is what the cleared token reads back as.
        assertEquals("", SharedPreferenceManager.getInstance().getPerishableToken(context));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        assertEquals("Invalid Access token.", message.getText().toString());
    }
}
