/*
 * Home screen of the vault. It shows how many photos, videos and contacts are hidden, counted from
 * the local database, and opens each feature screen from one of six cards. Leaving this screen
 * goes to the calculator screen, through an interstitial ad when one is loaded. Each onResume
 * checks the runtime permissions, refreshing the counts only when all four are held, and then
 * checks the stored PIN; with no PIN it hands off to ConfigurePasswordActivity. While the static
 * FileUtils.ready flag is false, a resume launched with Password_match true shows the admin
 * dialog; its OK leads to checkBackup and, on consent, to RestoreBackupTask, which copies the
 * backup over the database and starts a fresh MainActivity. onDestroy clears the ready flag again.
 */
package com.pg.calculatorvault;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.j256.ormlite.dao.Dao;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.pg.calculatorvault.browser.BrowserActivity;
import com.pg.calculatorvault.calculator.activities.CalculatorActivity;
import com.pg.calculatorvault.cloudBackUp.CloudBackupActivity;
import com.pg.calculatorvault.contact.ContactListActivity;
import com.pg.calculatorvault.data.Contacts;
import com.pg.calculatorvault.data.HideMovies;
import com.pg.calculatorvault.data.HidePhotos;
import com.pg.calculatorvault.listener.HomeKeyListener;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.HomeWatcher;
import com.pg.calculatorvault.util.PreferencesHelper;
import com.pg.calculatorvault.photovideomanager.PhotoMovieActivity;
import com.pg.calculatorvault.settings.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *
 * Main Home Screen
 *
 * */
public class MainActivity extends BaseActivity {

    private CharSequence title;

    CardView photoCard, videoCard, contactCard, cloudCard, browserCard, settingCard;

    /**
     * Both dialogs are kept so the home-key listener, and the settings dialog's Cancel, can
     * dismiss them if they are still showing.
     */
    AlertDialog adminDialog, permissionDialog;

    TextView photoCountText, videoCountText, contactCountText;

    FrameLayout adPlaceholder;
    private HomeWatcher mHomeWatcher;
    private InterstitialAd mInterstitialAd;

    /**
     * True from onStart until onPause or onDestroy; the "press again" toast is shown only while it
     * is true.
     */
    boolean isVisible;
    /**
     * Marks a first back press within the last two seconds, so the next press exits. The home-key
     * listener also sets it directly to force an exit.
     */
    boolean exitPending = false;
    /**
     * Stays true until a permission result contains a denial. After that, onResume no longer calls
     * requestPermissions and onRequestPermissionsResult no longer opens the settings dialog.
     */
    private boolean firstPermissionPrompt = true;

    GradientDrawable backgroundDrawable;

