/*
 * Home screen: lists the shop's categories and leads to items, search, cart, orders, addresses,
 * sharing and login or logout. onStart registers for category changes and refreshes the shop's
 * data; it is public because SharedPreferenceManager reruns it after an invalid token.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.managers.ShopManager;
import com.selvoto.gecart.models.db.Category;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.UserInfoResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Is ItemManager's category listener only from onStart to onStop, so category changes that come
 * while the screen is stopped show up only after the next onStart registers it again.
 */
public class MainActivity extends AppCompatActivity implements ItemManager.NotificationListenerCategory {

    /**
     * Kept as a field because the search action uses it as the shared element of the scene
     * transition.
     */
    private Toolbar toolbar;
    private RecyclerView mCategoryRecyclerView;
    /**
     * Created in onCreate through setupViews, before onStart registers for categories, so
     * categoryListChanged always finds it set.
     */
    private CategoryListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        // Must come before showCustomer, which calls getSupportActionBar and would get null
        // without a support action bar set here.
        setSupportActionBar(toolbar);

        // initViews must run first, because setupViews uses the RecyclerView it finds.
        initViews();
        setupViews();
    }

    /**
     * Public so that SharedPreferenceManager.invalidTokenDetected can rerun it once the session is
     * cleared; a second registration of the category listener is ignored by ItemManager.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The adapter exists already: ItemManager sends the cached categories at once.
        ItemManager.getInstance().addCategoryListener(this);
        // Every start asks ItemManager, ShopManager and OrderManager to refresh, so each return to
        // this screen requests the shop's data again.
        ItemManager.getInstance().sync(this);
        ShopManager.getInstance().refreshShopDetails(this);
        OrderManager orderManager = OrderManager.getInstance();
        orderManager.refreshDeliveryTimeSlots(this);
        orderManager.refreshCutTypes(this);
        orderManager.refreshDeliveryCities(this);
        orderManager.refreshDeliveryTypes(this);

        // Login state can change on other screens, so the subtitle and menu are redone on each
        // start; invalidateOptionsMenu makes onPrepareOptionsMenu run again.
        showCustomer();
        invalidateOptionsMenu();
        if (isLoggedIn()) {
            // The customer's profile is fetched from the server only when a token is stored.
            APIManager.getApiService(this).getUserInfo()
                    .enqueue(new CustomRetrofitCallback<UserInfoResponseModel>(this) {
                        @Override
                        public void success(APIBaseResponseModel response) {
                            // success is given the base response type, so it is cast back to the
                            // type this call was made with.
                            UserInfoResponseModel model = (UserInfoResponseModel) response;
                            // The customer is stored first, so showCustomer then reads the fresh
                            // name for the subtitle.
                            SharedPreferenceManager.getInstance().storeCustomer(model.getData(), MainActivity.this);
                            showCustomer();
                        }

                        @Override
                        public void error(String message) {
                            // The stored customer stays; an invalid token is handled by the
                            // callback itself.
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so a stopped screen is no longer told about
        // category changes.
        ItemManager.getInstance().removeCategoryListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the login and logout items is visible, chosen by the same token check
        // that sets the subtitle.
        boolean loggedIn = isLoggedIn();
        menu.findItem(R.id.action_login).setVisible(!loggedIn);
        menu.findItem(R.id.action_logout).setVisible(loggedIn);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // Same shared-element name as the other screens that open the search.
                startActivity(new Intent(this, ItemsSearchActivity.class),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this, toolbar, "searchToolBar").toBundle());
                return true;
            case R.id.action_cart:
                startActivity(new Intent(this, CartActivity.class));
                return true;
            case R.id.action_my_orders:
                startActivity(new Intent(this, OrderListActivity.class));
                return true;
            case R.id.action_my_addresses:
                startActivity(new Intent(this, AddressListActivity.class));
                return true;
            case R.id.action_share:
                // Plain text with the share message goes through a chooser, so the user picks the
                // app that sends it.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_MESSAGE);
                startActivity(Intent.createChooser(shareIntent, "Share"));
                return true;
            case R.id.action_login:
                // Registration's "continue without login" opens a new home screen, so this one
                // closes rather than stay below it.
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                return true;
            case R.id.action_logout:
                logout();
                return true;
        }
        // Items not handled above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void categoryListChanged(List<Category> newList) {
        // The adapter keeps this list object itself rather than a copy.
        mAdapter.setDataSet(newList);
    }

    private void initViews() {
        mCategoryRecyclerView = findViewById(R.id.categoryRecyclerView);
    }

    private void setupViews() {
        mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CategoryListAdapter();
        mCategoryRecyclerView.setAdapter(mAdapter);
    }

    private boolean isLoggedIn() {
        // A customer counts as logged in when the stored perishable token is not empty.
        return !SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("");
    }

    private void showCustomer() {
        if (isLoggedIn()) {
            // Assumes a customer was stored together with the token; the subtitle reads "Hi "
            // followed by the customer's name.
            getSupportActionBar().setSubtitle("Hi " + SharedPreferenceManager.getInstance().getCustomer(this).getName());
        } else {
            // A null subtitle removes it from the toolbar.
            getSupportActionBar().setSubtitle(null);
        }
    }

    private void logout() {
        // The dialog stays up until loggedOut dismisses it, and both callbacks below call
        // loggedOut.
        ProgressDialogManager.getInstance(this).setProgressMessage("Logging out...").show();
        APIManager.getApiService(this).removeAuthToken()
                .enqueue(new CustomRetrofitCallback<APIBaseResponseModel>(this) {
                    @Override
                    public void success(APIBaseResponseModel response) {
                        loggedOut();
                    }

                    @Override
                    public void error(String message) {
                        // A token the server no longer knows still ends the session here.
                        loggedOut();
                    }
                });
    }

    private void loggedOut() {
        // Dismisses the dialog that logout showed.
        ProgressDialogManager.getInstance(null).dismiss();
        // Cart and stored session are cleared before the screen is refreshed, so showCustomer and
        // onPrepareOptionsMenu then find no token.
        CartManager.getInstance(this).clearCart();
        SharedPreferenceManager.getInstance().clearSharedPreferences(this);
        showCustomer();
        invalidateOptionsMenu();
        Toast.makeText(this, "Logged out", Toast.LENGTH_SHORT).show();
    }

    private class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

        /**
         * Starts empty, so getItemCount is 0 and no rows show until the first category list
         * arrives.
         */
        private List<Category> mDataSet = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layout_category, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Declared final because the click listener below captures it.
            final Category category = mDataSet.get(position);
            holder.mCategoryNameTextView.setText(category.getName());
            // A new listener is set on each bind, so a recycled row opens the category now bound
            // to it, not one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ItemsActivity.class);
                    // ItemsActivity receives the category's model id under SELECTED_CATEGORY.
                    intent.putExtra("SELECTED_CATEGORY", category.getModelId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        void setDataSet(List<Category> data) {
            mDataSet = data;
            // Every row is rebound, since no finer change is known.
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mCategoryNameTextView;

            ViewHolder(View itemView) {
                super(itemView);
                // Found once per holder, so binding a row does not search its views again.
                mCategoryNameTextView = itemView.findViewById(R.id.categoryNameTextView);
            }
        }
    }
}
