package com.pg.calculatorvault.cloudBackUp;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pg.calculatorvault.listener.GoogleApiConnector;

/**
 * Google API client for the cloud backup: connect builds it for the signed-in account, start connects it.
 */
public class CloudBackupComponent implements GoogleApiConnector {

    private GoogleApiClient client;

    @Override
    public void connect(Activity activity) {
        client = new GoogleApiClient.Builder(activity)
                .setAccountName(GoogleSignIn.getLastSignedInAccount(activity).getEmail())
                .build();
    }

    @Override
    public void start() {
        client.connect();
    }

    @Override
    public GoogleApiClient getClient() {
        return client;
    }
}
