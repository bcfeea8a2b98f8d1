// Stand-in for the MoPub ads SDK: MoPub. Starts nothing; it only tells the listener,
// a moment later on the main looper, that initialisation has finished.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {

    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
            final SdkInitializationListener sdkInitializationListener) {
        if (sdkInitializationListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkInitializationListener.onInitializationFinished();
            }
        });
    }
}
