package com.selvoto.gecart.models.request;

import com.selvoto.gecart.models.db.CartItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Replaces the lines and the delivery type of the given cart on the server.
 */
public class SyncCartRequestModel extends APIBaseRequestModel {
    @Expose
    private int cart;
    @Expose
    @SerializedName("cart_items")
    private List<CartItem> cartItems;
    @Expose
    @SerializedName("delivery_type_id")
    private int deliveryTypeId;

    public SyncCartRequestModel(int cart, List<CartItem> cartItems, int deliveryTypeId) {
        this.cart = cart;
        this.cartItems = cartItems;
        this.deliveryTypeId = deliveryTypeId;
    }
}
