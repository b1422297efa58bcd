/*
 * Stand-in for the shop's server (its state), which is not part of the project and can't be had.
 * Written from the app's calls and models: the catalogue comes from the data file
 * /shopserver/shop.json; customers, access codes, tokens, carts, addresses and orders live in
 * memory. ShopServer serves it over HTTP and holds its lock around every call.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String RAZOR_PAY_KEY_ID = "rzp_test_standin";

    /** A refused request: HTTP code and message of the answer. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // The wire objects below are written by Gson: their field names are the JSON names.

    static final class Customer {
        int id;
        String name;
        String phone;
        String location;
        transient String accessCode;
        transient Cart cart;
        transient final Map<Integer, JsonObject> addresses = new LinkedHashMap<>();
    }

    static final class Cart {
        int id;
        double total_amount;
        double total_discount;
        double offer_discount_amount;
        double rounded_amount;
        double amount_payable;
        int delivery_type_id;
        List<Line> cart_items = new ArrayList<>();
        String created_at;
        String updated_at;
    }

    static final class Line {
        int id;
        int item;
        double quantity;
        Integer cut_type;
    }

    static final class Order {
        int id;
        JsonObject deliver_address;
        Cart cart;
        String status;
        String note;
        Double netbanking_paid_amount;
        String created_at;
        String updated_at;
        transient Customer customer;
    }

    private final JsonObject catalogue;
    private final Map<Integer, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, Customer> tokens = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int lastId;

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/shopserver/shop.json"),
                StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement item : catalogue.getAsJsonArray("items")) {
            items.put(item.getAsJsonObject().get("id").getAsInt(), item.getAsJsonObject());
        }
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    /** The text of a request field, or null when it is missing or null. */
    static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static Refusal refuse(String message) {
        return new Refusal(400, message);
    }

    private int newId() {
        return ++lastId;
    }

    // Catalogue

    JsonElement catalogue(String name) {
        return catalogue.get(name);
    }

    void checkShop(String shopId) {
        if (!catalogue.getAsJsonObject("shop").get("id").getAsString().equals(shopId)) throw refuse("Shop not found");
    }

    /** Items of a sub-category, or those whose name or description holds the search text. */
    JsonArray items(String category, String search) {
        JsonArray found = new JsonArray();
        for (JsonObject item : items.values()) {
            String text = (item.get("name").getAsString() + "\n" + item.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (category != null && !item.get("category").getAsString().equals(category)) continue;
            if (search != null && !text.contains(search.toLowerCase(Locale.ROOT))) continue;
            found.add(item);
        }
        return found;
    }

    // Accounts

    // a new code always differs from the one it replaces
    private void newAccessCode(Customer customer) {
        String previous = customer.accessCode;
        do {
            customer.accessCode = String.format("82%04d", random.nextInt(10000));
        } while (customer.accessCode.equals(previous));
        System.out.println("Access code for " + customer.phone + ": " + customer.accessCode);
    }

    String accessCode(String phone) {
        Customer customer = customers.get(phone);
        return customer == null ? null : customer.accessCode;
    }

    // a known phone keeps its account and is sent a new access code
    void signup(String phone, String name, String location) {
        if (customers.containsKey(phone)) {
            newAccessCode(customers.get(phone));
            return;
        }
        Customer customer = new Customer();
        customer.id = newId();
        customer.phone = phone;
        customer.name = name;
        customer.location = location;
        customers.put(phone, customer);
        newAccessCode(customer);
    }

    void resendAccessCode(String phone) {
        Customer customer = customers.get(phone);
        if (customer == null) throw refuse("Phone number not registered");
        newAccessCode(customer);
    }

    JsonObject login(String phone, String accessCode) {
        Customer customer = customers.get(phone);
        if (customer == null || !customer.accessCode.equals(accessCode)) {
            throw refuse("Invalid phone number or access code");
        }
        if (customer.cart == null) {
            customer.cart = new Cart();
            customer.cart.id = newId();
            customer.cart.created_at = now();
            update(customer.cart);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, customer);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("customer", GSON.toJsonTree(customer));
        data.add("shop", catalogue("shop"));
        data.add("cart", GSON.toJsonTree(customer.cart));
        return data;
    }

    /** The customer of the header "Authorization: Token <token>"; 401 when there is none. */
    Customer customer(String authorization) {
        Customer customer = authorization != null && authorization.startsWith("Token ")
                ? tokens.get(authorization.substring(6)) : null;
        if (customer == null) throw new Refusal(401, "Invalid Access token.");
        return customer;
    }

    void logout(String authorization) {
        customer(authorization);
        tokens.remove(authorization.substring(6));
    }

    // Carts

    Cart cart(Customer customer, int cartId) {
        if (customer.cart.id != cartId) throw refuse("Cart not found");
        return customer.cart;
    }

    /** Sets the given lines: adds missing ones, a quantity of 0 or less removes the line. */
    Cart setLines(Cart cart, List<Line> given) {
        checkAvailable(given);
        for (Line line : given) {
            Line kept = null;
            for (Line each : cart.cart_items) if (each.item == line.item) kept = each;
            if (line.quantity <= 0) {
                cart.cart_items.remove(kept);
                continue;
            }
            if (kept == null) {
                kept = new Line();
                kept.id = newId();
                kept.item = line.item;
                cart.cart_items.add(kept);
            }
            kept.quantity = line.quantity;
            if (line.cut_type != null) kept.cut_type = line.cut_type;
        }
        return update(cart);
    }

    private void checkAvailable(List<Line> lines) {
        for (Line line : lines) {
            JsonObject item = items.get(line.item);
            if (line.quantity > 0 && (item == null || !item.get("is_available").getAsBoolean())) {
                throw refuse("Item not available");
            }
        }
    }

    Cart removeLine(Cart cart, int itemId) {
        cart.cart_items.removeIf(line -> line.item == itemId);
        return update(cart);
    }

    Cart sync(Cart cart, List<Line> lines, int deliveryTypeId) {
        checkAvailable(lines);
        cart.cart_items.clear();
        cart.delivery_type_id = deliveryTypeId;
        return setLines(cart, lines);
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** Works the totals out again and stamps the cart. */
    private Cart update(Cart cart) {
        JsonObject shop = catalogue.getAsJsonObject("shop");
        double total = 0, discount = 0;
        for (Line line : cart.cart_items) {
            JsonObject item = items.get(line.item);
            total += item.get("price").getAsDouble() * line.quantity;
            discount += item.get("discount").getAsDouble() * line.quantity;
        }
        cart.total_amount = cents(total);
        cart.total_discount = cents(discount);
        double net = cents(total - discount);
        cart.offer_discount_amount = cents(net * shop.get("order_discount").getAsDouble() / 100);
        double payable = cents(net - cart.offer_discount_amount);
        int roundOff = shop.get("round_off_amount").getAsInt();
        cart.amount_payable = Math.floor(payable / roundOff) * roundOff;
        cart.rounded_amount = cents(payable - cart.amount_payable);
        cart.updated_at = now();
        return cart;
    }

    // Addresses

    Collection<JsonObject> addresses(Customer customer) {
        return customer.addresses.values();
    }

    private JsonObject address(Customer customer, int id) {
        JsonObject address = customer.addresses.get(id);
        if (address == null) throw refuse("Address not found");
        return address;
    }

    JsonObject putAddress(Customer customer, Integer id, JsonObject address) {
        if (id != null) address(customer, id);
        address.addProperty("id", id != null ? id : newId());
        customer.addresses.put(address.get("id").getAsInt(), address);
        return address;
    }

    JsonObject deleteAddress(Customer customer, int id) {
        return customer.addresses.remove(address(customer, id).get("id").getAsInt());
    }

    // Orders

    /** Places the cart as an order and empties it; Razorpay details only for "Net banking". */
    JsonObject createOrder(Customer customer, JsonObject request) {
        Cart cart = cart(customer, request.get("cart").getAsInt());
        if (cart.cart_items.isEmpty()) throw refuse("Cart is empty");
        JsonObject address = address(customer, request.get("delivery_address").getAsInt());
        cart.delivery_type_id = request.get("delivery_type_id").getAsInt();
        Order order = new Order();
        order.id = newId();
        order.customer = customer;
        order.deliver_address = address.deepCopy();
        order.cart = GSON.fromJson(GSON.toJsonTree(cart), Cart.class);
        order.status = "Placed";
        order.note = text(request, "note");
        order.created_at = order.updated_at = now();
        orders.add(0, order);
        cart.cart_items.clear();
        update(cart);
        JsonObject data = GSON.toJsonTree(order).getAsJsonObject();
        if ("Net banking".equals(text(request, "payment_option"))) {
            JsonObject razorPay = new JsonObject();
            razorPay.addProperty("order_id", "order_" + order.id);
            razorPay.addProperty("token", RAZOR_PAY_KEY_ID);
            data.add("razor_pay", razorPay);
        }
        return data;
    }

    List<Order> orders(Customer customer) {
        List<Order> own = new ArrayList<>();
        for (Order order : orders) if (order.customer == customer) own.add(order);
        return own;
    }

    private Order order(Customer customer, int id) {
        for (Order order : orders) if (order.customer == customer && order.id == id) return order;
        throw refuse("Order not found");
    }

    Order cancel(Customer customer, int id) {
        Order order = order(customer, id);
        if ("Cancelled".equals(order.status)) throw refuse("Order already cancelled");
        order.status = "Cancelled";
        order.updated_at = now();
        return order;
    }

    Order paid(Customer customer, int id) {
        Order order = order(customer, id);
        order.netbanking_paid_amount = order.cart.amount_payable;
        order.updated_at = now();
        return order;
    }
}
