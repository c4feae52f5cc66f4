// Stand-in for Google Mobile Ads: the controller of a native ad's video (no ad, so no video).
package com.google.android.gms.ads;

public final class VideoController {
}
