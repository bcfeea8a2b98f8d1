/*
 * Holds the fixed list of in-app product IDs for the billing code; getSkuList returns that same
 * list whatever skuType it is given.
 */
package com.dravelin.ludobattle.billing;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {
    private BillingConstants() {
    }
    public static final String[] IN_APP_SKUS = new String[]{
            "coin_6k", "coin_17k", "coin_56k", "coin_15l", "coin_2.75l", "coin_6.5l", "coin_2.25m", "coin_6m", "notes_60", "coins_200", "notes_700", "notes_3k", "notes_10k", "notes_40k", "notes_60k", "android.test.reward"
    };
    
    public static final List<String> getSkuList(String skuType) {
        // Arrays.asList gives a fixed-size view backed by IN_APP_SKUS, not a copy.
        return Arrays.asList(IN_APP_SKUS);
    }
}
