/*
 * Tests the home screen under Robolectric against the server reached through APIManager. A visitor
 * sees the categories and a login entry. A logged-in customer is greeted and can log out. A
 * session the server no longer accepts is cleared behind a dialog. Each test sets the login state
 * before it builds the activity with home().
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The home screen (categories, the customer's name, log out) and an expired session. */
public class MainActivityTest extends AppTestBase {

    private MainActivity home() {
        // setup() runs create, start and resume, so the views and toolbar menu exist when the
        // activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Both the login and the logout items stay in the menu, so only their visibility tells which
     * one is offered.
     */
    private static boolean menuShows(MainActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    @Test
    public void listsTheCategoriesAndOpensOne() {
        MainActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.categoryRecyclerView);
        // The categories arrive asynchronously, so the test waits for the three rows before it
        // reads them.
        waitUntil(() -> list.getChildCount() == 3);
        assertTrue(menuShows(activity, R.id.action_login));
        assertFalse(menuShows(activity, R.id.action_logout));
        assertEquals("Vegetables", ((TextView) list.getChildAt(0).findViewById(R.id.categoryNameTextView)).getText().toString());

        // Tapping the first row, Vegetables, must start ItemsActivity with that category's id, 1,
        // in SELECTED_CATEGORY.
        list.getChildAt(0).performClick();
        Intent items = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemsActivity.class.getName(), items.getComponent().getClassName());
        assertEquals(1, items.getIntExtra("SELECTED_CATEGORY", 0));
    }

    @Test
    public void greetsTheCustomerAndLogsOut() throws Exception {
        logIn();
        MainActivity activity = home();
        assertEquals("Hi Anu", activity.getSupportActionBar().getSubtitle().toString());
        // Keeps the token from before logout so that it can be put back afterwards.
        String token = SharedPreferenceManager.getInstance().getPerishableToken(context);

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        // Logout counts as finished once the stored token is empty, and only then are the subtitle
        // and menu checked.
        waitUntil(() -> SharedPreferenceManager.getInstance().getPerishableToken(context).isEmpty());
        assertNull(activity.getSupportActionBar().getSubtitle());
        assertTrue(menuShows(activity, R.id.action_login));
        // Putting the old token back and calling the server gives 401, which shows that logout
        // ended the session on the server as well.
        SharedPreferenceManager.getInstance().storePerishableToken(token, context);
        assertEquals(401, APIManager.getApiService(context).getUserInfo().execute().code());
    }

    @Test
    public void anExpiredSessionIsClearedWithADialog() throws Exception {
        logIn();
        // Ends the session on the server while the device still holds the token, so the home
        // screen's call meets a refused token.
        APIManager.getApiService(context).removeAuthToken().execute();
        MainActivity activity = home();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid Access token.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The stored token is already empty while the dialog is still waiting for an answer.
        assertEquals("", SharedPreferenceManager.getInstance().getPerishableToken(context));

        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> activity.getSupportActionBar().getSubtitle() == null);
        assertTrue(menuShows(activity, R.id.action_login));
    }
}
