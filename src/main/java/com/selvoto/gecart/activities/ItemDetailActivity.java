/*
 * Shows one catalogue item, looked up from the ITEM_ID intent extra, with an image carousel, its
 * price, a struck-through MRP, cut-type chips and buttons to add, increase or reduce it in the
 * cart. onCreate loads the item and finishes at once if it cannot be found. onResume reloads the
 * cut types, redraws the chips from the current cart and, for a logged-in user, registers for
 * CartManager notifications, which onPause removes. Button presses go through CartManager, and the
 * resulting cartChanged call pushes the selected cut type back to CartManager and refreshes the
 * status text and buttons. mSelectedCutType is shared by chip taps, chip redraws and the add
 * buttons, which refuse to add while a required cut type is unset.
 */
package com.selvoto.gecart.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import cn.lightsky.infiniteindicator.IndicatorConfiguration;
import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.Page;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.CutType;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.utilities.PicassoLoader;
import com.selvoto.gecart.utilities.Utilities;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CartManager.NotificationListenerCart, but receives updates only between onResume and
 * onPause, and only while a token is stored.
 */
public class ItemDetailActivity extends AppCompatActivity implements CartManager.NotificationListenerCart {

    /**
     * Set in init; every later method dereferences it, so nothing past init runs while it is null.
     */
    private Item item;
    private InfiniteIndicator mAnimCircleIndicator;
    private AppCompatTextView mItemDescriptionTextView;
    private AppCompatTextView mCartStatusTextView;
    private AppCompatTextView mItemPriceTextView;
    private AppCompatTextView mItemMrpTextView;
    private LinearLayout mItemMrpTextViewParent;
    private AppCompatButton mAddToCartActionButton;
    private AppCompatButton mAddOneMoreToCartActionButton;
    private AppCompatButton mReduceOneFromCartActionButton;
    private ChipCloud mChipCloud;
    private ChipCloud.Configure mChipcloudConfig;
    /**
     * Chip index i maps to element i of this list, because updateMarkedCutTypes adds one chip per
     * element in list order.
     */
    private List<CutType> mCutTypes;
    /**
     * Stays null until a chip is tapped or a redraw finds the cut type already chosen on this
     * item's cart entry; once set, a redraw never clears it.
     */
    private CutType mSelectedCutType;
    private LinearLayout mCutTypeViewParent;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // init fails when the extra is missing or no item has that id; the activity then finishes
        // without touching any view.
        if (init()) {
            initViews();
            setupViews();
            setListeners();

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel animates only while the screen is in the foreground and is stopped again in
        // onPause.
        mAnimCircleIndicator.start();
        // Cut types are fetched again before the chips are rebuilt, so the chip order matches the
        // list the chip listener indexes into.
        initCutTypes();
        updateMarkedCutTypes();
        String token = SharedPreferenceManager.getInstance().getPerishableToken(this);
        // With no token, no listener is added and the status keeps the not-in-cart text set in
        // setupViews.
        if (!token.equalsIgnoreCase("")){
            CartManager.getInstance(ItemDetailActivity.this).addCartChangedListener(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mAnimCircleIndicator.stop();
        // Removal runs even when nothing was registered in onResume.
        CartManager.getInstance(ItemDetailActivity.this).removeCartChangedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                Intent searchIntent = new Intent(ItemDetailActivity.this, ItemsSearchActivity.class);
                startActivity(searchIntent,ActivityOptionsCompat.makeSceneTransitionAnimation(ItemDetailActivity.this,
                        toolbar,"searchToolBar").toBundle());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean init() {
        // 0 is the default when the extra is absent, so an id of 0 is treated as missing.
        int itemId = getIntent().getIntExtra(ItemManager.ITEM_ID, 0);
        if (itemId == 0) {
            return false;
        }
        item = ItemManager.getInstance().getItemWithId(itemId);
        if(item==null){
            return false;
        }
        initCutTypes();
        return true;
    }

    private void initCutTypes() {
        mCutTypes = OrderManager.getInstance().getCutTypes();
    }

    private void initViews() {
        mAnimCircleIndicator = findViewById(R.id.infinite_anim_circle);
        mCartStatusTextView = findViewById(R.id.item_cart_status_text_view);
        mItemDescriptionTextView = findViewById(R.id.item_desc_text_view);
        mItemMrpTextView = findViewById(R.id.item_mrp_text_view);
        mItemMrpTextViewParent = findViewById(R.id.item_mrp_text_view_parent);
        mItemPriceTextView = findViewById(R.id.item_price_text_view);
        mAddToCartActionButton = findViewById(R.id.action_add_to_cart_button_view);
        mAddOneMoreToCartActionButton = findViewById(R.id.action_add_one_more_to_cart_button_view);
        mReduceOneFromCartActionButton = findViewById(R.id.action_reduce_one_from_cart_button_view);
        mChipCloud = findViewById(R.id.chip_cloud);
        mCutTypeViewParent = findViewById(R.id.cut_types_parent);
    }

    private void setupViews() {
        getSupportActionBar().setTitle(item.getName());
        List<Page> pageViews = new ArrayList<>();
        // Builds one carousel page per item image, using the image index as the page id and
        // prefixing a fixed base address to the image path.
        for (int i = 0; i < item.getImages().size(); i++) {
            pageViews.add(new Page(String.valueOf(i),"http://store.example" + item.getImages().get(i).getImageUrl()));
        }
        // Images load through PicassoLoader, the carousel pauses while touched, and the indicator
        // sits at the bottom centre.
        IndicatorConfiguration imageConfig = new IndicatorConfiguration.Builder()
                .imageLoader(new PicassoLoader()).isStopWhileTouch(true).direction(0)
                .position(IndicatorConfiguration.IndicatorPosition.Center_Bottom)
                .build();
        mAnimCircleIndicator.init(imageConfig);
        mAnimCircleIndicator.notifyDataChange(pageViews);

        mItemDescriptionTextView.setText(item.getDescription());
        mItemPriceTextView.setText(Utilities.getRupeeString(item.getPrice()));
        // The MRP row appears only when the item has a positive discount, with the MRP struck
        // through beside the selling price.
        if (item.getDiscount()>0) {
            mItemMrpTextViewParent.setVisibility(View.VISIBLE);
            mItemMrpTextView.setText(item.getMrpString());
            mItemMrpTextView.setPaintFlags(mItemMrpTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mItemMrpTextViewParent.setVisibility(View.GONE);
        }

        // Starts in the not-in-cart state; the real quantity appears with the first cartChanged
        // call.
        setupViewCartDetails(null);
        setupCutTypeOptions();
    }


    private void setupCutTypeOptions() {

        mChipCloud.setChipListener(new ChipListener() {
            @Override
            public void chipSelected(int i) {
                // Relies on chip i and mCutTypes element i being the same cut type; the choice is
                // sent to CartManager at once.
                mSelectedCutType = mCutTypes.get(i);
                updateCutTypeWithCartManager();
            }

            @Override
            public void chipDeselected(int i) {
            }
        });
        updateMarkedCutTypes();
    }


    private void updateCutTypeWithCartManager() {
        if (mSelectedCutType != null) {
            // Attaches the chosen cut type to this item's cart entry through CartManager; when
            // nothing is selected, no call is made.
            CartManager.getInstance(this).setCutTypeToCartItem(item, mSelectedCutType, this);
        }
    }

    private void updateMarkedCutTypes() {
        // Items without cut types hide the whole chip section and never build chips.
        if (!item.getIsCutTypeEnabled()){
            mCutTypeViewParent.setVisibility(View.GONE);
            return;
        }else{
            mCutTypeViewParent.setVisibility(View.VISIBLE);
        }
        // Clears the existing chips first, because this runs on every resume and would otherwise
        // add the chips again each time.
        mChipCloud.removeAllViewsInLayout();
        Cart cart = CartManager.getInstance(this).getCurrentCart();
        // With no current cart the chip area stays empty, so no cut type can be chosen until a
        // cart exists.
        if (cart==null){
            return;
        }
        CartItem cartItem = cart.getCartItemWithItemId(item.getModelId());
        for (int i = 0; i < mCutTypes.size(); i++) {
            CutType cutType = mCutTypes.get(i);
            mChipCloud.addChip(cutType.getName());
            if (cartItem != null) {
                // A chip is preselected only when the item is in the cart with a positive quantity
                // and that cut type is marked on its cart entry; if several match, the last one
                // wins.
                if (cartItem.getQuantity() > 0 && cartItem.isThisCutTypeSelected(cutType)) {
                    mSelectedCutType = cutType;
                    mChipCloud.setSelectedChip(i);
                }
            }
        }
    }

    private void setupViewCartDetails(CartItem cartItem) {
        // A missing cart entry and a quantity of zero or less both count as not in cart, which
        // shows only the single add button.
        if (cartItem == null || cartItem.getQuantity() <= 0) {
            //Enable cart action button
            mCartStatusTextView.setText("This item is not in your cart");
            mCartStatusTextView.setTextColor(getResources().getColor(R.color.red));
            updateActionButtonsVisibility(false);
        } else {
            //enable reduce count button
            if (cartItem.getQuantity() == 1 && !item.getLooseAvailable()) {
                mCartStatusTextView.setText("One unit of this item in your cart already");
                mCartStatusTextView.setTextColor(getResources().getColor(R.color.green));
                updateActionButtonsVisibility(true);
            } else {
                String quantity = Utilities.getQuantityString(cartItem.getQuantity(), item.getLooseAvailable());

                mCartStatusTextView.setText(quantity + " of this item in your cart already");
                mCartStatusTextView.setTextColor(getResources().getColor(R.color.green));
                updateActionButtonsVisibility(true);
            }
        }
    }

    private void setListeners() {
        final Context itemDetailscontext = this;
        mAddToCartActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every cart action first checks with CartManager that the user is logged in for
                // carting.
                if (CartManager.getInstance(itemDetailscontext).isLoggedInForCarting(itemDetailscontext)) {
                    // Adding is blocked until a cut type is chosen whenever the item requires one;
                    // reducing has no such check.
                    if(isCutTypeSelected()){
                        CartManager.getInstance(itemDetailscontext).increaseCartCountExternal(item, itemDetailscontext);
                    }
                }
            }
        });
        mAddOneMoreToCartActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CartManager.getInstance(itemDetailscontext).isLoggedInForCarting(itemDetailscontext)) {
                    if (isCutTypeSelected()) {
                        CartManager.getInstance(itemDetailscontext).increaseCartCountExternal(item, itemDetailscontext);
                    }
                }
            }
        });

        mReduceOneFromCartActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CartManager.getInstance(itemDetailscontext).isLoggedInForCarting(itemDetailscontext)) {
                    // Reducing skips the cut-type check, so a unit can be removed even when no cut
                    // type is selected.
                    CartManager.getInstance(itemDetailscontext).reduceCartCountExternal(item, itemDetailscontext);
                }
            }
        });
    }

    private boolean isCutTypeSelected() {
        // Returns true for items without cut types; otherwise it returns false and shows a
        // snackbar while no cut type is selected.
        if (!item.getIsCutTypeEnabled()) {
            return true;
        } else if (mSelectedCutType == null) {
            Snackbar.make(mAddToCartActionButton, "Please select a cut type to add this item to cart", Snackbar.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    private void updateActionButtonsVisibility(boolean actionButtonVisibility) {
        // true swaps the single add button for the increase and reduce pair; false does the
        // reverse, so exactly one set is visible at a time.
        if (actionButtonVisibility) {
            //show add one more and reduce buttons
            mAddToCartActionButton.setVisibility(View.GONE);
            mAddOneMoreToCartActionButton.setVisibility(View.VISIBLE);
            mReduceOneFromCartActionButton.setVisibility(View.VISIBLE);
        } else {
            //enable cart action button
            mAddToCartActionButton.setVisibility(View.VISIBLE);
            mAddOneMoreToCartActionButton.setVisibility(View.GONE);
            mReduceOneFromCartActionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void cartChanged(Cart cart) {
        // A null cart leaves cartItem null, which setupViewCartDetails shows as not in cart.
        CartItem cartItem = null;
        if (cart != null) {
            cartItem = cart.getCartItemWithItemId(item.getModelId());
        }
        // The current selection is sent to CartManager again on every cart change, so a cut type
        // chosen before the item was added reaches its new cart entry.
        updateCutTypeWithCartManager();
        setupViewCartDetails(cartItem);
    }
}
