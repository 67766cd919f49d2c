/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, served only by
 * Google's own repository and useless without the Play Store). Only the members the paywall
 * (OnBoardingMainActivity) calls. It always answers unpaid: every purchase flow ends with
 * BILLING_UNAVAILABLE and no purchase, so no premium flag is ever written.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Starts the purchase of productId; the answer reaches the listener later, never paid. */
    public BillingResult launchBillingFlow(Activity activity, String productId) {
        final BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }
}
