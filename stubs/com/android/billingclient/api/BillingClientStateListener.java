/*
 * Stand-in for the billing service library (com.android.billingclient:billing 2.x/3.x), which
 * cannot be had here. Written for this project from the calls that BillingManager makes.
 * Receives the answer to BillingClient.startConnection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
