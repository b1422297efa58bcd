/*
 * Opens the detail screen of item 8, a cut-type item, after the shop is loaded and sub-category
 * 301 is cached. It checks the price after the discount and the struck-through MRP. Adding before
 * a cut chip is tapped changes neither cart; after the second chip is tapped, one unit is added
 * with cut type 2.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.CartManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An item needing a cut type is refused until a chip is tapped, then added with that cut type. */
public class ItemDetailActivityTest extends AppTestBase {

    @Test
    public void addsWithTheChosenCutTypeOnly() throws Exception {
        logIn();
        loadShop();
        // The detail screen reads item 8 from the cache, so its sub-category has to be cached
        // first.
        cacheItems(301);
        Intent intent = new Intent(context, ItemDetailActivity.class).putExtra("ITEM_ID", 8);
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        // Whole Chicken: 220 less 20 discount, the 220 struck through.
        assertEquals("\u20b9200.00", ((TextView) activity.findViewById(R.id.item_price_text_view)).getText().toString());
        TextView mrp = activity.findViewById(R.id.item_mrp_text_view);
        assertEquals("\u20b9220.00", mrp.getText().toString());
        // The MRP view carries the strike-through paint flag as well as the 220 price.
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        View add = activity.findViewById(R.id.action_add_to_cart_button_view);
        add.performClick();
        // Runs any queued main-thread work before both carts are checked, so that their emptiness
        // is not just timing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(serverCart().getCartItems().isEmpty());
        assertTrue(CartManager.getInstance(context).getCurrentCart().getCartItems().isEmpty());

        ((ViewGroup) activity.findViewById(R.id.chip_cloud)).getChildAt(1).performClick();
        add.performClick();
        // Each serverCart() call fetches the cart again, so both parts of the condition see a
        // fresh copy.
        waitUntil(() -> serverCart().getCartItems().size() == 1 && Integer.valueOf(2).equals(serverCart().getCartItems().get(0).getCutType()));
        assertEquals(1f, serverCart().getCartItemWithItemId(8).getQuantity(), 0f);
    }
}
