/*
 * Login answer: the body's data object is parsed into the nested AuthData, and its token,
 * customer, shop and cart are read only through getters. The cart is the one CartManager.saveCart
 * stores as the current cart. The customer is the model that SharedPreferenceManager keeps as
 * JSON.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.Customer;
import com.selvoto.gecart.models.Shop;
import com.selvoto.gecart.models.db.Cart;
import com.google.gson.annotations.Expose;

public class AuthResponseModel extends APIBaseResponseModel {
    @Expose
    private AuthData data;

    public AuthData getData() {
        return data;
    }

    /**
     * What a login hands back: the session token, the customer, the shop and the customer's cart.
     */
    public static class AuthData {
        @Expose
        private String token;
        @Expose
        private Customer customer;
        @Expose
        private Shop shop;
        @Expose
        private Cart cart;

        public String getToken() {
            return token;
        }

        public Customer getCustomer() {
            return customer;
        }

        public Shop getShop() {
            return shop;
        }

        public Cart getCart() {
            return cart;
        }
    }
}
