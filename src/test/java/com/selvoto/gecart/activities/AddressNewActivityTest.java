/*
 * Fills in the address form the way a user would and checks what the server stores afterwards. A
 * new address needs a city, an area offered for that city and a map place returned from
 * MapsActivity, and a mobile number shorter than 10 digits is refused before anything is sent.
 * Editing starts from an address copied into Realm, the form opens with its fields filled in, and
 * saving keeps the same server id and leaves that address as the default. Both tests log in and
 * load the shop first.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.models.db.Address;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import io.realm.Realm;

/** The address form saves a new address, or changes to a stored one, on the server. */
public class AddressNewActivityTest extends AppTestBase {

    /**
     * The shop data has to be loaded before the form opens.
     */
    @Before
    public void logInAndLoadShop() throws Exception {
        logIn();
        loadShop();
    }

    /**
     * Sets the text directly without moving focus, as a user would type it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void savesANewAddressWithCityAreaAndMapPlace() throws Exception {
        AddressNewActivity activity = Robolectric.buildActivity(AddressNewActivity.class).setup().get();
        type(activity, R.id.nameTextView, "Anu");
        type(activity, R.id.mobileTextView, "98765");
        type(activity, R.id.address1TextView, "Rose Villa");
        ((AutoCompleteTextView) activity.findViewById(R.id.panchayathSpinner)).setText("Thiruvananthapuram", false);
        AutoCompleteTextView area = activity.findViewById(R.id.areaSpinner);
        assertEquals("Pattom", area.getAdapter().getItem(0).toString());
        area.setText("Pattom", false);
        activity.findViewById(R.id.mapTextView).performClick();
        // The map is opened for a result; receiveResult below returns the chosen place the way
        // MapsActivity does.
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_PLACE_LAT", 8.5241).putExtra("SELECTED_PLACE_LON", 76.9366));

        // With "98765" the save is refused on the spot: the error is shown, the form stays open
        // and the server holds no address.
        activity.findViewById(R.id.addressSaveButton).performClick();
        assertEquals("Enter 10 digit phone number", ((EditText) activity.findViewById(R.id.mobileTextView)).getError().toString());
        assertFalse(activity.isFinishing());
        assertTrue(serverAddresses().isEmpty());

        type(activity, R.id.mobileTextView, "9876501234");
        activity.findViewById(R.id.addressSaveButton).performClick();
        // A valid save runs through the server and closes the form, so the check waits for
        // finishing and does not read the list straight away.
        waitUntil(activity::isFinishing);
        List<Address> saved = serverAddresses();
        assertEquals(1, saved.size());
        Address address = saved.get(0);
        assertEquals("Anu, 9876501234, 691602, Rose Villa, Thiruvananthapuram, Pattom", address.toString());
        // A delta of 0 requires the returned map coordinates to come back exactly as they were
        // sent.
        assertEquals(8.5241, address.getLatitude(), 0);
        assertEquals(76.9366, address.getLongitude(), 0);
    }

    @Test
    public void savesChangesToAStoredAddress() throws Exception {
        APIManager.getApiService(context).addAddress(address("Home")).execute();
        // Stored as the address list screen stores the server's addresses.
        Realm.getDefaultInstance().copyToRealmOrUpdate(serverAddresses());
        int id = serverAddresses().get(0).getModelId();

        Intent intent = new Intent(context, AddressNewActivity.class).putExtra("SELECTED_ADDRESS_ID", id);
        AddressNewActivity activity = Robolectric.buildActivity(AddressNewActivity.class, intent).setup().get();
        // Shows that the form opened with the stored address and not an empty one.
        assertEquals("Home", ((EditText) activity.findViewById(R.id.nameTextView)).getText().toString());
        type(activity, R.id.nameTextView, "Home of Anu");
        type(activity, R.id.address1TextView, "Lake View");
        activity.findViewById(R.id.addressSaveButton).performClick();
        waitUntil(activity::isFinishing);
        List<Address> saved = serverAddresses();
        assertEquals(1, saved.size());
        // The same id with a single address shows that the save updated the address and did not
        // create another one.
        assertEquals(id, saved.get(0).getModelId());
        assertEquals("Home of Anu, " + PHONE + ", 691602, Lake View, Kollam, Chinnakada", saved.get(0).toString());
        // After the edit the address is the default in AddressManager.
        assertTrue(AddressManager.getInstance().getAddressWithId(id).isDefault());
    }
}
