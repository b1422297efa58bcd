/*
 * Parses an order list reply whose "data" array Gson maps to OrderResponse entries, each holding
 * the order id, delivery address, cart, status, note, amount paid through net banking and
 * timestamps. The timestamps are kept as raw strings, unlike Item, which stores Date values.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.db.Cart;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderListResponseModel extends APIBaseResponseModel {
    @Expose
    @SerializedName("data")
    private List<OrderResponse> data = new ArrayList<>();

    public List<OrderResponse> getData() {
        return data;
    }

    public static class OrderResponse {
        @Expose
        @SerializedName("id")
        public Integer modelId;
        @Expose
        @SerializedName("deliver_address")
        public Address deliverAddress;
        @Expose
        @SerializedName("cart")
        public Cart cart;
        @Expose
        @SerializedName("status")
        public String status;
        @Expose
        @SerializedName("note")
        public String note;
        @Expose
        @SerializedName("netbanking_paid_amount")
        public Float amountPaidThroughNetBanking;
        /**
         * Kept as unparsed text, so any date handling must happen in the caller.
         */
        @Expose
        @SerializedName("created_at")
        public String createdAt;
        @Expose
        @SerializedName("updated_at")
        public String updatedAt;
    }
}
