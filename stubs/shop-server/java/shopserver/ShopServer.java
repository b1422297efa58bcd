/*
 * Stand-in for the shop's server, which is not part of the project and can't be had. A small HTTP
 * server on 127.0.0.1 (free port) serving every path of the app's APIService with real behaviour
 * (state in Store, catalogue from /shopserver/shop.json). Every answer is
 * {"status", "message", "time", "data"}: HTTP 200 on success, 400 when refused, 401 with
 * "Invalid Access token." when a customer call lacks a known "Authorization: Token <t>" header.
 * The access code a real server would send by SMS is printed and given by accessCode(phone).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

    private static final Pattern ADDRESS = Pattern.compile("/api/v1/address/(\\d+)/");
    private static final Pattern ORDER = Pattern.compile("/api/v1/order/(\\d+)/(cancel|razor_pay/paid)/");

    private final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Binds 127.0.0.1 on a free port and starts serving on its own threads. */
    public static ShopServer start() {
        try {
            return new ShopServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    /** The current access code of that phone, or null when it is not registered. */
    public String accessCode(String phone) {
        synchronized (store) {
            return store.accessCode(phone);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        int code = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (store) {
                answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        query(exchange.getRequestURI().getRawQuery()), body, authorization);
            }
        } catch (Store.Refusal refusal) {
            code = refusal.code;
            answer = answer(false, refusal.getMessage(), null);
        } catch (RuntimeException e) {
            code = 400;
            answer = answer(false, "Bad request: " + e, null);
        }
        byte[] bytes = Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String method, String path, Map<String, String> query, String body, String authorization) {
        Matcher address = ADDRESS.matcher(path);
        Matcher order = ORDER.matcher(path);
        if (address.matches() && (method.equals("PUT") || method.equals("DELETE"))) {
            Store.Customer customer = store.customer(authorization);
            int id = Integer.parseInt(address.group(1));
            return method.equals("PUT") ? ok("Address saved", store.putAddress(customer, id, json(body)))
                    : ok("Address deleted", store.deleteAddress(customer, id));
        }
        if (order.matches() && method.equals("POST")) {
            Store.Customer customer = store.customer(authorization);
            int id = Integer.parseInt(order.group(1));
            return order.group(2).equals("cancel") ? ok("Order cancelled", store.cancel(customer, id))
                    : ok("Payment recorded", store.paid(customer, id));
        }
        switch (method + " " + path) {
            case "POST /api/v1/signup/": {
                store.checkShop(query.get("shop_id"));
                JsonObject request = json(body);
                String phone = Store.text(request, "phone");
                store.signup(phone, Store.text(request, "name"), Store.text(request, "location"));
                return ok("Access code sent to " + phone, null);
            }
            case "POST /api/v1/forgot_password/": {
                String phone = Store.text(json(body), "phone");
                store.resendAccessCode(phone);
                return ok("Access code sent to " + phone, null);
            }
            case "POST /api/v1/login/": {
                JsonObject request = json(body);
                return ok("Logged in", store.login(Store.text(request, "phone"), Store.text(request, "access_code")));
            }
            case "DELETE /api/v1/logout/":
                store.logout(authorization);
                return ok("Logged out", null);
            case "GET /api/v1/profile/":
                return ok("Success", store.customer(authorization));
            case "GET /api/v1/categories/":
            case "GET /api/v1/cut_types/":
            case "GET /api/v1/delivery_cities/":
            case "GET /api/v1/time_slots/":
            case "GET /api/v1/delivery_types/":
                store.checkShop(query.get("shop_id"));
                return ok("Success", store.catalogue(path.substring("/api/v1/".length(), path.length() - 1)));
            case "GET /api/v1/shop_info/":
                store.checkShop(query.get("shop_id"));
                return ok("Success", store.catalogue("shop"));
            case "GET /api/v1/items/":
                store.checkShop(query.get("shop_id"));
                return ok("Success", store.items(query.get("category"), query.get("search")));
            case "GET /api/v1/orders/":
                return ok("Success", store.orders(store.customer(authorization)));
            case "POST /api/v1/add_to_cart/": {
                Store.Customer customer = store.customer(authorization);
                return ok("Cart updated", store.setLines(customer.cart, lines(JsonParser.parseString(body))));
            }
            case "POST /api/v1/delete_from_cart/": {
                Store.Customer customer = store.customer(authorization);
                JsonObject request = json(body);
                Store.Cart cart = store.cart(customer, request.get("cart").getAsInt());
                return ok("Cart updated", store.removeLine(cart, request.get("item").getAsInt()));
            }
            case "POST /api/v1/sync_cart/": {
                Store.Customer customer = store.customer(authorization);
                JsonObject request = json(body);
                Store.Cart cart = store.cart(customer, request.get("cart").getAsInt());
                return ok("Cart updated", store.sync(cart, lines(request.get("cart_items")),
                        request.get("delivery_type_id").getAsInt()));
            }
            case "GET /api/v1/get_cart_details/": {
                Store.Customer customer = store.customer(authorization);
                return ok("Success", store.cart(customer, Integer.parseInt(query.get("cart"))));
            }
            case "GET /api/v1/address/":
                return ok("Success", store.addresses(store.customer(authorization)));
            case "POST /api/v1/address/": {
                Store.Customer customer = store.customer(authorization);
                return ok("Address saved", store.putAddress(customer, null, json(body)));
            }
            case "POST /api/v1/create_order/": {
                Store.Customer customer = store.customer(authorization);
                return ok("Order placed", store.createOrder(customer, json(body)));
            }
            default:
                throw new Store.Refusal(404, "Not found");
        }
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static List<Store.Line> lines(JsonElement lines) {
        return Arrays.asList(Store.GSON.fromJson(lines, Store.Line[].class));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static JsonObject ok(String message, Object data) {
        return answer(true, message, data);
    }

    private static JsonObject answer(boolean status, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.addProperty("time", Store.now());
        answer.add("data", Store.GSON.toJsonTree(data));
        return answer;
    }
}
