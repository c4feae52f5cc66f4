// Stand-in for Google Mobile Ads: video options of a native ad request (none are set by the callers).
package com.google.android.gms.ads;

public class VideoOptions {
    VideoOptions() {
    }

    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
