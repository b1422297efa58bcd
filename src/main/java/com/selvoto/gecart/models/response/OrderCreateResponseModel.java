/*
 * Parses the reply to creating an order: it reuses every order field from
 * OrderListResponseModel.OrderResponse and adds a "razor_pay" object with the order id and token.
 */
package com.selvoto.gecart.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderCreateResponseModel  extends APIBaseResponseModel{

    @Expose
    @SerializedName("data")
    private OrderCreateResponse data;

    public OrderCreateResponse getData() {
        return data;
    }

    public static class OrderCreateResponse extends OrderListResponseModel.OrderResponse {
        @Expose
        @SerializedName("razor_pay")
        public RazorPay razorPay;
    }

    public static class RazorPay {
        @Expose
        @SerializedName("order_id")
        public String orderId;
        @Expose
        public String token;
    }
}
