// Stand-in for the MoPub ads SDK: SdkInitializationListener, told when initialisation ends.
package com.mopub.common;

public interface SdkInitializationListener {

    void onInitializationFinished();
}
