package com.pg.calculatorvault;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.pg.calculatorvault.cloudBackUp.CloudBackupComponent;
import com.pg.calculatorvault.listener.GoogleApiConnector;

public class BaseApp extends b.p.b_2 {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        b.p.a_2.d(this);
    }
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
