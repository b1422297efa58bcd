/*
 * Answer to get_cart_details and sync_cart; CartManager stores its data as the current cart.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Cart;
import com.google.gson.annotations.Expose;

public class CartResponseModel extends APIBaseResponseModel {
    @Expose
    private Cart data;

    public Cart getData() {
        return data;
    }
}
