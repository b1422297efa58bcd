package com.selvoto.gecart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selvoto.gecart.activities.MainActivity;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.request.AuthRequestModel;
import com.selvoto.gecart.models.request.CreateOrderRequestModel;
import com.selvoto.gecart.models.request.RegisterRequestModel;
import com.selvoto.gecart.models.response.AuthResponseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import shopserver.ShopServer;

/**
 * Starts a fresh shop server stand-in for each test, points the app at it and resets the app's
 * singletons and the in-memory Realm, which outlive a test in Robolectric's class loader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String PHONE = "9876543210";
    protected ShopServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        System.setProperty("gecart.baseUrl", server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"ItemManager", "OrderManager", "ShopManager", "SharedPreferenceManager",
                "CartManager", "AddressManager", "ProgressDialogManager", "TimeManager"}) {
            Class<?> type = Class.forName("com.selvoto.gecart.managers." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field store = Realm.class.getDeclaredField("store");
        store.setAccessible(true);
        ((Map<?, ?>) store.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a customer and stores the session as LoginActivity does after Agree. */
    protected void logIn() throws Exception {
        APIManager.getApiService(context).register(new RegisterRequestModel(PHONE, "Anu", "Kollam"), 75).execute();
        AuthResponseModel auth = APIManager.getApiService(context)
                .authRequest(new AuthRequestModel(PHONE, server.accessCode(PHONE))).execute().body();
        SharedPreferenceManager preferences = SharedPreferenceManager.getInstance();
        preferences.storePerishableToken(auth.getData().getToken(), context);
        preferences.storeCustomer(auth.getData().getCustomer(), context);
        preferences.storeShop(auth.getData().getShop(), context);
        CartManager.getInstance(context).saveCart(auth.getData().getCart());
    }

    /** Opens the home screen, which loads the catalogue and the order options, and waits for them. */
    protected void loadShop() {
        Robolectric.buildActivity(MainActivity.class).setup();
        OrderManager orders = OrderManager.getInstance();
        waitUntil(() -> !orders.getDeliveryTypes().isEmpty() && !orders.getTimeSlots().isEmpty()
                && !orders.getCutTypes().isEmpty() && !orders.getDeliveryCities().isEmpty()
                && ItemManager.getInstance().getCategoryWithId(1) != null);
    }

    /** An address as the address form fills it, not yet on the server. */
    protected static com.selvoto.gecart.models.db.Address address(String name) {
        com.selvoto.gecart.models.db.Address address = new com.selvoto.gecart.models.db.Address();
        address.setName(name);
        address.setMobile(PHONE);
        address.setAddressLine1("Rose Villa");
        address.setAddressLine2("Kollam");
        address.setCity("Chinnakada");
        address.setPincode("691602");
        address.setLatitude(8.89);
        address.setLongitude(76.61);
        return address;
    }

    /** The logged-in customer's addresses as the server holds them. */
    protected java.util.List<com.selvoto.gecart.models.db.Address> serverAddresses() throws Exception {
        return APIManager.getApiService(context).getAddressList().execute().body().getData();
    }

    /** After logIn(): puts two of item 1 in the cart and orders it to a new address; answers the order id. */
    protected int placeOrder(String paymentOption) throws Exception {
        APIManager.getApiService(context).addToCart(Collections.singletonList(new CartItem(1, 2f, null))).execute();
        int addressId = APIManager.getApiService(context).addAddress(address("Anu")).execute().body().getData().getModelId();
        int cart = (int) CartManager.getInstance(context).getCurrentCart().getModelId();
        return APIManager.getApiService(context).createOrder(new CreateOrderRequestModel(cart, addressId, "",
                1, 1, paymentOption)).execute().body().getData().modelId;
    }

    /** After loadShop(): caches the items of that sub-category as its item list does. */
    protected void cacheItems(int subCategoryId) {
        ItemManager items = ItemManager.getInstance();
        items.syncItemsList(items.getSubCategoryWithId(subCategoryId), context, false);
        waitUntil(() -> !Realm.getDefaultInstance().where(com.selvoto.gecart.models.db.Item.class)
                .equalTo("subCategory.modelId", subCategoryId).findAll().isEmpty());
    }

    /** After logIn(): sets a line of the customer's cart on the server and stores the answered cart as the app's. */
    protected void putInCart(int itemId, float quantity) {
        try {
            APIManager.getApiService(context).addToCart(Collections.singletonList(new CartItem(itemId, quantity, null))).execute();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        CartManager.getInstance(context).saveCart(serverCart());
    }

    /** After logIn(): the customer's cart as the server holds it. */
    protected com.selvoto.gecart.models.db.Cart serverCart() {
        try {
            return APIManager.getApiService(context).getCart((int) CartManager.getInstance(context).getCurrentCart()
                    .getModelId()).execute().body().getData();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
