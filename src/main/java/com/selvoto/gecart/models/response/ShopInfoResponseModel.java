/*
 * Server answer carrying one Shop in data, the same type that a login returns in AuthData.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.Shop;
import com.google.gson.annotations.Expose;

public class ShopInfoResponseModel extends APIBaseResponseModel {
    @Expose
    private Shop data;

    public Shop getData() {
        return data;
    }
}
