/*
 * Application class that enables multidex, initializes Firebase when the process starts, and
 * creates cloud backup components on request.
 */
package com.pg.calculatorvault;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.pg.calculatorvault.cloudBackUp.CloudBackupComponent;
import com.pg.calculatorvault.listener.GoogleApiConnector;

public class BaseApp extends androidx.multidex.MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before any
        // other app code runs.
        androidx.multidex.MultiDex.install(this);
    }
    /**
     * Returns a new CloudBackupComponent on every call, typed as GoogleApiConnector, so callers
     * never share an instance.
     */
    public GoogleApiConnector createBackupComponent() {

        Log.d("YYYYYY","TTTTTT===== ");
        return new CloudBackupComponent();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
    }
