// Stand-in for Google Mobile Ads: ad event listener; onAdLoaded is never called: no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
