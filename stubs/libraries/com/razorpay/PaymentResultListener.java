/*
 * Stand-in for the payment checkout's result listener. The served checkout's own dependencies
 * are not served, so this is written from its caller: OrderPreviewActivity implements both
 * methods, and Checkout reports to the opening activity through them.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
