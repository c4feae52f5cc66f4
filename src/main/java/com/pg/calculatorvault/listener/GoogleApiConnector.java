/*
 * Declares connecting with an activity, starting, and handing out a GoogleApiClient.
 */
package com.pg.calculatorvault.listener;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleApiConnector {
    void connect(Activity activity);
    void start();
    GoogleApiClient getClient();
}
