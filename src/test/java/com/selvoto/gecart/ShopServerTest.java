package com.selvoto.gecart;

import static org.junit.Assert.assertEquals;

import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.CartItem;

import org.junit.Test;

import java.util.Arrays;

/** The stand-in server's cart totals, which the cart, preview and order screens show as given. */
public class ShopServerTest extends AppTestBase {

    @Test
    public void worksOutCartTotalsWithDiscountsOfferAndRoundOff() throws Exception {
        logIn();
        Cart cart = CartManager.getInstance(context).getCurrentCart();
        // Carrot: 60 a kg less 5, sold loose; Coriander: 15 a bunch less 2. The shop's offer is 5 %.
        APIManager.getApiService(context).addToCart(Arrays.asList(
                new CartItem(3, 1.2f, cart), new CartItem(2, 2f, cart))).execute();
        Cart totals = APIManager.getApiService(context).getCart((int) cart.getModelId()).execute().body().getData();
        assertEquals(102, totals.getTotalAmount(), 0.001);
        assertEquals(10, totals.getTotalDiscount(), 0.001);
        assertEquals(4.6, totals.getOfferDiscountAmount(), 0.001);
        assertEquals(87, totals.getAmountPayable(), 0.001);
        assertEquals(0.4, totals.getRoundedAmount(), 0.001);
    }
}
