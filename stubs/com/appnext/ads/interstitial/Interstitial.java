// Stand-in for the Appnext SDK, which no registry here serves: nothing loads, nothing shows.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;

public class Interstitial {
    private final String placementId;
    private OnAdClosed onAdClosed;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
        this.onAdClosed = onAdClosed;
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        // Always false here; Appnext's turns true once an ad loads.
        return false;
    }

    public void showAd() {
    }
}
