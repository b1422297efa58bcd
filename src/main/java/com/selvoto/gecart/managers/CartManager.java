/*
 * Keeps the customer's cart in the default Realm database and in step with the server through one
 * shared instance. Only one cart is stored at a time: the one the server answered last (login,
 * add_to_cart / delete_from_cart followed by get_cart_details, sync_cart). Quantity changes are made
 * on the stored cart first, sent to the server, and the cart with its totals is then read back and
 * stored in place of the local one before the listeners are told. Every database access opens its
 * own Realm.getDefaultInstance().
 */
package com.selvoto.gecart.managers;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selvoto.gecart.activities.RegisterActivity;
import com.selvoto.gecart.models.CutType;
import com.selvoto.gecart.models.DeliveryType;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.request.CartRemoveRequestModel;
import com.selvoto.gecart.models.request.SyncCartRequestModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.CartEditResponseModel;
import com.selvoto.gecart.models.response.CartResponseModel;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class CartManager {

    private List<NotificationListenerCart> cartListeners = new ArrayList<>();
    // Application context of the latest getInstance call, used to read the stored token.
    private Context context;

    private static CartManager ourInstance;

    public static CartManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new CartManager();
        }
        ourInstance.context = context.getApplicationContext();
        return ourInstance;
    }

    // this listener listens for changes in the current cart
    public interface NotificationListenerCart {
        // invoked with the current cart, or null when there is none
        void cartChanged(Cart cart);
    }

    // this listener listens for the result of a cart sync
    public interface CartSyncResponse {
        void cartSyncedSuccessfully(Cart cart);

        void cartSyncFailed(String errorMessage);
    }

    // private empty constructor as singleton pattern
    private CartManager() {
    }

    public void addCartChangedListener(NotificationListenerCart notificationListenerCart) {
        if (!cartListeners.contains(notificationListenerCart)) {
            cartListeners.add(notificationListenerCart);
        }
        // receiving the current cart at once
        notificationListenerCart.cartChanged(getCurrentCart());
    }

    public void removeCartChangedListener(NotificationListenerCart notificationListenerCart) {
        cartListeners.remove(notificationListenerCart);
    }

    /**
     * Stores the customer's cart (as answered at login) as the current one.
     */
    public void saveCart(Cart cart) {
        storeCart(cart);
        notifyCartChangeToAllListeners();
    }

    /**
     * The stored cart, or null when there is none or no token is stored (logged out).
     */
    public Cart getCurrentCart() {
        if (SharedPreferenceManager.getInstance().getPerishableToken(context).equals("")) {
            return null;
        }
        return Realm.getDefaultInstance().where(Cart.class).findFirst();
    }

    public boolean isLoggedInForCarting(Context context) {
        if (!SharedPreferenceManager.getInstance().getPerishableToken(context).equals("")) {
            return true;
        }
        Toast.makeText(context, "Please login to continue", Toast.LENGTH_SHORT).show();
        context.startActivity(new Intent(context, RegisterActivity.class));
        return false;
    }

    // one more of the item: 0.5 for an item sold loose (1.5, 2.5, ...), else 1
    public void increaseCartCountExternal(Item item, Context context) {
        final Cart cart = getCurrentCart();
        if (cart == null) {
            return;
        }
        final int itemId = item.getModelId();
        final float step = quantityStep(item);
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                CartItem cartItem = cart.getCartItemWithItemId(itemId);
                if (cartItem == null) {
                    cart.addCartItem(new CartItem(itemId, step, cart));
                } else {
                    cartItem.increaseQuantity(step);
                }
            }
        });
        sendCartItem(cart, cart.getCartItemWithItemId(itemId), context);
    }

    // one less of the item; the line is dropped when it reaches 0
    public void reduceCartCountExternal(Item item, Context context) {
        final Cart cart = getCurrentCart();
        if (cart == null) {
            return;
        }
        final CartItem cartItem = cart.getCartItemWithItemId(item.getModelId());
        if (cartItem == null) {
            return;
        }
        final float step = quantityStep(item);
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                cartItem.reduceQuantity(step);
                if (cartItem.getQuantity() <= 0) {
                    cart.getCartItems().remove(cartItem);
                }
            }
        });
        sendCartItem(cart, cartItem, context);
    }

    public void setCutTypeToCartItem(Item item, final CutType cutType, Context context) {
        final Cart cart = getCurrentCart();
        if (cart == null) {
            return;
        }
        final CartItem cartItem = cart.getCartItemWithItemId(item.getModelId());
        if (cartItem == null || cartItem.isThisCutTypeSelected(cutType)) {
            return;
        }
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                cartItem.setCutType(cutType);
            }
        });
        sendCartItem(cart, cartItem, context);
    }

    /**
     * Drops the lines whose cached item is not available, then syncs the cart when any line was
     * dropped. A line whose item is not cached stays.
     */
    public void removeUnAvailableItemsFromCart(final Context context) {
        final Cart cart = getCurrentCart();
        if (cart == null) {
            return;
        }
        final List<CartItem> dropped = new ArrayList<>();
        for (CartItem cartItem : cart.getCartItems()) {
            Item item = ItemManager.getInstance().getItemWithId(cartItem.getItem());
            if (item != null && !item.getAvailable()) {
                dropped.add(cartItem);
            }
        }
        if (dropped.isEmpty()) {
            return;
        }
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                cart.getCartItems().removeAll(dropped);
            }
        });
        notifyCartChangeToAllListeners();
        syncCart(context);
    }

    /**
     * Stores the first delivery type on the cart and returns it; null when none is loaded.
     * Listeners are not told, since this runs from inside cartChanged.
     */
    public DeliveryType setDefaultDeliveryType(final Cart cart) {
        final DeliveryType deliveryType = OrderManager.getInstance().getFirstDeliveryType();
        if (deliveryType != null) {
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    cart.setDeliveryTypeId(deliveryType.modelId);
                }
            });
        }
        return deliveryType;
    }

    public void setDeliveryType(final DeliveryType deliveryType) {
        final Cart cart = getCurrentCart();
        if (cart == null) {
            return;
        }
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                cart.setDeliveryTypeId(deliveryType.modelId);
            }
        });
        notifyCartChangeToAllListeners();
        // sent on, so that the cart read back after the next change keeps it
        syncCart(context);
    }

    /**
     * Sends the current lines and delivery type (sync_cart); the answered cart is stored and
     * handed to the listener.
     */
    public void syncCartWithServer(final CartSyncResponse cartSyncResponse, Context context) {
        Cart cart = getCurrentCart();
        if (cart == null) {
            cartSyncResponse.cartSyncFailed("Please login to continue");
            return;
        }
        SyncCartRequestModel syncCartRequestModel = new SyncCartRequestModel((int) cart.getModelId(),
                cart.getCartItems(), cart.getDeliveryTypeId());
        Call<CartResponseModel> syncCart = APIManager.getApiService(context).syncCart(syncCartRequestModel);
        syncCart.enqueue(new CustomRetrofitCallback<CartResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                Cart syncedCart = storeCart(((CartResponseModel) res).getData());
                notifyCartChangeToAllListeners();
                cartSyncResponse.cartSyncedSuccessfully(syncedCart);
            }

            @Override
            public void error(String errorMessage) {
                cartSyncResponse.cartSyncFailed(errorMessage);
            }
        });
    }

    /**
     * Empties the current cart after an order; the server empties the same cart.
     */
    public void clearCart() {
        final Cart cart = getCurrentCart();
        if (cart != null) {
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.where(CartItem.class).findAll().deleteAllFromRealm();
                    cart.getCartItems().clear();
                    cart.setTotalAmount(0f);
                    cart.setTotalDiscount(0f);
                    cart.setOfferDiscountAmount(0f);
                    cart.setRoundedAmount(0f);
                    cart.setAmountPayable(0f);
                }
            });
        }
        notifyCartChangeToAllListeners();
    }

    // syncs the cart, telling only of a failure
    private void syncCart(final Context context) {
        syncCartWithServer(new CartSyncResponse() {
            @Override
            public void cartSyncedSuccessfully(Cart cart) {
            }

            @Override
            public void cartSyncFailed(String errorMessage) {
                Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, context);
    }

    private float quantityStep(Item item) {
        return item.getLooseAvailable() ? 0.5f : 1f;
    }

    // sends one line (add_to_cart), or its removal when it reached 0 (delete_from_cart), then
    // reads the cart back; on an error the cart is read back as the server has it
    private void sendCartItem(Cart cart, CartItem cartItem, final Context context) {
        Call<CartEditResponseModel> editCart;
        if (cartItem.getQuantity() > 0) {
            editCart = APIManager.getApiService(context).addToCart(Collections.singletonList(cartItem));
        } else {
            editCart = APIManager.getApiService(context)
                    .removeFromCart(new CartRemoveRequestModel((int) cart.getModelId(), cartItem.getItem()));
        }
        editCart.enqueue(new CustomRetrofitCallback<CartEditResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                readCartFromServer(context);
            }

            @Override
            public void error(String errorMessage) {
                Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                readCartFromServer(context);
            }
        });
    }

    // get_cart_details: stores the answered cart with its totals and tells the listeners
    private void readCartFromServer(final Context context) {
        Cart cart = getCurrentCart();
        if (cart == null) {
            return;
        }
        Call<CartResponseModel> getCart = APIManager.getApiService(context).getCart((int) cart.getModelId());
        getCart.enqueue(new CustomRetrofitCallback<CartResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                storeCart(((CartResponseModel) res).getData());
                notifyCartChangeToAllListeners();
            }

            @Override
            public void error(String errorMessage) {
                Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // replaces the stored cart and its lines (CartItem has no primary key) with the given one
    private Cart storeCart(Cart cart) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(CartItem.class).findAll().deleteAllFromRealm();
        realm.where(Cart.class).findAll().deleteAllFromRealm();
        Cart storedCart = realm.copyToRealmOrUpdate(cart);
        realm.commitTransaction();
        return storedCart;
    }

    private void notifyCartChangeToAllListeners() {
        Cart cart = getCurrentCart();
        // a copy, so a listener may add or remove listeners while being told
        for (NotificationListenerCart listener : new ArrayList<>(cartListeners)) {
            listener.cartChanged(cart);
        }
    }
}
