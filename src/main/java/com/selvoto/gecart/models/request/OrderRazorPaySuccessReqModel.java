/*
 * Carries the payment id returned by a RazorPay payment, serialized by Gson under the key
 * "razor_pay_payment_id".
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderRazorPaySuccessReqModel extends APIBaseRequestModel {

    @Expose
    @SerializedName("razor_pay_payment_id")
    private String razorPayPaymentID;

    public OrderRazorPaySuccessReqModel(String razorPayPaymentID) {
        this.razorPayPaymentID = razorPayPaymentID;
    }
}
