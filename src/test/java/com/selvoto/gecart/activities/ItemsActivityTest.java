package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 7: a category's items by sub-category tab; + and - change the cart bar as the server computes. */
public class ItemsActivityTest extends AppTestBase {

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
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        View spinach = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Spinach", ((TextView) spinach.findViewById(R.id.item_name_view)).getText().toString());
        TextView count = activity.findViewById(R.id.cartItemsCountTextView);
        TextView amount = activity.findViewById(R.id.cartAmountTextView);

        // Spinach 30 each, 5% order discount, rounded down to the rupee: 1 -> 28.5 -> 28; 2 -> 57.
        spinach.findViewById(R.id.itemCartPlusButton).performClick();
        waitUntil(() -> amount.getText().toString().equals("\u20b928.00"));
        assertEquals("1", count.getText().toString());
        spinach.findViewById(R.id.itemCartPlusButton).performClick();
        waitUntil(() -> amount.getText().toString().equals("\u20b957.00"));
        spinach.findViewById(R.id.itemCartMinusButton).performClick();
        waitUntil(() -> amount.getText().toString().equals("\u20b928.00"));
        assertEquals("1", count.getText().toString());
        assertEquals(1f, serverCart().getCartItemWithItemId(1).getQuantity(), 0f);
    }
}
