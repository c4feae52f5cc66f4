// Stand-in for Google Mobile Ads: a native ad (the stand-in loader never makes one).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class UnifiedNativeAd {
    /** Destroys the ad. */
    public abstract void a();

    /** Body text, or null. */
    public abstract String c();

    /** Call-to-action text, or null. */
    public abstract String d();

    /** Headline. */
    public abstract String e();

    /** App icon, or null. */
    public abstract Image f();

    /** Called once the ad's view is populated. */
    public abstract void k();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
