/*
 * Tests the order note form. Saving with no delivery time slot sets an error on that field and
 * starts nothing. Once slot, payment and delivery are picked, saving opens AddressListActivity
 * with them as extras and sets the cart's delivery type. choose() fills a dropdown field the way a
 * pick from its list would.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.CartManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An empty time slot is refused; the chosen slot, payment and delivery go on to the address list. */
public class OrderNoteActivityTest extends AppTestBase {

    // what a tap on that entry of the field's dropdown puts in the field
    private static void choose(OrderNoteActivity activity, int field, int position) {
        AutoCompleteTextView view = activity.findViewById(field);
        // Passing false keeps the field from filtering and opening its dropdown while the text is
        // set.
        view.setText(view.getAdapter().getItem(position).toString(), false);
    }

    @Test
    public void refusesAnEmptySlotThenContinuesToTheAddressList() throws Exception {
        logIn();
        loadShop();
        OrderNoteActivity activity = Robolectric.buildActivity(OrderNoteActivity.class).setup().get();
        activity.findViewById(R.id.orderNoteSaveButton).performClick();
        assertEquals("Please select your preferred delivery time slot",
                ((AutoCompleteTextView) activity.findViewById(R.id.timeSpinner)).getError().toString());
        // Null means the refused save started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The slot entry at position 1 arrives as PREFERRED_TIME_SLOT 2.
        choose(activity, R.id.timeSpinner, 1);
        choose(activity, R.id.paymentSpinner, 0);
        // Delivery entry 1 arrives as "Express delivery" and sets the current cart's delivery type
        // id to 2.
        choose(activity, R.id.deliveryOptionsSpinner, 1);
        activity.findViewById(R.id.orderNoteSaveButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), next.getComponent().getClassName());
        // FROM_CART is set to true on this path.
        assertTrue(next.getBooleanExtra("FROM_CART", false));
        assertEquals(2, next.getIntExtra(OrderNoteActivity.PREFERRED_TIME_SLOT, 0));
        assertEquals("Cash on delivery", next.getStringExtra(OrderNoteActivity.PREFERRED_PAYMENT_OPTION));
        assertEquals("Express delivery", next.getStringExtra(OrderNoteActivity.PREFERRED_DELIVERY_OPTION));
        assertEquals(2, CartManager.getInstance(context).getCurrentCart().getDeliveryTypeId());
    }
}
