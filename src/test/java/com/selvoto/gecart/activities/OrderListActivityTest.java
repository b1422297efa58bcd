/*
 * Tests the My orders screen. A logged-in customer with no orders sees the empty notice. An order
 * placed while the screen is open shows up after a pause and resume. Tapping its row starts
 * OrderActivity with that order's id. A visitor is turned away with a toast, and the activity
 * finishes.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My orders lists the customer's orders, keeps them current and opens one. */
public class OrderListActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAPlacedOrderAndOpensIt() throws Exception {
        logIn();
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).setup();
        OrderListActivity activity = controller.get();
        // The empty notice becomes visible once the first, empty load is done.
        waitUntil(() -> activity.findViewById(R.id.tvNoOrders).getVisibility() == View.VISIBLE);

        int orderId = placeOrder("Cash on delivery");
        // The order was placed outside the screen, and the list is only expected to show it after
        // this pause and resume.
        controller.pause().resume();
        RecyclerView list = activity.findViewById(R.id.orderListRecyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        // Once a row exists, the empty notice is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoOrders).getVisibility());
        View row = list.getChildAt(0);
        assertEquals(String.valueOf(orderId), text(row, R.id.orderIdTextView));
        assertEquals("Placed", text(row, R.id.statusTextView));

        row.performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The row's tap passes the same id that placeOrder returned.
        assertEquals(orderId, order.getIntExtra("ORDER_ID", 0));
    }

    @Test
    public void asksAVisitorToLogIn() {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertEquals("Login to see your orders", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
