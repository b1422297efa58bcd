/*
 * Shows the signed-in user's cart as a list with a price breakdown, and leads on to checkout or to
 * choosing a delivery type. onCreate finds the views, builds the RecyclerView around a
 * CartItemsListAdapter, wires the click listeners and registers the activity with the CartManager
 * singleton. From then on every cart update arrives through cartChanged, which refills the list
 * and recomputes every amount label. onResume closes the screen when no perishable token is
 * stored, and otherwise asks CartManager to drop unavailable items. The listener registered in
 * onCreate is removed only in onDestroy, so the two calls must stay paired.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.CartItemsListAdapter;
import com.selvoto.gecart.dialogs.DeliveryTypeDialog;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.DeliveryType;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.utilities.Utilities;

import java.util.ArrayList;

/**
 * Implements CartManager.NotificationListenerCart so that CartManager can push the current Cart,
 * or null, into cartChanged.
 */
public class CartActivity extends AppCompatActivity implements CartManager.NotificationListenerCart {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created once in setupViews and never replaced; cartChanged only swaps its data set.
     */
    private CartItemsListAdapter mAdapter;
    private TextView mCartItemsCountTextView;
    private TextView mCartAmountTextView;
    /**
     * Holds the formatted threshold of the resolved delivery type; it is not rewritten when no
     * delivery type can be resolved or the cart is empty.
     */
    private TextView mDeliveryThresholdInfoTextView;
    private Button mCheckOutButton;
    private TextView mTotalAmountTextView;
    private TextView mDeliveryChargeTextView;
    private TextView mOrderDiscountTextView;
    private TextView mRoundOffAmountTextView;
    private TextView mNetPayableAmountTextView;
    private ImageView mSmallMenuImageView;
    /**
     * Shows the resolved delivery type name, or three dashes when none resolves, and opens
     * DeliveryTypeDialog when tapped.
     */
    private TextView tvDeliveryType;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        initViews();
        setupViews();
        setListeners();
        // Registration comes after initViews and setupViews because cartChanged writes straight
        // into the views and the adapter.
        CartManager.getInstance(CartActivity.this).addCartChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty perishable token is treated as logged out, so the screen shows a toast and
        // finishes instead of showing a cart.
        if (SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")){
            Toast.makeText(CartActivity.this,"Login to see your cart",Toast.LENGTH_SHORT).show();
            finish();
        }
        // Runs on every resume, so returning from another screen prunes unavailable items again;
        // any resulting change reaches the views through cartChanged.
        CartManager.getInstance(CartActivity.this).removeUnAvailableItemsFromCart(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call CartManager would keep a reference to the destroyed activity and keep
        // calling cartChanged on it.
        CartManager.getInstance(CartActivity.this).removeCartChangedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Up navigation finishes the activity; break then falls through to the superclass call
            // below rather than returning true.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                Intent searchIntent = new Intent(CartActivity.this, ItemsSearchActivity.class);
                // The toolbar is handed to the search screen under the transition name
                // searchToolBar, so both screens must use that same name for the shared-element
                // animation.
                startActivity(searchIntent,ActivityOptionsCompat.makeSceneTransitionAnimation(CartActivity.this,
                        toolbar,"searchToolBar").toBundle());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.cartRecyclerView);
        mSmallMenuImageView = findViewById(R.id.small_menu_image_view);
        mCartItemsCountTextView = findViewById(R.id.cartItemsCountTextView);
        mCartAmountTextView = findViewById(R.id.cartAmountTextView);
        mDeliveryThresholdInfoTextView = findViewById(R.id.delivery_threshold_info);
        mCheckOutButton = findViewById(R.id.checkoutButton);
        mTotalAmountTextView = findViewById(R.id.totalAmountTextView);
        mDeliveryChargeTextView = findViewById(R.id.deliveryChargeTextView);
        mOrderDiscountTextView = findViewById(R.id.orderDiscountTextView);
        mRoundOffAmountTextView = findViewById(R.id.roundOffAmountTextView);
        mNetPayableAmountTextView = findViewById(R.id.netPayableAmountTextView);
        tvDeliveryType = findViewById(R.id.tvDeliveryType);
    }

    private void setupViews() {
        mSmallMenuImageView.setVisibility(View.GONE);
        // The list's own size does not change with its contents, which lets RecyclerView skip
        // relayout when the adapter data changes.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(CartActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CartItemsListAdapter(CartActivity.this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListeners() {
        mCheckOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reachable only while the button is enabled, and cartChanged enables it only for
                // a non-empty cart.
                startActivity(new Intent(CartActivity.this, OrderNoteActivity.class));
            }
        });


        tvDeliveryType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeliveryTypeDialog(v.getContext()).show();
            }
        });
    }

    @Override
    public void cartChanged(Cart cart) {
        // A null cart and a cart with no items are handled alike: the count is zero, every amount
        // is zero, the list is empty and checkout is disabled.
        if (cart == null || cart.getCartItems().size() == 0) {
            mCartItemsCountTextView.setText("0");
            mCartAmountTextView.setText(Utilities.getRupeeString("0.0"));
            mCheckOutButton.setEnabled(false);
            mAdapter.setDataSet(new ArrayList<>());
            mTotalAmountTextView.setText(Utilities.getRupeeString("0.0"));
            mOrderDiscountTextView.setText(Utilities.getRupeeString("0.0"));
            mRoundOffAmountTextView.setText(Utilities.getRupeeString("0.0"));
            mNetPayableAmountTextView.setText(Utilities.getRupeeString("0.0"));
            mDeliveryChargeTextView.setText(Utilities.getRupeeString("0.0"));
        } else {
            Float deliveryCharge = 0.0f;
            // Looks up the delivery type stored on the cart; if the id does not resolve,
            // CartManager picks a default for the cart, and that can still be null.
            DeliveryType deliveryType = OrderManager.getInstance().getDeliveryType(cart.getDeliveryTypeId());
            if (deliveryType == null) {
                deliveryType = CartManager.getInstance(this).setDefaultDeliveryType(cart);
            }
            if (deliveryType != null) {
                // Fills the threshold into the delivery_threshold_info format string.
                String deliveryInfoText = String.format(getString(R.string.delivery_threshold_info), deliveryType.deliveryThreshold);
                mDeliveryThresholdInfoTextView.setText(deliveryInfoText);

                // Delivery is charged only below the threshold
                if (cart.getAmountPayable() < deliveryType.deliveryThreshold) {
                    // For example, with a threshold of 500, a charge of 40 and 420 payable, 40 is
                    // charged and the net shown is 460; at 500 or more payable the charge stays 0.
                    deliveryCharge = deliveryType.deliveryCharge;
                }
                tvDeliveryType.setText(deliveryType.name);
            } else {
                tvDeliveryType.setText("---");
            }
            mCartItemsCountTextView.setText(String.valueOf(cart.getCartItems().size()));
            // Adds the rounded amount back onto the payable amount; for example, 420 payable with
            // a rounded amount of 0.4 shows 420.4 here.
            mCartAmountTextView.setText(Utilities.getRupeeString(cart.getAmountPayable() + cart.getRoundedAmount()));
            mCheckOutButton.setEnabled(true);
            mAdapter.setDataSet(cart.getCartItems());
            // Item total less the item-level discount; the order-level offer discount is shown
            // separately in the next row.
            mTotalAmountTextView.setText(Utilities.getRupeeString(cart.getTotalAmount() - cart.getTotalDiscount()));
            mOrderDiscountTextView.setText(Utilities.getRupeeString(cart.getOfferDiscountAmount()));
            // Negated so that the same rounded amount added back in the cart amount row appears
            // here as a deduction, e.g. 0.4 is shown as -0.4.
            mRoundOffAmountTextView.setText(Utilities.getRupeeString(-cart.getRoundedAmount()));
            // Net payable is the cart's payable amount plus the delivery charge chosen above, or
            // plus zero when no delivery type resolved.
            mNetPayableAmountTextView.setText(Utilities.getRupeeString(cart.getAmountPayable() + deliveryCharge));
            mDeliveryChargeTextView.setText(Utilities.getRupeeString(deliveryCharge));
        }

    }
}
