// Stand-in for the AppLovin ads SDK: AppLovinSdk. Accepts the init call; there is nothing to start.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
    }
}
