/*
 * Opens category 1 and checks its two sub-category tabs, then the first tab's two items. The + and
 * - buttons of the first row are used, and the row's quantity, the cart bar's item count and
 * amount, and finally the server's quantity for item 1 are checked. Each step waits, because the
 * bar shows the amount only after the server has answered.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A category's items by sub-category tab; + and - change the cart bar as the server computes. */
public class ItemsActivityTest extends AppTestBase {

    // the text of that view in the list's first row ("" while the row is not laid out)
    private static String row(RecyclerView list, int id) {
        // Returns "" instead of throwing while the row is not laid out, so that a waitUntil
        // condition can keep polling.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        return first == null ? "" : ((TextView) first.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Unlike row, this expects the first row to be laid out already and fails otherwise.
     */
    private static void tap(RecyclerView list, int id) {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
    }

    @Test
    public void listsTheSubCategoriesItemsAndChangesTheCart() throws Exception {
        logIn();
        loadShop();
        Intent intent = new Intent(context, ItemsActivity.class).putExtra("SELECTED_CATEGORY", 1);
        ItemsActivity activity = Robolectric.buildActivity(ItemsActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Leafy Greens", tabs.getTabAt(0).getText().toString());
        assertEquals("Roots and Tubers", tabs.getTabAt(1).getText().toString());

        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        // Waits for both items and for the quantity showing 0, so that the first click starts from
        // an empty line.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && row(list, R.id.item_qty_view).equals("0"));
        assertEquals("Spinach", row(list, R.id.item_name_view));
        TextView count = activity.findViewById(R.id.cartItemsCountTextView);
        TextView amount = activity.findViewById(R.id.cartAmountTextView);

        // Spinach 30 each, 5% order discount, rounded down to the rupee: 1 -> 28.5 -> 28; 2 -> 57.
        tap(list, R.id.itemCartPlusButton);
        waitUntil(() -> amount.getText().toString().equals("\u20b928.00"));
        // One distinct item, so the count reads 1.
        assertEquals("1", count.getText().toString());
        tap(list, R.id.itemCartPlusButton);
        // The amount and the row quantity are both waited on, because either one can update first.
        waitUntil(() -> amount.getText().toString().equals("\u20b957.00") && row(list, R.id.item_qty_view).equals("2"));
        tap(list, R.id.itemCartMinusButton);
        waitUntil(() -> amount.getText().toString().equals("\u20b928.00") && row(list, R.id.item_qty_view).equals("1"));
        // Going from 2 back to 1 keeps the line in the cart, so the count stays at 1.
        assertEquals("1", count.getText().toString());
        assertEquals(1f, serverCart().getCartItemWithItemId(1).getQuantity(), 0f);
    }
}
