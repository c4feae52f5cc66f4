// Stand-in for Google Mobile Ads: an ad request; it carries the network extras, and every load made with it fails.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class AdRequest {
    /** Error code reported for every load: no ad to fill the request. */
    private static final int ERROR_CODE_NO_FILL = 3;

    final Map<Class<?>, Bundle> extras;

    AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    /** Reports a failed load on the main looper to the listener set by then, so callers finish their setup first. */
    static void reportNoFill(Supplier<AdListener> listener) {
        // Every load ends in a no-fill onAdFailedToLoad, unlike the Google Mobile Ads SDK, which
        // requests an ad and may load one.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener.get();
            if (l != null) {
                l.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        /** Adds extras for one ad network adapter. */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(extras));
        }
    }
}
