// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): loadAd "loads" at once and
// reports onAdLoaded; show() only logs, so the showing can be observed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports onAdLoaded at once, without loading anything, unlike the Mobile Ads SDK, which loads
     * in the background.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void show() {
        Log.i("Ads", "interstitial " + adUnitId + " shown");
    }
}
