// Stand-in for Google Mobile Ads: the AdMob adapter class, used only as a key for network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
