// Stand-in for Google Mobile Ads: ad event listener; a() = closed, d() = loaded (never called: no ad ever loads).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
