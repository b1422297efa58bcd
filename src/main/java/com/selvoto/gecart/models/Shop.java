/*
 * Gson-mapped shop record that ShopManager stores and caches, holding a name, a banner list, a
 * customer-care value, a round-off amount and an order discount read from snake_case JSON keys.
 * Only modelId has a setter, so the other fields come from deserialization alone.
 */
package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shop {

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    @SerializedName("shop_name")
    private String shopName;

    @Expose
    @SerializedName("shop_banners")
    private List<String> shopBanners;

    @Expose
    @SerializedName("customer_care")
    private String customerCare;

    @Expose
    @SerializedName("round_off_amount")
    private int roundOffAmount;

    @Expose
    @SerializedName("order_discount")
    private float orderDiscount;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Returns the field's own list, so any change a caller makes to it also changes this Shop.
     */
    public List<String> getShopBanners() {
        return shopBanners;
    }

    public String getCustomerCare() {
        return customerCare;
    }

    public int getRoundOffAmount() {
        return roundOffAmount;
    }

    public float getOrderDiscount() {
        return orderDiscount;
    }
}
