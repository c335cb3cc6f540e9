// Stand-in for Razorpay's checkout SDK (a billing service that is not rebuilt here). open() takes
// no payment: it answers the activity, as a PaymentResultListener, that the payment was not made.
// Only a test's own call to answerPaidOnce makes the next open() answer paid instead.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    private static String paidPaymentId;

    /** For tests only: the next open() answers onPaymentSuccess with this payment id. */
    public static void answerPaidOnce(String paymentId) {
        paidPaymentId = paymentId;
    }

    public void setPublicKey(String key) {
    }

    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final String paymentId = paidPaymentId;
        paidPaymentId = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment not made");
                }
            }
        });
    }
}
