/*
 * Shows one product category as swipeable tabs, one per sub-category, with a cart summary bar
 * below them. onCreate reads the category id from the launching intent and builds the pager and
 * tabs from ItemManager's sub-categories. It then wires the cart list and its button in the order
 * initViews, setupViews, setListeners, because each step uses views that the one before looked up.
 * While the activity is resumed and a login token is stored, it listens to CartManager, and each
 * cartChanged call rewrites the count, amount, list and button state.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.CartItemsListAdapter;
import com.selvoto.gecart.adapters.ItemCategoryPagerAdapter;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.Category;
import com.selvoto.gecart.models.db.SubCategory;
import com.selvoto.gecart.utilities.Utilities;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the cart listener so CartManager can push the current cart into the summary bar; the
 * latest cart pushed is kept in cart.
 */
public class ItemsActivity extends AppCompatActivity implements CartManager.NotificationListenerCart {


    private RecyclerView mRecyclerView;
    private TextView mCartItemsCountTextView, mCartAmountTextView;
    private Button mCheckOutButton;
    // Provides a fragment for each sub-category of the selected category.
    private ItemCategoryPagerAdapter mSectionsPagerAdapter;

    // The {@link ViewPager} that will host the section contents.
    private ViewPager mViewPager;
    private Cart cart;
    private RecyclerView.LayoutManager mLayoutManager;
    private CartItemsListAdapter mAdapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);

        // 0 is both the default when the SELECTED_CATEGORY extra is absent and the rejected value,
        // so a launch without a category closes the activity at once; the return keeps the rest of
        // setup from running.
        int categoryId = getIntent().getIntExtra("SELECTED_CATEGORY", 0);
        if (categoryId == 0){
            finish();
            return;
        }
        ItemManager itemManager = ItemManager.getInstance();

        Category category = itemManager.getCategoryWithId(categoryId);

        // Set up the toolbar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(category.getName());

        List<SubCategory> subCategories = itemManager.getSubCategories(category);

        if (subCategories.size() <= 0){
           Toast.makeText(this, "No sub-category found in " + category.getName() + " Category", Toast.LENGTH_SHORT).show();
           finish();
        }

        // Create the adapter that will return a fragment for each sub-category.
        mSectionsPagerAdapter = new ItemCategoryPagerAdapter(getSupportFragmentManager(), subCategories);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page and keeps tab selection and swiping
        // in step.
        tabLayout.setupWithViewPager(mViewPager);

        initViews();
        setupViews();
        setListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cart listener is registered only when a non-empty perishable token is stored, which
        // LoginActivity does after a successful login.
        SharedPreferenceManager manager = SharedPreferenceManager.getInstance();
        if (!manager.getPerishableToken(this).equalsIgnoreCase("")){
            CartManager.getInstance(this).addCartChangedListener(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removal runs even when onResume skipped registration, so no cart update reaches a paused
        // activity.
        CartManager.getInstance(this).removeCartChangedListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            Intent i = new Intent(this, ItemsSearchActivity.class);
            // The toolbar is shared under the transition name searchToolBar, so the search
            // screen's toolbar must carry the same name for the animation to link the two.
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this, toolbar, "searchToolBar").toBundle();
            startActivity(i, bundle);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {

        mRecyclerView = findViewById(R.id.cartRecyclerView);
        mCartItemsCountTextView =  findViewById(R.id.cartItemsCountTextView);
        mCartAmountTextView = findViewById(R.id.cartAmountTextView);
        mCheckOutButton = findViewById(R.id.checkoutButton);
    }


    private void setupViews(){
        // A fixed size lets the list skip re-measuring its own bounds each time cartChanged swaps
        // the data set.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CartItemsListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The button opens the cart screen rather than checking out; its enabled state is set by
        // cartChanged.
        mCheckOutButton.setText("My Cart");
    }

    private void setListeners(){
        mCheckOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ItemsActivity.this, CartActivity.class));

            }
        });
    }

    @Override
    public void cartChanged(Cart cart) {
        this.cart = cart;
        // Null and empty carts take the same path. With 3 items the bar shows 3 and the payable
        // amount and enables the button. With 0 items or no cart it shows 0 and a zero amount,
        // disables the button and clears the list.
        if (cart != null && cart.getCartItems().size() != 0){
            int count = cart.getCartItems().size();
            mCartItemsCountTextView.setText(String.valueOf(count));
            mCartAmountTextView.setText(Utilities.getRupeeString(cart.getAmountPayable()));
            mCheckOutButton.setEnabled(true);
            mAdapter.setDataSet(cart.getCartItems());
        }
        else {
            mCartItemsCountTextView.setText("0");
            mCartAmountTextView.setText(Utilities.getRupeeString("0.0"));
            mCheckOutButton.setEnabled(false);
            mAdapter.setDataSet(new ArrayList<>());
        }
    }
}
