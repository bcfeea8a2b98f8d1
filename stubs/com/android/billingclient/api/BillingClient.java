/*
 * Stand-in for the billing service library (com.android.billingclient:billing 2.x/3.x), which
 * cannot be had here. Written for this project from the calls that shop and BillingManager make;
 * it keeps only those members.
 *
 * BillingClient talks to a small store held in static state, so the store outlives an activity:
 * - startConnection answers OK (SERVICE_DISCONNECTED once the client has been ended);
 * - querySkuDetailsAsync answers from catalogue.properties, which sits next to this class on the
 *   class path, with details only for the SKUs asked for, in the order asked;
 * - launchBillingFlow answers unpaid (USER_CANCELED, no purchase) unless a test has approved that
 *   SKU with approvePurchase; then it answers OK with one new PURCHASED purchase of that SKU
 *   under a new unique token, and the approval is used up;
 * - queryPurchases lists the purchases issued and not yet consumed;
 * - consumeAsync answers OK once for a token the store issued and has not consumed (and drops it
 *   from the owned purchases); any other token answers ITEM_NOT_OWNED.
 * Every asynchronous answer is posted to the main looper, as the real service answers later on
 * the main thread. Calls made before the connection is set up or after endConnection answer
 * SERVICE_DISCONNECTED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class BillingClient {
    private static final String CATALOGUE = "catalogue.properties";

    // The store: approvals given by tests (one entry per approved purchase) and the purchases
    // issued and not yet consumed, by token, in the order issued.
    private static final List<String> approvedSkus = new ArrayList<>();
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<>();
    private static Properties catalogue;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected = false;
    private boolean ended = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static final class SkuType {
        private SkuType() {
        }

        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        private BillingResponseCode() {
        }

        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /**
     * Test hook: approves one purchase of the given SKU, so that the next purchase flow for that
     * SKU completes (OK, one PURCHASED purchase) instead of answering USER_CANCELED. Each approval
     * is used up by one purchase flow; approving twice allows two purchases.
     */
    public static void approvePurchase(String sku) {
        synchronized (BillingClient.class) {
            approvedSkus.add(sku);
        }
    }

    /**
     * Test hook: empties the store, dropping all approvals and all purchases not yet consumed.
     */
    public static void resetStore() {
        synchronized (BillingClient.class) {
            approvedSkus.clear();
            ownedPurchases.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int code = ended ? BillingResponseCode.SERVICE_DISCONNECTED : BillingResponseCode.OK;
                connected = code == BillingResponseCode.OK;
                listener.onBillingSetupFinished(new BillingResult(code));
            }
        });
    }

    public void endConnection() {
        ended = true;
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!connected) {
            post(listener, BillingResponseCode.SERVICE_DISCONNECTED, null);
            return;
        }
        Properties prices = catalogue();
        List<SkuDetails> found = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                String price = prices.getProperty(sku);
                if (price != null) {
                    found.add(new SkuDetails(sku, price));
                }
            }
        }
        post(listener, BillingResponseCode.OK, found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.getSkuDetails().getSku();
        final int code;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (approvedSkus.remove(sku)) {
                Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(),
                        Purchase.PurchaseState.PURCHASED);
                ownedPurchases.put(purchase.getPurchaseToken(), purchase);
                code = BillingResponseCode.OK;
                purchases = Collections.singletonList(purchase);
            } else {
                code = BillingResponseCode.USER_CANCELED;
                purchases = null;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> owned = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (BillingClient.class) {
                owned.addAll(ownedPurchases.values());
            }
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, owned);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final int code;
        if (!connected) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            synchronized (BillingClient.class) {
                code = ownedPurchases.remove(token) != null
                        ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(code), token);
            }
        });
    }

    private void post(final SkuDetailsResponseListener listener, final int code,
                      final List<SkuDetails> skuDetailsList) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(code), skuDetailsList);
            }
        });
    }

    private static synchronized Properties catalogue() {
        if (catalogue == null) {
            Properties loaded = new Properties();
            try (InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE)) {
                if (in == null) {
                    throw new IllegalStateException(CATALOGUE + " is not on the class path next to "
                            + BillingClient.class.getName());
                }
                loaded.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + CATALOGUE, e);
            }
            catalogue = loaded;
        }
        return catalogue;
    }
}
