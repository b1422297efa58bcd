/*
 * Stand-in for the payment checkout. The served checkout's own dependencies are not served, and
 * it is a billing service, so this stand-in takes no payment: open() always answers unpaid by
 * reporting a payment error to the opening activity, when that activity is a
 * PaymentResultListener, on the main looper as a real checkout screen would answer later. Nothing
 * here reports a payment as made. Written from OrderPreviewActivity's calls.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    private static final int PAYMENT_NOT_AVAILABLE = 1;

    // Kept as given; with no payment made they are never sent anywhere.
    private String keyId;
    private int image;

    public static void preload(Context context) {
        // Nothing to load ahead: no checkout screen is ever shown.
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultListener) activity).onPaymentError(PAYMENT_NOT_AVAILABLE, "Payment not available");
            }
        });
    }
}
