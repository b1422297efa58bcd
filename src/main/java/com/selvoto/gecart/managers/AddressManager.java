/*
 * Keeps the customer's delivery addresses in the default Realm database, in step with the server,
 * through one shared instance. Registering a listener fetches the list from the server, stores it
 * and tells every listener; add, edit and delete go to the server first and change the stored list
 * only when the server agrees. The default flag lives only in Realm (the server does not send it),
 * so it is carried over whenever the server's copy of an address replaces the stored one.
 */
package com.selvoto.gecart.managers;

import android.content.Context;
import android.widget.Toast;

import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.AddressListResponseModel;
import com.selvoto.gecart.models.response.AddressResponseModel;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class AddressManager {
    private List<NotificationListenerAddress> addressListeners = new ArrayList<>();

    private static AddressManager ourInstance;

    public static AddressManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new AddressManager();
        }
        return ourInstance;
    }

    // this listener listens for changes in the stored address list
    public interface NotificationListenerAddress {
        void addressListChanged(List<Address> addresses);
    }

    // per-call listener for the result of an add, edit or delete
    public interface AddressCRUDListener {
        void addressCRUDSuccess();

        void addressCRUDFailed(String reason);
    }

    // private empty constructor as singleton pattern
    private AddressManager() {
    }

    /**
     * Registers the listener and fetches the address list from the server. The listener is an
     * Activity, which is the context of the request.
     */
    public void addAddressListener(NotificationListenerAddress notificationListenerAddress) {
        if (!addressListeners.contains(notificationListenerAddress)) {
            addressListeners.add(notificationListenerAddress);
        }
        syncAddressList((Context) notificationListenerAddress);
    }

    public void removeAddressListener(NotificationListenerAddress notificationListenerAddress) {
        addressListeners.remove(notificationListenerAddress);
    }

    public RealmResults<Address> getAddressList() {
        return Realm.getDefaultInstance().where(Address.class).findAll();
    }

    // null when no stored address has this id
    public Address getAddressWithId(int id) {
        return Realm.getDefaultInstance().where(Address.class)
                .equalTo(Address.fieldModelId, id)
                .findFirst();
    }

    /**
     * Clears the default flag of every stored address. It must run inside the caller's Realm
     * transaction and opens none itself.
     */
    public void resetDefaultAddress() {
        for (Address address : getAddressList()) {
            address.setDefault(false);
        }
    }

    public void addAddress(final Address address, final AddressCRUDListener listener, Context context) {
        APIManager.getApiService(context).addAddress(address).enqueue(new CustomRetrofitCallback<AddressResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                // The server's copy carries the new id; the default flag set on the sent address
                // is kept.
                Address saved = ((AddressResponseModel) res).getData();
                saved.setDefault(address.isDefault());
                saveAddress(saved);
                notifyAddressChangeToAllListeners();
                listener.addressCRUDSuccess();
            }

            @Override
            public void error(String errorMessage) {
                listener.addressCRUDFailed(errorMessage);
            }
        });
    }

    public void editAddress(final Address address, final AddressCRUDListener listener, Context context) {
        APIManager.getApiService(context).editAddress(address.getModelId(), address).enqueue(new CustomRetrofitCallback<AddressResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                Address saved = ((AddressResponseModel) res).getData();
                saved.setDefault(isStoredDefault(saved.getModelId()));
                saveAddress(saved);
                notifyAddressChangeToAllListeners();
                listener.addressCRUDSuccess();
            }

            @Override
            public void error(String errorMessage) {
                listener.addressCRUDFailed(errorMessage);
            }
        });
    }

    public void deleteAddress(Address address, final AddressCRUDListener listener, Context context) {
        // The id is read now, as the given address may be a stored one that the deletion removes.
        final int addressId = address.getModelId();
        APIManager.getApiService(context).deleteAddress(addressId).enqueue(new CustomRetrofitCallback<AddressResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Address stored = realm.where(Address.class).equalTo(Address.fieldModelId, addressId).findFirst();
                        if (stored != null) {
                            stored.deleteFromRealm();
                        }
                    }
                });
                notifyAddressChangeToAllListeners();
                listener.addressCRUDSuccess();
            }

            @Override
            public void error(String errorMessage) {
                listener.addressCRUDFailed(errorMessage);
            }
        });
    }

    // fetches the address list from the server, replaces the stored list and notifies
    private void syncAddressList(final Context context) {
        APIManager.getApiService(context).getAddressList().enqueue(new CustomRetrofitCallback<AddressListResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                final List<Address> newAddresses = ((AddressListResponseModel) res).getData();
                final List<Integer> newIds = new ArrayList<>();
                for (Address address : newAddresses) {
                    newIds.add(address.getModelId());
                    address.setDefault(isStoredDefault(address.getModelId()));
                }
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Stored addresses the server no longer has are removed; the rest are
                        // overwritten by the server's copies. A copy of the results is walked,
                        // so the deletions do not change the list being walked.
                        for (Address stored : new ArrayList<>(realm.where(Address.class).findAll())) {
                            if (!newIds.contains(stored.getModelId())) {
                                stored.deleteFromRealm();
                            }
                        }
                        realm.copyToRealmOrUpdate(newAddresses);
                    }
                });
                notifyAddressChangeToAllListeners();
            }

            @Override
            public void error(String errorMessage) {
                Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isStoredDefault(int addressId) {
        Address stored = getAddressWithId(addressId);
        return stored != null && stored.isDefault();
    }

    private void saveAddress(Address address) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(address);
        realm.commitTransaction();
    }

    private void notifyAddressChangeToAllListeners() {
        for (NotificationListenerAddress listener : addressListeners) {
            listener.addressListChanged(getAddressList());
        }
    }
}
