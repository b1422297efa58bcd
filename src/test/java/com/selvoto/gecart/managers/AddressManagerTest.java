/*
 * Tests AddressManager against the server, with a login before each test. crud() runs one add,
 * edit or delete, waits for the listener and returns "ok" or the failure reason. One test shows
 * that a default flag set on add survives an edit that clears it, until resetDefaultAddress runs.
 * The other shows the stored list following the server through add, edit and delete. Edit or
 * delete of an unknown id fails with "Address not found" and changes nothing.
 */
package com.selvoto.gecart.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.models.db.Address;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import io.realm.Realm;

/** AddressManager's rules: the default flag, and the stored list following the server. */
public class AddressManagerTest extends AppTestBase {

    private AddressManager addresses;

    @Before
    public void logInFirst() throws Exception {
        logIn();
        addresses = AddressManager.getInstance();
    }

    /** Runs one add, edit or delete and gives "ok" or the failure's reason. */
    private String crud(String action, Address address) {
        // A one-element array lets the anonymous listener write the outcome, and the wait ends
        // once either callback has set it.
        final String[] result = new String[1];
        AddressManager.AddressCRUDListener listener = new AddressManager.AddressCRUDListener() {
            @Override
            public void addressCRUDSuccess() {
                result[0] = "ok";
            }

            @Override
            public void addressCRUDFailed(String reason) {
                result[0] = reason;
            }
        };
        // An action other than add, edit or delete calls nothing, so the wait would never see a
        // result.
        if (action.equals("add")) addresses.addAddress(address, listener, context);
        if (action.equals("edit")) addresses.editAddress(address, listener, context);
        if (action.equals("delete")) addresses.deleteAddress(address, listener, context);
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void defaultFlagStaysOnTheServersIdUntilReset() throws Exception {
        Address home = address("Home");
        home.setDefault(true);
        assertEquals("ok", crud("add", home));
        // The id is read back from the server's list and must be non-zero.
        int id = serverAddresses().get(0).getModelId();
        assertTrue(id != 0);
        assertTrue(addresses.getAddressWithId(id).isDefault());

        // copyFromRealm gives an unmanaged copy, so its setters work outside a transaction and the
        // stored object changes only through the edit.
        Address edited = Realm.getDefaultInstance().copyFromRealm(addresses.getAddressWithId(id));
        edited.setDefault(false);
        edited.setName("Home again");
        assertEquals("ok", crud("edit", edited));
        // The stored address is still default after an edit that sent false.
        assertTrue(addresses.getAddressWithId(id).isDefault());

        assertEquals("ok", crud("add", address("Office")));
        // resetDefaultAddress writes to the Realm, so it runs inside executeTransaction.
        Realm.getDefaultInstance().executeTransaction(realm -> addresses.resetDefaultAddress());
        for (Address address : addresses.getAddressList()) {
            assertFalse(address.isDefault());
        }
    }

    @Test
    public void storedListFollowsAddEditAndDeleteOnTheServer() throws Exception {
        assertEquals("ok", crud("add", address("Home")));
        assertEquals("ok", crud("add", address("Office")));
        List<Address> onServer = serverAddresses();
        // The server list's order is relied on below: index 0 is Home and index 1 is Office.
        assertEquals(2, addresses.getAddressList().size());

        Address office = Realm.getDefaultInstance().copyFromRealm(addresses.getAddressWithId(onServer.get(1).getModelId()));
        office.setName("Shop");
        assertEquals("ok", crud("edit", office));
        assertEquals("Shop", serverAddresses().get(1).getName());
        assertEquals("Shop", addresses.getAddressWithId(office.getModelId()).getName());

        assertEquals("ok", crud("delete", addresses.getAddressWithId(onServer.get(0).getModelId())));
        assertEquals(1, serverAddresses().size());
        // The delete removes the stored copy as well as the server's.
        assertNull(addresses.getAddressWithId(onServer.get(0).getModelId()));
        assertEquals(1, addresses.getAddressList().size());

        Address unknown = address("Nowhere");
        // 999 is an id that neither the server nor the stored list holds here.
        unknown.setModelId(999);
        assertEquals("Address not found", crud("edit", unknown));
        assertEquals("Address not found", crud("delete", unknown));
        // The failed edit and delete leave one stored entry and create nothing under 999.
        assertEquals(1, addresses.getAddressList().size());
        assertNull(addresses.getAddressWithId(999));
    }
}
