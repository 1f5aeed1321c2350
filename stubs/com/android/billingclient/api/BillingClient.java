// Stand-in for the Play billing client, which no registry here serves, and there is no store here.
// Connecting, querying products and consuming answer OK. A purchase flow answers unpaid (the user
// backed out, nothing bought) unless a test's own call to answerPurchasesWith sets another answer.
// As with the real client, every callback arrives later on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static int purchaseAnswer = BillingResponseCode.USER_CANCELED;
    /** The tokens of the purchases consumed so far. */
    public static final List<String> consumedTokens = new ArrayList<>();

    /** For tests: the response code of the purchase flows from now on; OK carries the item as bought. */
    public static void answerPurchasesWith(int responseCode) {
        purchaseAnswer = responseCode;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds and the service never disconnects here, unlike the real client.
        mainThread.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        // Every asked SKU comes back with details, even an unknown one; the real client lists only
        // products the store has.
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        mainThread.post(() -> responseListener.onSkuDetailsResponse(ok(), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int answer = purchaseAnswer;
        List<Purchase> purchases = answer != BillingResponseCode.OK ? null
                : Collections.singletonList(new Purchase(Purchase.PurchaseState.PURCHASED, "token:" + params.skuDetails.sku));
        mainThread.post(() -> listener.onPurchasesUpdated(new BillingResult(answer), purchases));
        return ok();
    }

    public void endConnection() {
        // There is no store service here, so no connection to close.
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        consumedTokens.add(params.purchaseToken);
        mainThread.post(() -> responseListener.onConsumeResponse(ok(), params.purchaseToken));
    }
}
