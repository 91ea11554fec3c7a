/*
 * Plain stand-in of a billing (in-app payment) service client: no payment is made here, every
 * purchase is answered "unpaid".
 */
package com.market.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Buys a product by its id. The answer reaches the listener on the main thread, after the call
 * has returned.
 */
public class BillingClient {

    /**
     * Told how a purchase ended.
     */
    public interface OnPurchaseListener {
        /**
         * @param productId the product asked for
         * @param paid      whether the payment went through
         */
        void onPurchaseResult(String productId, boolean paid);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts buying the product for the activity's user. This stand-in answers unpaid.
     */
    public void purchase(Activity activity, String productId, OnPurchaseListener listener) {
        mainHandler.post(() -> listener.onPurchaseResult(productId, false));
    }
}
