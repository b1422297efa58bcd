package com.selvoto.gecart.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.db.Item;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

/** The cart rules the cart screens rest on: quantity steps, dropping a line at 0, unavailable and uncached items. */
public class CartManagerTest extends AppTestBase {

    private int changes;

    // logged in with the items of sub-categories 101, 102 and 201 cached; counts the cart's changes
    private CartManager cartManager() throws Exception {
        logIn();
        loadShop();
        cacheItems(101);
        cacheItems(102);
        cacheItems(201);
        CartManager carts = CartManager.getInstance(context);
        carts.addCartChangedListener(cart -> changes++);
        return carts;
    }

    private static Item item(int id) {
        return ItemManager.getInstance().getItemWithId(id);
    }

    // runs a cart change and waits until the listeners hear of it (after the server answered)
    private void change(Runnable action) {
        int before = changes;
        action.run();
        waitUntil(() -> changes > before);
    }

    private static Float quantity(Cart cart, int itemId) {
        CartItem line = cart.getCartItemWithItemId(itemId);
        return line == null ? null : line.getQuantity();
    }

    // the line's quantity (null: no line) both here and on the server
    private void assertLine(int itemId, Float expected) {
        assertEquals(expected, quantity(CartManager.getInstance(context).getCurrentCart(), itemId));
        assertEquals(expected, quantity(serverCart(), itemId));
    }

    @Test
    public void stepsByOneOrByHalfAndDropsALineAtZero() throws Exception {
        CartManager carts = cartManager();
        change(() -> carts.increaseCartCountExternal(item(1), context));
        assertLine(1, 1f);
        // Carrot is sold loose
        change(() -> carts.increaseCartCountExternal(item(3), context));
        assertLine(3, 0.5f);
        change(() -> carts.increaseCartCountExternal(item(3), context));
        assertLine(3, 1f);
        change(() -> carts.reduceCartCountExternal(item(3), context));
        assertLine(3, 0.5f);
        change(() -> carts.reduceCartCountExternal(item(3), context));
        assertLine(3, null);
        assertLine(1, 1f);
    }

    @Test
    public void refusesAndDropsUnavailableItemsButKeepsUncachedOnes() throws Exception {
        CartManager carts = cartManager();
        // Alphonso Mango is not available: the server refuses it and the cart stays as the server has it
        change(() -> carts.increaseCartCountExternal(item(6), context));
        assertEquals("Item not available", ShadowToast.getTextOfLatestToast());
        assertLine(6, null);

        putInCart(1, 1f);
        putInCart(7, 1f);
        // a line of the mango kept from before it ran out; Kiwi (7) is not cached
        Cart cart = carts.getCurrentCart();
        Realm.getDefaultInstance().executeTransaction(realm -> cart.addCartItem(new CartItem(6, 1f, cart)));
        int before = changes;
        carts.removeUnAvailableItemsFromCart(context);
        // told once when the line is dropped, once more when the server answers the sync
        waitUntil(() -> changes >= before + 2);
        assertLine(6, null);
        assertLine(1, 1f);
        assertLine(7, 1f);
    }
}
