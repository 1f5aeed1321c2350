// Stand-in for the Play billing client's purchase (see BillingClient).
package com.android.billingclient.api;

public class Purchase {
    /**
     * Only PURCHASED here; the real class also has PENDING.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final int purchaseState;
    private final String purchaseToken;

    Purchase(int purchaseState, String purchaseToken) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
