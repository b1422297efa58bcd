/*
 * CartManager builds this body for delete_from_cart with the cart id and the item id of a line
 * whose quantity fell to 0.
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;

public class CartRemoveRequestModel extends APIBaseRequestModel {
    @Expose
    private int cart;
    @Expose
    private int item;

    public CartRemoveRequestModel(int cart, int item) {
        this.cart = cart;
        this.item = item;
    }
}
