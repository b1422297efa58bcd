/*
 * Form that creates a delivery address or edits a stored one, chosen by a nonzero
 * SELECTED_ADDRESS_ID extra. The city dropdown lists OrderManager's delivery cities, and every
 * city change rebuilds and clears the area dropdown. The location comes back from MapsActivity
 * through onActivityResult and is kept in mPlace together with its display text. On save, the
 * inputs are validated and the fields written inside a Realm transaction that also clears the
 * other defaults. AddressManager then adds or edits the address behind a progress dialog,
 * finishing on success and showing an alert on failure. setUpViews must run before setListeners,
 * because setListeners picks create or update by whether an address was loaded.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.AddressListAdapter;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.DeliveryArea;
import com.selvoto.gecart.models.DeliveryCity;
import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.utilities.Utilities;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class AddressNewActivity extends AppCompatActivity {

    private EditText mNameTextView;
    private EditText mMobileTextView;
    private EditText mAddress1TextView;
    private AutoCompleteTextView mPanchayathTextView;
    private AutoCompleteTextView mAreaTextView;
    private TextView mMapTextView;
    private Button mAddressSaveButton;
    /**
     * Request code matched in onActivityResult to recognise the result coming back from
     * MapsActivity.
     */
    static final int PICK_PLACE_REQUEST = 2;
    /**
     * The chosen location, taken from the edited address or from a map pick and read at save time;
     * this class sets mMapTextView's text only together with this field.
     */
    private Place mPlace;
    /**
     * Null while creating; set only when setUpViews loads an existing address, which selects the
     * update handler in setListeners.
     */
    private Address address;
    /**
     * 0, the getIntExtra default, means a new address is being created.
     */
    private int editingAddressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
        initViews();
        setUpViews();
        setListeners();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")) {
            Toast.makeText(this, "Login to add new address", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void init() {
        editingAddressId = getIntent().getIntExtra(AddressListAdapter.SELECTED_ADDRESS_ID, 0);
    }

    private void initViews() {
        mNameTextView = findViewById(R.id.nameTextView);
        mMobileTextView = findViewById(R.id.mobileTextView);
        mAddress1TextView = findViewById(R.id.address1TextView);
        mPanchayathTextView = findViewById(R.id.panchayathSpinner);
        mAreaTextView = findViewById(R.id.areaSpinner);
        mAddressSaveButton = findViewById(R.id.addressSaveButton);
        mMapTextView = findViewById(R.id.mapTextView);
    }

    private void setUpCityListView() {
        List<DeliveryCity> cities = OrderManager.getInstance().getDeliveryCities();
        ArrayAdapter<DeliveryCity> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, cities);
        mPanchayathTextView.setAdapter(adapter);
        // A null key listener stops typing, so the city can only be chosen from the dropdown.
        mPanchayathTextView.setKeyListener(null);
        mPanchayathTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyBoard(AddressNewActivity.this);
                mPanchayathTextView.showDropDown();
            }
        });
        mPanchayathTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden on any focus change, but the dropdown opens only when
                // focus is gained.
                Utilities.hideKeyBoard(AddressNewActivity.this);
                if (hasFocus) {
                    mPanchayathTextView.showDropDown();
                }
            }
        });
        mPanchayathTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every city text change rebuilds the area list and clears the area. This also
                // fires when setUpViews sets the city programmatically.
                setUpAreaListView();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setUpAreaListView() {
        String cityName = mPanchayathTextView.getText().toString();
        // Looked up by the displayed name; an empty or unknown name gives null, which leads to an
        // empty area list.
        DeliveryCity selectedCity = OrderManager.getInstance().getDeliveryCity(cityName);
        List<DeliveryArea> areas;
        if (selectedCity == null) {
            areas = new ArrayList<>();
        } else {
            areas = selectedCity.areas;
        }
        ArrayAdapter<DeliveryArea> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, areas);
        // Clears any earlier area, because it may not belong to the newly chosen city.
        mAreaTextView.setText("");
        mAreaTextView.setAdapter(adapter);
        // Like the city field, the area can only be picked from its dropdown.
        mAreaTextView.setKeyListener(null);
        mAreaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyBoard(AddressNewActivity.this);
                mAreaTextView.showDropDown();
            }
        });
        mAreaTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utilities.hideKeyBoard(AddressNewActivity.this);
                if (hasFocus) {
                    mAreaTextView.showDropDown();
                }
            }
        });
    }

    private void setUpViews() {
        setUpCityListView();
        setUpAreaListView();
        if (editingAddressId != 0) {
            Address currentAddress = AddressManager.getInstance().getAddressWithId(editingAddressId);

            // If the id is not found, the form stays blank and address stays null, so saving
            // creates a new address instead.
            if (currentAddress == null) return;
            address = currentAddress;
            double lat = currentAddress.getLatitude();
            double lng = currentAddress.getLongitude();
            // Uses the same display-text format as onActivityResult, so the map field shows
            // coordinates either way.
            mPlace = new Place(lat, lng, "Latitude: " + lat + ", Longitude: " + lng);
            mMapTextView.setText(mPlace.name);
            mNameTextView.setText(currentAddress.getName());
            mMobileTextView.setText(currentAddress.getMobile());
            mAddress1TextView.setText(currentAddress.getAddressLine1());
            // The city must be set before the area: false only suppresses filtering, and the text
            // watcher still runs setUpAreaListView, which would clear an area set earlier.
            mPanchayathTextView.setText(currentAddress.getAddressLine2(), false);
            mAreaTextView.setText(currentAddress.getCity(), false);
            mAddressSaveButton.setText("UPDATE");
        }
    }


    private void setListeners() {
        mMapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMap();
            }
        });
        // The handler is chosen once, at setup; loading an address later would not switch it to
        // update.
        if (address == null) {
            mAddressSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkForInvalidInputs()) {
                        return;
                    }

                    // The default reset and the field writes share one transaction; the new
                    // address is marked default, so it replaces the previous default.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    AddressManager.getInstance().resetDefaultAddress();
                    Address address = new Address();
                    address.setName(mNameTextView.getText().toString());
                    address.setMobile(mMobileTextView.getText().toString());
                    address.setAddressLine1(mAddress1TextView.getText().toString());
                    address.setAddressLine2(mPanchayathTextView.getText().toString());
                    address.setCity(mAreaTextView.getText().toString());
                    // Pincode and district are fixed strings here, not read from the form.
                    address.setPincode("691602");
                    address.setDistrict("Kollam");
                    address.setLatitude(mPlace.latitude);
                    address.setLongitude(mPlace.longitude);
                    address.setDefault(true);
                    realm.commitTransaction();
                    // Shown only after the local transaction commits, and dismissed in both
                    // callbacks.
                    ProgressDialogManager.getInstance(AddressNewActivity.this).setProgressMessage("Saving your new address, Please wait").show();
                    // Completion arrives through the listener: success closes the form, while
                    // failure shows the reason and keeps the form open for another try.
                    AddressManager.getInstance().addAddress(address, new AddressManager.AddressCRUDListener() {
                        @Override
                        public void addressCRUDSuccess() {
                            ProgressDialogManager.getInstance(AddressNewActivity.this).dismiss();
                            finish();
                        }

                        @Override
                        public void addressCRUDFailed(String reason) {
                            ProgressDialogManager.getInstance(AddressNewActivity.this).dismiss();
                            new AlertDialog.Builder(AddressNewActivity.this)
                                    .setTitle("Error")
                                    .setMessage(reason)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        // The OK button only closes the dialog; the form keeps its
                                        // input.
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create().show();
                        }
                    }, AddressNewActivity.this);
                }
            });
        } else {
            mAddressSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkForInvalidInputs()) {
                        return;
                    }

                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    AddressManager.getInstance().resetDefaultAddress();
                    address.setName(mNameTextView.getText().toString());
                    address.setMobile(mMobileTextView.getText().toString());
                    address.setAddressLine1(mAddress1TextView.getText().toString());
                    address.setAddressLine2(mPanchayathTextView.getText().toString());
                    address.setCity(mAreaTextView.getText().toString());
                    address.setPincode("691602");
                    address.setDistrict("Kollam");
                    address.setLatitude(mPlace.latitude);
                    address.setLongitude(mPlace.longitude);
                    // As a new address does, the edited one replaces the default just cleared.
                    address.setDefault(true);
                    realm.commitTransaction();
                    ProgressDialogManager.getInstance(AddressNewActivity.this).setProgressMessage("Updating you address, Please wait").show();
                    // copyFromRealm hands editAddress a detached copy of the managed address,
                    // which it can use outside this Realm transaction.
                    AddressManager.getInstance().editAddress(realm.copyFromRealm(address), new AddressManager.AddressCRUDListener() {
                        @Override
                        public void addressCRUDSuccess() {
                            ProgressDialogManager.getInstance(AddressNewActivity.this).dismiss();
                            finish();
                        }

                        @Override
                        public void addressCRUDFailed(String reason) {
                            ProgressDialogManager.getInstance(AddressNewActivity.this).dismiss();
                            new AlertDialog.Builder(AddressNewActivity.this)
                                    .setTitle("Error")
                                    .setMessage(reason)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create().show();
                        }
                    }, AddressNewActivity.this);
                }
            });

        }
    }

    private void launchMap() {
        Intent intent = new Intent(this, MapsActivity.class);
        // A previous location is sent only when the map field has text, so the map can open on the
        // earlier pick; otherwise IS_PLACE_SELECTED is left out.
        if (!mMapTextView.getText().toString().equals("")) {
            intent.putExtra("SELECTED_PLACE_LON", mPlace.longitude);
            intent.putExtra("SELECTED_PLACE_LAT", mPlace.latitude);
            intent.putExtra("IS_PLACE_SELECTED", true);
        }
        startActivityForResult(intent, PICK_PLACE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PLACE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Missing extras read as 0.
                double pickedLat = data.getExtras().getDouble("SELECTED_PLACE_LAT", 0);
                double pickedLng = data.getExtras().getDouble("SELECTED_PLACE_LON", 0);

                // A zero latitude or longitude counts as no pick, leaving mPlace and the map text
                // unchanged.
                if (0 == pickedLat || 0 == pickedLng)
                    return;

                mPlace = new Place(pickedLat, pickedLng, "Latitude: " + pickedLat + ", Longitude: " + pickedLng);
                mMapTextView.setText(mPlace.name);

            }
        }
    }

    /**
     * Returns true when a field is invalid. Fields are checked in order and the first failure gets
     * the error and focus; for example, a filled name with mobile "98765" fails the length check,
     * so the mobile field is marked.
     */
    private boolean checkForInvalidInputs() {
        if (mNameTextView.getText().toString().equals("")) {
            mNameTextView.setError("Please enter your name");
            mNameTextView.requestFocus();
            return true;
        } else if (mMobileTextView.getText().toString().equals("")) {
            mMobileTextView.setError("Please enter phone number");
            mMobileTextView.requestFocus();
            return true;
        } else if (mMobileTextView.getText().length() != 10) {
            mMobileTextView.setError("Enter 10 digit phone number");
            mMobileTextView.requestFocus();
            return true;
        } else if (mAddress1TextView.getText().toString().equals("")) {
            mAddress1TextView.setError("Please enter your house name");
            mAddress1TextView.requestFocus();
            return true;
        } else if (mPanchayathTextView.getText().toString().equals("")) {
            mPanchayathTextView.setError("Please select your city");
            mPanchayathTextView.requestFocus();
            return true;
        } else if (mAreaTextView.getText().toString().equals("")) {
            mAreaTextView.setError("Please select your area");
            mAreaTextView.requestFocus();
            return true;
        } else if (mMapTextView.getText().toString().equals("")) {
            mMapTextView.setError("Please choose your Google map location");
            mMapTextView.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds a location's coordinates and the text shown for it in the map field.
     */
    class Place {
        double latitude;
        double longitude;
        String name;

        Place(double latitude, double longitude, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
        }
    }
}
