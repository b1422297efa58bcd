/*
 * Carries the body of an order-creation request, built once through the constructor and serialized
 * by Gson. Each value is an id or text chosen elsewhere: cart, delivery address, time slot,
 * delivery type and payment option, plus a free note. JSON keys come from @SerializedName,
 * otherwise from the field names themselves.
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderRequestModel extends APIBaseRequestModel {
    @Expose
    private int cart;
    @Expose
    private int delivery_address;
    @Expose
    private String note;
    @Expose
    @SerializedName("time_slot")
    private int timeSlot;
    @Expose
    @SerializedName("delivery_type_id")
    private int deliveryTypeId;
    @Expose
    @SerializedName("payment_option")
    private final String paymentOption;

    public CreateOrderRequestModel(int cart,
                                   int deliveryAddress,
                                   String note,
                                   int timeSlot,
                                   int deliveryTypeId,
                                   String paymentOption) {
        this.cart = cart;
        this.delivery_address = deliveryAddress;
        this.note = note;
        this.timeSlot = timeSlot;
        this.deliveryTypeId = deliveryTypeId;
        this.paymentOption = paymentOption;
    }
}
