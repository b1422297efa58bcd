/*
 * Places a cash-on-delivery order for 1.5 of item 3 and opens its detail screen by ORDER_ID. Rows
 * are read by adapter position: 0 holds the order id and status, 2 the carrot line and 4 the
 * cancel button. Cancelling removes that last row and sets the status. A second cancel through
 * cancelOrder brings up a refusal dialog, and the status stays as it was.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** An order's detail with a loose item by the kg and an item not cached, cancelling it, and a second cancel refused. */
public class OrderActivityTest extends AppTestBase {

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position with no bound row, so this is
        // only called after a wait shows the rows exist.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndCancelsIt() throws Exception {
        logIn();
        putInCart(3, 1.5f);
        int orderId = placeOrder("Cash on delivery");
        // the home screen loaded the categories and only the carrots' item list was browsed
        loadShop();
        cacheItems(102);

        Intent intent = new Intent(context, OrderActivity.class).putExtra("ORDER_ID", orderId);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.orderDetailsRecyclerView);
        // The detail loads asynchronously, so the test waits for all five rows.
        waitUntil(() -> list.getChildCount() == 5);
        assertEquals(String.valueOf(orderId), text(list, 0, R.id.orderIdTextView));
        assertEquals("Placed", text(list, 0, R.id.statusTextView));
        assertEquals("Carrot", text(list, 2, R.id.itemNameTextView));
        assertEquals("1.5 Kg", text(list, 2, R.id.itemQtyTextView));
        assertNotNull(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.itemNameTextView));

        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.cancelButton).performClick();
        // Position 0 is checked for a holder before text() is called on it, because text() would
        // throw on a null holder.
        waitUntil(() -> list.getChildCount() == 4 && list.findViewHolderForAdapterPosition(0) != null
                && text(list, 0, R.id.statusTextView).equals("Cancelled"));
        // With four rows left, no row is bound at position 4, where the cancel button was.
        assertNull(list.findViewHolderForAdapterPosition(4));

        // Calls cancel directly because the button row is gone. The refusal must then appear as
        // the latest dialog's message.
        activity.cancelOrder();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                        .equals("Order already cancelled"));
        assertEquals("Cancelled", text(list, 0, R.id.statusTextView));
    }
}
