/*
 * Wraps one Google Play BillingClient. The constructor builds the client, registers this object as
 * its purchase listener and starts connecting. The query, purchase and consume methods pass
 * straight through to the client. Purchase lists reach the BillingUpdatesListener by two routes:
 * queryPurchases, which reads owned one-time items synchronously, and onPurchasesUpdated, which
 * the client calls after a purchase flow. Both routes pass a list, empty on failure or cancel.
 * destroy() ends the connection and clears the client, so every later query, purchase or consume
 * call only logs and returns.
 */
package com.dravelin.ludobattle.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the connection to the billing service for one activity and passes the service's answers
 * on to a BillingUpdatesListener. The service answers later, on the main thread, so
 * onBillingClientSetupFinished never runs inside the constructor.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Log tag for every message this class writes.
     */
    private static final String TAG = "BillingManager";

    /**
     * Receives the outcomes that the client reports through this manager's callbacks.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        /**
         * Gets the token that the consume callback reports, paired with that call's result,
         * whether or not it succeeded.
         */
        void onConsumeFinished(String token, BillingResult result);

        /**
         * Always handed a list, never null; it is empty when the query fails, the user cancels or
         * nothing is owned.
         */
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingUpdatesListener updatesListener;
    /**
     * Not final because destroy() sets it to null, and each public method checks for null to
     * detect a destroyed manager.
     */
    private BillingClient billingClient;
    /**
     * Holds SERVICE_DISCONNECTED until the setup callback stores the real code, and again after
     * destroy().
     */
    private int billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        this.activity = activity;
        this.updatesListener = updatesListener;
        // The library requires enablePendingPurchases before build().
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // A failed setup is only logged and the listener hears nothing, so callers must read
        // getBillingClientResponseCode to tell a failure from a setup that has not finished yet.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Stored before the branch so that failure codes are kept too, not only OK.
                billingClientResponseCode = billingResult.getResponseCode();
                if (billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Billing client set up.");
                    updatesListener.onBillingClientSetupFinished();
                } else {
                    Log.w(TAG, "Billing client setup failed: " + billingResult);
                }
            }
        });
    }

    /**
     * Results go to the given listener, not to updatesListener.
     */
    public void querySkuDetailsAsync(String itemType, List<String> skus,
                                     SkuDetailsResponseListener listener) {
        if (billingClient == null) {
            Log.w(TAG, "querySkuDetailsAsync after destroy, ignored.");
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(itemType)
                .build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * oldSku only produces a warning and never changes which item is bought.
     */
    public void initiatePurchaseFlow(SkuDetails skuDetails, String oldSku, String itemType) {
        if (billingClient == null) {
            Log.w(TAG, "initiatePurchaseFlow after destroy, ignored.");
            return;
        }
        if (oldSku != null) {
            // Replacing an old SKU only applies to subscriptions; the shop sells one-time items.
            Log.w(TAG, "Replacing " + oldSku + " is not supported, buying " + skuDetails.getSku());
        }
        Log.d(TAG, "Launching purchase flow for " + skuDetails.getSku() + " (" + itemType + ").");
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The purchase outcome arrives later through onPurchasesUpdated; this result only says
        // whether the flow could open.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Purchase flow not launched: " + result);
        }
    }

    /**
     * Always calls onPurchasesUpdated exactly once, so an empty list can mean either that nothing
     * is owned or that the query failed.
     */
    public void queryPurchases() {
        if (billingClient == null) {
            Log.w(TAG, "queryPurchases after destroy, ignored.");
            return;
        }
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = new ArrayList<>();
        // The list is null-checked even on OK before it is copied.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                && result.getPurchasesList() != null) {
            purchases.addAll(result.getPurchasesList());
        } else {
            Log.w(TAG, "Querying purchases failed, response code: " + result.getResponseCode());
        }
        updatesListener.onPurchasesUpdated(purchases);
    }

    /**
     * Consuming a one-time item lets it be bought again; the outcome reaches onConsumeFinished.
     */
    public void consumeAsync(String purchaseToken) {
        if (billingClient == null) {
            Log.w(TAG, "consumeAsync after destroy, ignored; the purchase stays owned.");
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                updatesListener.onConsumeFinished(token, billingResult);
            }
        });
    }

    /**
     * The only way to learn that setup failed, since a failure never reaches the listener.
     */
    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    /**
     * Safe to call twice: the second call skips endConnection and only resets the code.
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        List<Purchase> updated = new ArrayList<>();
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                updated.addAll(purchases);
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "Purchase flow cancelled by the user.");
        } else {
            Log.w(TAG, "Purchase flow failed: " + billingResult);
        }
        // Reached on every branch, so each purchase flow produces one listener call.
        updatesListener.onPurchasesUpdated(updated);
    }
}
