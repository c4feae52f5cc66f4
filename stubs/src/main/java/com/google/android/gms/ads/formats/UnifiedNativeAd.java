// Stand-in for Google Mobile Ads: a native ad (the stand-in loader never makes one).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
    /** Destroys the ad. */
    public abstract void destroy();

    /** Body text, or null. */
    public abstract String getBody();

    /** Call-to-action text, or null. */
    public abstract String getCallToAction();

    /** Headline. */
    public abstract String getHeadline();

    /** App icon, or null. */
    public abstract Image getIcon();

    /** The controller of the ad's video. */
    public abstract VideoController getVideoController();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
