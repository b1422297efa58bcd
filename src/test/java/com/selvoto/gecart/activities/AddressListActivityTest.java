/*
 * Checks the address list screen against addresses added straight on the server after logIn().
 * Expanding a group makes that address the default, and the open group's action row starts the
 * order preview or the edit form, or deletes the address. A second test empties the server list
 * and checks that an already open screen falls back to its no-address state. Every group row and
 * action click depends on the list's child layout, so the main looper is idled before buttons are
 * looked up.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.models.db.Address;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The customer's addresses from the server; the open one is the default; deliver, edit, delete; none left. */
public class AddressListActivityTest extends AppTestBase {

    /** Clicks a button of the open address's action row (group 0 is open, its row is second). */
    private static void click(ExpandableListView list, int buttonId) {
        // Lets the list lay out its rows after the last expand, so that getChildAt sees the
        // current children.
        shadowOf(Looper.getMainLooper()).idle();
        // Works only while group 0 is both the one open and the first row shown, so that child 1
        // is its action row.
        list.getChildAt(1).findViewById(buttonId).performClick();
    }

    @Test
    public void listsDeliversEditsAndDeletes() throws Exception {
        logIn();
        APIManager.getApiService(context).addAddress(address("Home")).execute();
        APIManager.getApiService(context).addAddress(address("Office")).execute();
        // Read once before the screen opens; index 0 is the address deleted below, since "Office"
        // is the one that remains.
        List<Address> onServer = serverAddresses();

        // FROM_CART and the preferred options go in the way the cart sends them; the time slot is
        // checked below to see that it is passed on to the preview.
        Intent intent = new Intent(context, AddressListActivity.class)
                .putExtra(AddressListActivity.FROM_CART, true)
                .putExtra("PREFERRED_TIME_SLOT", 1)
                .putExtra("PREFERRED_PAYMENT_OPTION", "Cash on delivery")
                .putExtra("PREFERRED_DELIVERY_OPTION", "Normal delivery");
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.addressListView);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Expanding a group marks its address as the default in AddressManager, and the earlier
        // default loses the mark.
        list.expandGroup(1);
        assertTrue(AddressManager.getInstance().getAddressWithId(onServer.get(1).getModelId()).isDefault());
        assertFalse(AddressManager.getInstance().getAddressWithId(onServer.get(0).getModelId()).isDefault());
        // Group 0 is opened again before the clicks, because the click helper assumes that group 0
        // is the open one.
        list.expandGroup(0);
        assertTrue(AddressManager.getInstance().getAddressWithId(onServer.get(0).getModelId()).isDefault());
        assertFalse(AddressManager.getInstance().getAddressWithId(onServer.get(1).getModelId()).isDefault());

        // Deliver starts the order preview with the open address's id and passes the time slot on
        // unchanged.
        click(list, R.id.deliverToThisAddressButton);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(onServer.get(0).getModelId(), preview.getIntExtra("SELECTED_ADDRESS_ID", 0));
        assertEquals(1, preview.getIntExtra("PREFERRED_TIME_SLOT", 0));

        click(list, R.id.editButton);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressNewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(onServer.get(0).getModelId(), edit.getIntExtra("SELECTED_ADDRESS_ID", 0));

        // Delete works against the server, so the wait below covers the round trip before the list
        // drops to one group.
        click(list, R.id.deleteButton);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // Checked in the list and on the server, so that both sides agree after the delete.
        assertEquals("Office", ((Address) list.getExpandableListAdapter().getGroup(0)).getName());
        assertEquals(1, serverAddresses().size());
        assertEquals("Office", serverAddresses().get(0).getName());
    }

    /**
     * The screen is opened without extras, and group 1, not group 0, is open when the list
     * empties.
     */
    @Test
    public void showsNoAddressWhenTheServerHoldsNoneWhileALaterOneIsOpen() throws Exception {
        logIn();
        APIManager.getApiService(context).addAddress(address("Home")).execute();
        APIManager.getApiService(context).addAddress(address("Office")).execute();
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.addressListView);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        list.expandGroup(1);

        // Deleted through the API, not through the screen, so the open screen learns of it only
        // through the later fetch.
        for (Address address : serverAddresses()) {
            APIManager.getApiService(context).deleteAddress(address.getModelId()).execute();
        }
        // a second address screen fetches the list again, and every open one is told
        Robolectric.buildActivity(AddressListActivity.class).setup();
        // An empty answer must leave no stale groups, show the no-address text and hide the list.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoAddress).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