    /**
     * Created in onCreate and again on every onResume; it is read for the stored PIN and the
     * restored flag.
     */
    PreferencesHelper prefs;

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        getSupportActionBar().setTitle(title);
    }

    /**
     * Returns true only when the camera permission, both storage permissions and GET_ACCOUNTS are
     * all granted. Otherwise it requests just the missing ones under code 10, which
     * onRequestPermissionsResult handles, and returns false, so onResume skips updateCounts until
     * the user answers.
     */
    private boolean requestPermissionsIfNeeded() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int accountsPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);

        List<String> permissions = new ArrayList<>();

        if (writeStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (accountsPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.GET_ACCOUNTS);
        }

        if (!permissions.isEmpty()) {
            // once refused, they are asked for again only through the settings page
            if (firstPermissionPrompt) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[permissions.size()]),
                        10);
            }
            return false;
        }
        return true;
    }

    /**
     * Cycles a stored counter through 1 to 5, which starts at 1 when nothing is stored, and shows
     * the rating dialog when the stored value is 5. Traced: a first launch reads 1 and saves 2,
     * launches two to four save 3, 4 and 5, and launch five reads 5, shows the dialog and saves 1.
     * So the dialog appears on launches 5, 10, 15 and so on, and any stored value above 5 is reset
     * to 1.
     */
    private void incrementLaunchCounter(){
        SharedPreferences appLaunchPref;
        appLaunchPref = getSharedPreferences(getString(R.string.preference), MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appLaunchPref.edit();

        int launches = appLaunchPref.getInt(getString(R.string.counter_app), 1);

        if(launches==5) {
            FileUtils.showRatingDialog(this, backgroundDrawable);
        }

        if(launches < 5) {
            launches++;
        } else {
            launches = 1;
        }

        prefsEditor.putInt(getString(R.string.counter_app), launches);
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        prefsEditor.apply();
    }

    /*
     * Show Alert dialog that user need to give permission
     *
     * */
    private void showAdminDialog() {
        // A notice that cannot be cancelled; its only button leads to checkBackup, so the offer to
        // restore a backup always follows it. It is skipped while the activity is finishing,
        // because showing a dialog on a finishing window can fail.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(Html.fromHtml(getResources().getString(R.string.alert_for_permission_of_device_admin)));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                checkBackup();
            }
        });

        adminDialog = builder.create();
        adminDialog.setTitle(getResources().getString(R.string.device_administrator_permission_title));

        if (!isFinishing())
            adminDialog.show();
    }

    /*
     * Show Pop up for the permission settings
     *
     * */
    private void showPermissionSettingsDialog() {
        // A prompt that cannot be cancelled. OK opens this app's system details page with request
        // code 2, and onActivityResult shows this dialog again while any of the four permissions
        // is still missing. Cancel also closes the admin dialog and calls onBackPressed, which on
        // a first press only opens the two-second exit window.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(Html.fromHtml(getResources().getString(R.string.alert_for_permissions)));

        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                        .parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(intent, 2);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (adminDialog != null && adminDialog.isShowing())
                    adminDialog.dismiss();
                onBackPressed();
            }
        });
        permissionDialog = builder.create();
        permissionDialog.setTitle(getResources().getString(R.string.device_permission_title));
        permissionDialog.show();
    }

    /**
     * Builds an interstitial for the given unit id and returns it without loading it; the caller
     * starts the load. Closing the ad does the same hand-off as onBackPressed when no ad is ready:
     * it opens the calculator with the stored PIN, FIRST_VERIFY false and the incoming
     * reset_applock_password flag, then finishes this activity.
     */
    public InterstitialAd loadExitAd(final Activity context, String adId, final InterstitialAd mInterstitialAd) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(context,
                        CalculatorActivity.class);
                intent.putExtra("FIRST_VERIFY", false);
                intent.putExtra(
                        "PASSWORD",
                        prefs.getString(R.string.pin_code_lock));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("reset_applock_password",
                        getIntent().getBooleanExtra(
                                "reset_applock_password", false));
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "Ad Load Failed" + errorCode);
                FileUtils.loadInterstitialAd(context,
                        mInterstitialAd);
            }

        });



        return interstitialAd;
    }

    /**
     * Below API 23 permissions are granted at install, so the loop never returns false there. From
     * API 23 on it returns false at the first permission that is not granted. An empty argument
     * list returns true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /*
     * Update the images count
     * Update the videos count
     * Update the contacts count
     *
     * */
    public void updateCounts() {
        // Writes the database row counts of hidden photos, hidden movies and contacts into the
        // labels. The MediaStore queries only decide whether the photo and video counts are shown:
        // a null cursor leaves that label unchanged, while the contacts count is always set. No
        // label is touched once the activity is finishing. A SQLException from any DAO is logged,
        // and the labels not yet written keep their old text.
        try {
            Dao<HidePhotos, Integer> hidePhotosDao = FileUtils.getDatabaseHelper(this).getHidePicturesDao();
            final String[] imageColumns = {MediaStore.Images.Media._ID
            };
            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            //now run a query.
            Cursor imagesCursor = getContentResolver().query(imagesUri, imageColumns, null, null, null);

            final String[] videoColumns = {MediaStore.Video.Media._ID
            };
            Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            Cursor videosCursor = getContentResolver().query(videosUri, videoColumns, null, null, null);

            Dao<HideMovies, Integer> hideMoviesDao = FileUtils.getDatabaseHelper(this).getHideMoviesDao();

            Dao<Contacts, Integer> contactsDao = FileUtils.getDatabaseHelper(this).getContactsDao();
            if (!isFinishing()) {
                if (imagesCursor != null) {
                    long countPhoto = hidePhotosDao.countOf();
                    photoCountText.setText(String.valueOf(countPhoto));
                }

                if (videosCursor != null) {
                    long countMovies = hideMoviesDao.countOf();
                    videoCountText.setText(String.valueOf(countMovies));
                }

                long countContacts = contactsDao.countOf();
                contactCountText.setText(String.valueOf(countContacts));
            }
            // The cursors are only tested for null and never read, so they are closed right after
            // the counts are set.
            if (imagesCursor != null) {
                imagesCursor.close();
            }

            if (videosCursor != null) {
                videosCursor.close();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * Check for backup database file
     *
     * */
    public void checkBackup() {
        // Forces the database to be created first, then offers a restore when a backup file exists
        // on external storage and the restored flag is still false. Yes is the only button and the
        // dialog cannot be cancelled. Yes stores the flag before RestoreBackupTask starts, so the
        // offer is not made again. Any exception is logged and no dialog appears.
        try {
            FileUtils.getDatabaseHelper(this).getReadableDatabase();//force database creation

            // The doubled separator is harmless because java.io.File collapses repeated slashes.
            // This must name the same file that RestoreBackupTask builds its own path to.
            backupPath = Environment.getExternalStorageDirectory() + File.separator + "/.calcullator vault/calcVaultBackup.db";

            backupFile = new File(backupPath);

            boolean isRestored = prefs.getBooleanOrDefault(R.string.pref_is_restored, false);

            if (!isRestored && backupFile.exists()) {

                restoreDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                restoreDialogBuilder.setTitle("Backup Found !");
                restoreDialogBuilder.setMessage("Do you want to restore backup files ?");
                restoreDialogBuilder.setCancelable(false);
                restoreDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PreferencesHelper preferenceHelper = new PreferencesHelper(MainActivity.this);
                        preferenceHelper.putValue(R.string.pref_is_restored, true).apply();

                        RestoreBackupTask backupTask = new RestoreBackupTask();
                        backupTask.execute();

                    }
                });

                AlertDialog alertDialog = restoreDialogBuilder.create();
                alertDialog.setTitle("Backup Found !");
                alertDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by checkBackup each time it runs; backupFile is only tested there for existence.
     */
    AlertDialog.Builder restoreDialogBuilder;
    String backupPath;
    File backupFile;

    /**
     * Request code 2 is the return from the app details page opened by
     * showPermissionSettingsDialog. While any of the four permissions is still missing, that
     * dialog is shown again, so the user either grants them all or taps Cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            boolean granted = this.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS);
            if (!granted) {
                showPermissionSettingsDialog();
            }
        }
    }

    Toast toast;

    /**
     * Two-step exit. A first press sets exitPending, shows a toast if the screen is visible, and
     * clears the flag 2000 ms later. A second press inside that window shows the loaded exit
     * interstitial, whose close listener opens the calculator and finishes this activity. With no
     * loaded ad it opens the calculator directly with the stored PIN and the reset flag, then
     * finishes. In both cases super.onBackPressed also runs.
     */
    @Override
    public void onBackPressed() {

        if (exitPending) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }else {
                Intent i = new Intent(this,
                        CalculatorActivity.class);
                i.putExtra("FIRST_VERIFY", false);
                i.putExtra("PASSWORD", prefs.getString(R.string.pin_code_lock));
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                Intent intent = getIntent();
                i.putExtra("reset_applock_password", intent.getBooleanExtra("reset_applock_password", false));
                startActivity(i);
                finish();
            }
            super.onBackPressed();
            return;
        }

        this.exitPending = true;
        this.toast = Toast.makeText(this, "Press again to Exit", Toast.LENGTH_SHORT);
        if (this.isVisible) {
            this.toast.show();
        }
        // The Handler is created on the main thread here, so the reset runs there too. If it fires
        // after the activity is gone, it only clears a field.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MainActivity.this.exitPending = false;
            }
        }, 2000);
    }

    /**
     * Binds the views, starts loading ads, counts the launch, registers the home-key watcher and
     * connects each card to its screen. Permission, PIN and count work is left to onResume, which
     * follows. Photos and videos share PhotoMovieActivity and are told apart by a boolean extra
     * under the is_media_type_Movie key: false for photos, true for videos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefs = new PreferencesHelper(this);

        videoCard = findViewById(R.id.videoCardView);
        photoCard = findViewById(R.id.photoCardView);
        contactCard = findViewById(R.id.contactCardView);
        browserCard = findViewById(R.id.browserCardView);
        cloudCard = findViewById(R.id.cloudCardView);
        settingCard = findViewById(R.id.settingCardView);
        adPlaceholder = findViewById(R.id.fl_adplaceholder_inFirstPage);

        videoCountText = findViewById(R.id.videoCount);
        photoCountText = findViewById(R.id.photoCount);
        contactCountText = findViewById(R.id.contactCount);

        try {
            String currentVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        FileUtils.loadNativeAd(MainActivity.this, getString(R.string.native_home_page), adPlaceholder);

        // loadExitAd only builds the ad and the next call loads it; onBackPressed shows it only
        // once isLoaded() is true.
        mInterstitialAd = loadExitAd(this, getResources().getString(R.string.interstial_app_exit), mInterstitialAd);
        FileUtils.loadInterstitialAd(this, mInterstitialAd);

        // Counted once per onCreate, so any recreation of this activity also counts as a launch,
        // including the new instance RestoreBackupTask starts.
        incrementLaunchCounter();

        mHomeWatcher = new HomeWatcher(this);
        // On Home, any open dialog is dismissed and exitPending is forced true, so onBackPressed
        // exits at once instead of waiting for a second press.
        mHomeWatcher.setListener(new HomeKeyListener() {
            @Override
            public void onRecentAppsPressed() {

            }

            @Override
            public void onHomePressed() {
                if (MainActivity.this.permissionDialog != null && MainActivity.this.permissionDialog.isShowing())
                    MainActivity.this.permissionDialog.dismiss();
                if (MainActivity.this.adminDialog != null && adminDialog.isShowing())
                    MainActivity.this.adminDialog.dismiss();
                MainActivity.this.exitPending = true;
                MainActivity.this.onBackPressed();
            }

        });
        // Paired with unregister() in onDestroy.
        mHomeWatcher.register();

        photoCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, PhotoMovieActivity.class);
                i.putExtra(getString(R.string.is_media_type_Movie), false);
                // FLAG_ACTIVITY_NO_USER_ACTION means this launch is not treated as the user
                // leaving, so onUserLeaveHint is not called on the activity being paused.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(i);
            }
        });

        videoCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, PhotoMovieActivity.class);
                i.putExtra(getString(R.string.is_media_type_Movie), true);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(i);
            }
        });

        contactCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, ContactListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(i);
            }
        });
        browserCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, BrowserActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(i);
            }
        });

        cloudCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, CloudBackupActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(i);
            }
        });

        settingCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(i);
            }
        });

        FileUtils.scheduleDailyNotification(this, true, false);

        final String adUnitId = "YOUR_MOPUB_AD_UNIT_ID";

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();

        final String adUnitId_Banner = "YOUR_MOPUB_BANNER_AD_UNIT_ID";

        SdkConfiguration sdkConfiguration_banner = new SdkConfiguration.Builder(adUnitId_Banner).build();

        final String adUnitId_Inter = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";

        SdkConfiguration sdkConfiguration_Inter = new SdkConfiguration.Builder(adUnitId_Inter).build();

        final String adUnitId_Native = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";

        SdkConfiguration sdkConfiguration_Native = new SdkConfiguration.Builder(adUnitId_Native).build();

        // A null listener is passed, so nothing here waits for initialization to finish.
        MoPub.initializeSdk(this, sdkConfiguration, null);

    }

    /*
     * Copies the backup database over the app database.
     *
     * */
    private class RestoreBackupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs off the main thread. It copies only when external storage is writable and the app's
         * database file already exists, which checkBackup made sure of. FileOutputStream truncates
         * the file on opening, and transferFrom writes src.size() bytes from position 0, so the
         * result is an exact copy of the backup. Any failure, including a missing backup file, is
         * only logged.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                File sd = Environment.getExternalStorageDirectory();

                if (sd.canWrite()) {
                    String currentDBPath = getDatabasePath("calculatorVault.db").getAbsolutePath();
                    // Names the same file checkBackup found, though the path is built separately
                    // here.
                    String backupDBPath = Environment.getExternalStorageDirectory() + "/.calcullator vault/calcVaultBackup.db";

                    File currentDB = new File(currentDBPath);
                    File backupDB = new File(backupDBPath);

                    if (currentDB.exists()) {
                        // the open database must not be written over
                        FileUtils.closeDatabaseHelper();
                        // try-with-resources closes both channels even when the transfer throws.
                        try (FileChannel src = new FileInputStream(backupDB).getChannel();
                             FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                            dst.transferFrom(src, 0, src.size());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Runs on the main thread after the copy, whether or not it succeeded. It starts a new
         * MainActivity with Password_match true, which reopens the database through the helper;
         * this instance is not finished here.
         */
        @Override
        protected void onPostExecute(Void param) {
            Intent i = new Intent(MainActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            i.putExtra("Password_match", true);
            startActivity(i);
        }

    }

    /**
     * Clearing FileUtils.ready makes the next MainActivity treat its first resume as a fresh
     * entry. Unregistering stops home-key callbacks into this destroyed instance.
     */
    @Override
    protected void onDestroy() {
        FileUtils.ready = false;
        mHomeWatcher.unregister();
        this.isVisible = false;
        super.onDestroy();
    }

    /**
     * The action bar's up button acts like back; super still runs afterwards, whatever
     * onBackPressed did.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing isVisible here means a back press arriving while the activity is paused shows no
     * toast.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.isVisible = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    /*
     * Get callback of permission.
     *
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Handles the code-10 request from requestPermissionsIfNeeded. The map starts all four
        // permissions at 0, the value of PERMISSION_GRANTED, so permissions that were already held
        // and not requested count as granted; the returned results overwrite those defaults. An
        // empty grantResults array, delivered when the request is interrupted, changes nothing. If
        // all are granted the counts are refreshed; on the first denial a toast and the settings
        // dialog appear and firstPermissionPrompt is cleared.
        switch (requestCode) {
            case 10: {
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, 0);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.GET_ACCOUNTS, 0);

                if (grantResults.length > 0) {
                    // permissions and grantResults are parallel arrays of the same length.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Check for all permissions
                    if ((perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                            && (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            && (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            && (perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)) {
                        updateCounts();
                        Log.d("MainActivity", "checkAndRequestPermissions: granted");
                    } else {
                        Log.d("MainActivity", "Some permissions are not granted ask again ");
                        if (firstPermissionPrompt) {
                            Toast.makeText(this, "Go to settings and enable permissions to proceed further.", Toast.LENGTH_LONG).show();
                            showPermissionSettingsDialog();
                            firstPermissionPrompt = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Checking permissions on every resume means the counts are current when the user returns from
     * a vault screen. With no stored PIN it opens ConfigurePasswordActivity with the create action
     * and finishes. Otherwise the static ready flag limits the admin dialog to the first resume
     * after the flag was cleared, and only when the launching intent carries Password_match true.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (requestPermissionsIfNeeded()) {
            updateCounts();
        }

        prefs = new PreferencesHelper(this);

        boolean isfromPasswordActivity = getIntent().getBooleanExtra("Password_match", false);

        if (TextUtils.isEmpty(prefs.getString(R.string.pin_code_lock))) {
            Intent i = new Intent(this,
                    ConfigurePasswordActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            i.putExtra("ACTION", FileUtils.createAction);
            startActivity(i);
            finish();
        } else if (!FileUtils.ready) {
            if (isfromPasswordActivity) {
                showAdminDialog();
            }
            FileUtils.ready = true;
        }
    }

    /**
     * Paired with onPause and onDestroy, which clear isVisible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
