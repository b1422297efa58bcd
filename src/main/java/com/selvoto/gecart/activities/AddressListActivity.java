/*
 * Shows the signed-in user's saved addresses in an expandable list, one group per address, and
 * makes the address whose group is expanded the default. Intent extras about the cart origin and
 * the preferred time slot, payment and delivery options are read once in init and passed straight
 * to AddressListAdapter. The activity registers with the AddressManager singleton in onCreate and
 * unregisters in onDestroy. While registered, addressListChanged replaces the list held by both
 * the activity and the adapter, and switches between the list and the empty-state text.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.AddressListAdapter;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.db.Address;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.Realm;

import java.util.List;

public class AddressListActivity extends AppCompatActivity implements AddressManager.NotificationListenerAddress {
    /**
     * Intent extra key; its boolean is passed to the adapter as fromCart, false when absent.
     */
    public static final String FROM_CART = "FROM_CART";
    private List<Address> addresses;
    private FloatingActionButton fab;
    private ExpandableListView expListView;
    private TextView textNoAddress;
    private AddressListAdapter listAdapter;
    private boolean fromCart;
    /**
     * Stays -1 when the caller passed no PREFERRED_TIME_SLOT extra.
     */
    private int preferredTimeSlot;
    private String preferredPaymentOption;
    private String preferredDeliveryOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Order matters: init reads the extras before setUpViews builds the adapter, and initViews
        // finds the views before setUpViews and setListeners use them.
        init();
        initViews();
        setUpViews();
        setListeners();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered last, so listAdapter and expListView already exist when AddressManager first
        // calls addressListChanged.
        AddressManager.getInstance().addAddressListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty perishable token is treated as signed out; because the check runs on every
        // resume, signing out elsewhere closes this screen when the user comes back.
        if (SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")) {
            Toast.makeText(this, "Login to see your address List", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AddressManager.getInstance().removeAddressListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu selection is passed on to the superclass.
        return true;
    }

    private void init() {
        fromCart = getIntent().getBooleanExtra(FROM_CART, false);
        preferredTimeSlot = getIntent().getIntExtra(OrderNoteActivity.PREFERRED_TIME_SLOT, -1);
        preferredPaymentOption = getIntent().getStringExtra(OrderNoteActivity.PREFERRED_PAYMENT_OPTION);
        preferredDeliveryOption = getIntent().getStringExtra(OrderNoteActivity.PREFERRED_DELIVERY_OPTION);
    }

    private void initViews() {
        fab = findViewById(R.id.fab);
        expListView = findViewById(R.id.addressListView);
        textNoAddress = findViewById(R.id.tvNoAddress);
    }


    private void setUpViews() {
        addresses = AddressManager.getInstance().getAddressList();
        listAdapter = new AddressListAdapter(this, addresses, fromCart, preferredTimeSlot, preferredPaymentOption, preferredDeliveryOption);
        expListView.setAdapter(listAdapter);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Puts the group indicator between 70dp and 10dp from the right edge; for example, width
        // 1080px at density 3 gives bounds 870 to 1050.
        expListView.setIndicatorBounds(width - getPixelFromDips(70), width - getPixelFromDips(10));
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group so only one stays open; it starts at 0, so
            // expanding group 0 first changes no default.
            int previousGroup = 0;

            @Override
            public void onGroupExpand(final int groupPosition) {
                if (groupPosition != previousGroup) {
                    expListView.collapseGroup(previousGroup);
                    previousGroup = groupPosition;
                    // Clearing every default and then setting the chosen one happens in a single
                    // Realm write transaction, so observers never see two defaults.
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            AddressManager.getInstance().resetDefaultAddress();
                            addresses.get(groupPosition).setDefault(true);
                        }
                    });
                }
            }
        });

    }

    public int getPixelFromDips(float dips) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast to round to the nearest pixel; for example, 70dp at density
        // 2.75 gives 192.5 + 0.5, which is 193.
        return (int) (dips * scale + 0.5f);
    }

    private void setListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddressListActivity.this, AddressNewActivity.class));
            }
        });
    }

    @Override
    public void addressListChanged(List<Address> addresses) {
        this.addresses = addresses;
        listAdapter.setAddresses(addresses);
        if (addresses.size() == 0) {
            expListView.setVisibility(View.GONE);
            textNoAddress.setVisibility(View.VISIBLE);
        } else {
            // Only a list with a group 0 expands it; the expand listener reads that address.
            expListView.expandGroup(0);
            expListView.setVisibility(View.VISIBLE);
            textNoAddress.setVisibility(View.GONE);
            // Starts at 1 so that group 0 stays expanded.
            for (int i = 1; i < addresses.size(); i++) {
                expListView.collapseGroup(i);
            }
        }
    }
}
