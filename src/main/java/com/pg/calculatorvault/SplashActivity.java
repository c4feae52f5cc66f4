/*
 * Shows a splash layout for one second, then decides where the app starts. With a network, it
 * reads the user node from Firebase Realtime Database once and takes each child's current and
 * minimum version. It compares these with the installed versionName parsed as a double: below the
 * minimum it offers an update or quits, below the current version it offers an optional update,
 * and otherwise it continues. With no network, or if the read is cancelled, it continues straight
 * away. navigateNext opens password setup when no PIN is stored, or else the calculator screen
 * with the stored PIN, and acts at most once per instance.
 */
package com.pg.calculatorvault;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pg.calculatorvault.calculator.activities.CalculatorActivity;
import com.pg.calculatorvault.model.AppVersionInfo;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

public class SplashActivity extends BaseActivity {

    private PreferencesHelper prefs;

    /**
     * Guards navigateNext, so that only the first of its several callers starts the next screen.
     */
    private boolean alreadyNavigated;
    /**
     * Milliseconds the splash stays visible before the update check begins.
     */
    private static int splashDelay = 1000;
    /**
     * Filled from the database snapshot in checkForUpdates and read by checkVersion.
     */
    double minVersion, currentVersion;
    double appVersion;
    private DatabaseReference userRef;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = new PreferencesHelper(SplashActivity.this);
        userRef = FirebaseDatabase.getInstance().getReference("user");
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName must be a plain decimal number such as 1.5 for the comparisons in
        // checkVersion. A name like 1.5.2 makes Double.parseDouble throw NumberFormatException.
        appVersion = Double.parseDouble(info.versionName);
        checkForUpdates();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process after the default back handling, instead of only finishing this
        // activity.
        System.exit(0);
    }


    private void checkForUpdates() {
        // new Handler() binds to the main thread's looper here, so the delayed block runs on the
        // UI thread after splashDelay.
        new Handler().postDelayed(() -> {
            if (FileUtils.hasActiveNetwork(SplashActivity.this)) {
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Each child is read as AppVersionInfo and checked in turn.
                        // alreadyNavigated keeps repeated checks from opening the next screen
                        // twice.
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            AppVersionInfo versionInfo = ds.getValue(AppVersionInfo.class);
                            currentVersion = versionInfo.getCurrent_version();
                            minVersion = versionInfo.getMin_version();
                            checkVersion();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A cancelled or failed read does not block startup and continues to the
                        // next screen.
                        navigateNext();
                    }
                });
            } else {
                navigateNext();
            }
        }, splashDelay);

    }


    /**
     * The minimum version is tested first, so a forced update wins over an optional one. With the
     * app at 1.2, a minimum of 1.3 shows the forced dialog; a minimum of 1.0 with current 1.4
     * shows the optional one; a minimum of 1.0 with current 1.2 goes straight on.
     */
    private void checkVersion() {
        if (minVersion > appVersion) {
            showOlderVersionDialog(SplashActivity.this, "Your app is older version. Please update it now");
        } else if (currentVersion > appVersion) {
            showUpdateAvailableDialog(SplashActivity.this, "A new version of this app is available. Please update it");
        } else {
            navigateNext();
        }
    }

    /**
     * Forced-update dialog. Both of its buttons finish the task rather than continuing into the
     * app.
     */
    public void showOlderVersionDialog(Context context, String msg) {
        // Does nothing while the activity is finishing. A BadTokenException from showing on a
        // window that is gone is logged rather than crashing the app.
        if (!isFinishing()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.app_name)
                        .setMessage(msg).setCancelable(true)
                        .setPositiveButton(R.string.updateNow, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                final String appPackageName = getPackageName();
                                try {
                                    // Tries the store app's URI first and falls back to the web
                                    // listing when no activity can handle it.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                finishAffinity();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finishAffinity();
                            }
                        });
                AlertDialog alertdialog = builder.create();
                alertdialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                Log.d("SplashActivity", "showAlert2: " + e);
            }
        }

    }

    /**
     * Optional-update dialog. Updating opens the store and ends the task, while declining
     * continues through navigateNext.
     */
    public void showUpdateAvailableDialog(Context context, String msg) {
        if (!isFinishing()) {

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.app_name)
                        .setMessage(msg).setCancelable(true)
                        .setPositiveButton(R.string.update,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        final String appPackageName = getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        finishAffinity();
                                    }
                                })
                        .setNegativeButton(R.string.notNow, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                navigateNext();
                            }
                        });
                AlertDialog alertdialog = builder.create();
                alertdialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                Log.d("SplashActivity", "showAlert1: " + e);
            }
        }
    }

    public void navigateNext() {
        Intent intent;
        Log.d("TESTTT", "getInitializeControl: ");
        // Returns early on every call after the first, so only one next screen is ever started.
        if (alreadyNavigated) {
            return;
        }
        alreadyNavigated = true;

        // With no PIN stored yet, password setup opens in create mode. Otherwise the calculator
        // screen receives the stored PIN with FIRST_VERIFY false, plus the incoming
        // reset_applock_password extra.
        if (TextUtils.isEmpty(prefs.getString(R.string.pin_code_lock))) {
            intent = new Intent(SplashActivity.this, ConfigurePasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("ACTION", FileUtils.createAction);
        } else {
            intent = new Intent(SplashActivity.this, CalculatorActivity.class);
            intent.putExtra("FIRST_VERIFY", false);
            intent.putExtra("PASSWORD", prefs.getString(R.string.pin_code_lock));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
        }
        startActivity(intent);
        // Removes the splash from the back stack, so back from the next screen does not return
        // here.
        finish();

    }
}
