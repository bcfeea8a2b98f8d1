// Stand-in for the MoPub ads SDK: MoPubReward, the reward a rewarded video grants.
// Tests make one with success(label, amount).
package com.mopub.common;

public class MoPubReward {

    private final boolean successful;
    private final String label;
    private final int amount;

    private MoPubReward(boolean successful, String label, int amount) {
        this.successful = successful;
        this.label = label;
        this.amount = amount;
    }

    /** A granted reward of the given amount. */
    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(true, label, amount);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getAmount() {
        return amount;
    }

}
