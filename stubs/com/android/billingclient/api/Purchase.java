/*
 * Stand-in for the billing service library (com.android.billingclient:billing 2.x/3.x), which
 * cannot be had here. Written for this project from the calls that shop and BillingManager make.
 * A Purchase is one item that the stand-in store issued: its SKU, its unique purchase token and
 * its state. PurchasesResult is what BillingClient.queryPurchases answers: a response code and
 * the purchases owned and not yet consumed.
 */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String sku, String purchaseToken, int purchaseState) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", purchaseToken=" + purchaseToken
                + ", purchaseState=" + purchaseState + "}";
    }

    public static final class PurchaseState {
        private PurchaseState() {
        }

        public static final int PURCHASED = 1;
    }

    public static final class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        /**
         * The purchases owned and not yet consumed; null when the query failed.
         */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
