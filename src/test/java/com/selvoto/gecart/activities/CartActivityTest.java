/*
 * Checks the cart screen's totals, discount, round-off, delivery type and net payable amount
 * against what the server computes for two cached items. Choosing a delivery type in the dialog
 * changes the charge, and once the choice has reached the server it survives a later change of
 * quantity. Opening the cart without a login shows a toast and closes the screen.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart's totals as the server computes them, the delivery type chosen in its dialog; logged out refused. */
public class CartActivityTest extends AppTestBase {

    /**
     * Reads the text that a price or label view currently shows.
     */
    private static String text(CartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTotalsAndChangesTheDeliveryType() throws Exception {
        logIn();
        loadShop();
        // Both sub-categories are cached first, so that items 2 and 3 exist locally when their
        // cart lines are shown.
        cacheItems(101);
        cacheItems(102);
        putInCart(2, 2f);
        putInCart(3, 1.5f);
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        // 2 x (15 - 2) + 1.5 x (60 - 5) = 108.50; 5% off = 5.43; 103.07 paid as 103 (-0.07);
        // Normal delivery costs 30 under 500, Express 60 under 1000.
        assertEquals("\u20b9108.50", text(activity, R.id.totalAmountTextView));
        assertEquals("\u20b95.43", text(activity, R.id.orderDiscountTextView));
        assertEquals("\u20b9-0.07", text(activity, R.id.roundOffAmountTextView));
        assertEquals("Normal delivery", text(activity, R.id.tvDeliveryType));
        assertEquals("\u20b930.00", text(activity, R.id.deliveryChargeTextView));
        // 103 paid after round-off, plus the Normal delivery charge of 30, gives 133.
        assertEquals("\u20b9133.00", text(activity, R.id.netPayableAmountTextView));

        activity.findViewById(R.id.tvDeliveryType).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.deliveryTypeRecyclerView);
        waitUntil(() -> types.findViewHolderForAdapterPosition(1) != null);
        // Row 1 of the dialog is Express; the click closes the dialog and updates the screen at
        // once.
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Express delivery", text(activity, R.id.tvDeliveryType));
        assertEquals("\u20b960.00", text(activity, R.id.deliveryChargeTextView));
        // 103 plus the Express charge of 60 gives 163.
        assertEquals("\u20b9163.00", text(activity, R.id.netPayableAmountTextView));

        // the chosen type reaches the server, so the cart read back after a + keeps it
        waitUntil(() -> serverCart().getDeliveryTypeId() == 2);
        RecyclerView lines = activity.findViewById(R.id.cartRecyclerView);
        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemCartPlusButton).performClick();
        // Waits until the total changes, which shows that the cart was read back after the +.
        waitUntil(() -> !text(activity, R.id.totalAmountTextView).equals("\u20b9108.50"));
        assertEquals("Express delivery", text(activity, R.id.tvDeliveryType));
        assertEquals("\u20b960.00", text(activity, R.id.deliveryChargeTextView));
    }

    @Test
    public void refusesWithoutLogin() {
        // No logIn() here, so no session is stored.
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertEquals("Login to see your cart", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
