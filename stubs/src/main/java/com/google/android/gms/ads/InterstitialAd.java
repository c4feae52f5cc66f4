// Stand-in for Google Mobile Ads: an interstitial that never has an ad, so it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Fails on the main looper; the listener set by then hears it. */
    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(() -> listener);
    }

    public boolean isLoaded() {
        // Always false, unlike the SDK, where it turns true after a successful load.
        return false;
    }

    /** Shows the ad if one is loaded: never, so nothing happens. */
    public void show() {
    }
}
