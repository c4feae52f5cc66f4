// Stand-in for Google Play services' API client: connects at once for the account it is built with.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context context;
    private final String accountName;
    private boolean connected;

    private GoogleApiClient(Context context, String accountName) {
        this.context = context;
        this.accountName = accountName;
    }

    public Context getContext() {
        return context;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * Connects at once here, unlike Play services, where connect() returns before the connection
     * completes.
     */
    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final Context context;
        private String accountName;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, accountName);
        }
    }
}
