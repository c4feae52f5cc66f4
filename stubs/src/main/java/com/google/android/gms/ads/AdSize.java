// Stand-in for Google Mobile Ads: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as the given width (dp), at the standard banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Height fixed at 50 dp; the SDK's adaptive banner height depends on width and device.
        return new AdSize(widthDp, 50);
    }
}
