/*
 * Tests the last checkout step. orderFromPreview logs in, caches items and puts two of item 1 in
 * the cart. It then adds an address and waits for it to be stored. Finally it opens the preview
 * with the extras the earlier screens pass and presses Place order. The outcome is read from the
 * latest dialog's message, and the order is then fetched from the server. Net banking creates the
 * order even when payment fails, and a later reported payment records the amount.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.AddressListAdapter;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.models.response.OrderListResponseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Placing the order, paid on delivery or through the (unpaid) Razorpay stand-in. */
public class OrderPreviewActivityTest extends AppTestBase {

    // two Spinach in the cart, a new address, and the extras as AddressListAdapter sets them; then "Place order"
    private OrderPreviewActivity orderFromPreview(String paymentOption) throws Exception {
        logIn();
        loadShop();
        cacheItems(101);
        putInCart(1, 2f);
        // Both callbacks are empty because the test waits on the stored list instead.
        AddressManager.getInstance().addAddress(address("Anu"), new AddressManager.AddressCRUDListener() {
            @Override
            public void addressCRUDSuccess() {
            }

            @Override
            public void addressCRUDFailed(String errorMessage) {
            }
        }, context);
        // Waits until the stored list holds the new address so its id can be passed in
        // SELECTED_ADDRESS_ID.
        waitUntil(() -> !AddressManager.getInstance().getAddressList().isEmpty());
        Intent intent = new Intent(context, OrderPreviewActivity.class)
                .putExtra(AddressListAdapter.SELECTED_ADDRESS_ID, AddressManager.getInstance().getAddressList().get(0).getModelId())
                .putExtra("PREFERRED_TIME_SLOT", 1)
                .putExtra("PREFERRED_PAYMENT_OPTION", paymentOption)
                .putExtra("PREFERRED_DELIVERY_OPTION", "Normal delivery");
        OrderPreviewActivity activity = Robolectric.buildActivity(OrderPreviewActivity.class, intent).setup().get();
        // The preview shows the address picked by that id.
        assertEquals("Anu", ((TextView) activity.findViewById(R.id.addressNameText)).getText().toString());
        activity.findViewById(R.id.placeOrderButton).performClick();
        return activity;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or no message view, so waits can poll it before any
        // dialog appears without throwing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private List<OrderListResponseModel.OrderResponse> serverOrders() throws Exception {
        // Reads the orders through the API, so the checks rest on what the server stored, not on
        // what the screen shows.
        return APIManager.getApiService(context).getOrders().execute().body().getData();
    }

    @Test
    public void placesACashOnDeliveryOrder() throws Exception {
        orderFromPreview("Cash on delivery");
        waitUntil(() -> dialogMessage().equals("Your order placed successfully."));
        List<OrderListResponseModel.OrderResponse> orders = serverOrders();
        assertEquals(1, orders.size());
        assertEquals("Placed", orders.get(0).status);
        // The server's order keeps item 1's cart line at quantity 2.
        assertEquals(2f, orders.get(0).cart.getCartItemWithItemId(1).getQuantity(), 0f);
        assertTrue(CartManager.getInstance(context).getCurrentCart().getCartItems().isEmpty());
        // Both the device cart and the server's cart are empty after the order.
        assertTrue(serverCart().getCartItems().isEmpty());
    }

    @Test
    public void netBankingShowsTheUnpaidAnswerAndRecordsAPayment() throws Exception {
        OrderPreviewActivity activity = orderFromPreview("Net banking");
        waitUntil(() -> dialogMessage().equals("Order created successfully, But payment failed with error: Payment not available"));
        // While payment has failed, no net-banking amount is recorded on the order.
        assertNull(serverOrders().get(0).amountPaidThroughNetBanking);
        // The cart is emptied even though payment failed, because the order exists.
        assertTrue(CartManager.getInstance(context).getCurrentCart().getCartItems().isEmpty());

        // a paid checkout, as only a test may report one: 2 x 30 less 5% = 57 payable
        activity.onPaymentSuccess("pay_1");
        waitUntil(() -> dialogMessage().equals("Your order placed successfully."));
        // After the reported success, the order records the payable amount as paid.
        assertEquals(57f, serverOrders().get(0).amountPaidThroughNetBanking, 0f);
    }
}
