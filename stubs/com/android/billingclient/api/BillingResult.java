/*
 * Stand-in for the billing service library (com.android.billingclient:billing 2.x/3.x), which
 * cannot be had here. Written for this project from the calls that shop and BillingManager make.
 * BillingResult carries the response code that the stand-in BillingClient answers with.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
