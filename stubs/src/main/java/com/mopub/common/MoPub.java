// Stand-in for MoPub: initialization only; no ads are ever served.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    private static SdkConfiguration configuration;

    public static void initializeSdk(Context context, SdkConfiguration config, SdkInitializationListener listener) {
        configuration = config;
        if (listener != null) {
            // Called at once here; MoPub reports completion later.
            listener.onInitializationFinished();
        }
    }
}
