// Stand-in for the MoPub ads SDK: MoPubView, the banner view the layouts inflate.
// It stays empty: loadAd() loads no ad.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

    private String adUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        // No ad network here: there is no banner to load.
    }

    public void destroy() {
        adUnitId = null;
    }
}
