/*
 * Robolectric tests of the vault's home screen, MainActivity, built directly or reached through
 * the calculator unlock using StartupTest's helpers. They check the item counts and the screen
 * each card opens, the administrator note and the offer to restore a local backup, and the rating
 * dialog on every fifth launch. They also check the return to the calculator lock on the home key
 * or a double back press, and how refused permissions are asked for and then offered through the
 * system settings page.
 */
package com.pg.calculatorvault;

import static com.pg.calculatorvault.StartupTest.follow;
import static com.pg.calculatorvault.StartupTest.next;
import static com.pg.calculatorvault.StartupTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.pg.calculatorvault.calculator.activities.CalculatorActivity;
import com.pg.calculatorvault.data.Contacts;
import com.pg.calculatorvault.data.DatabaseHelper;
import com.pg.calculatorvault.data.HideMovies;
import com.pg.calculatorvault.data.HidePhotos;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS};
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        // The cached database helper and the FileUtils.ready flag are reset so each test opens the
        // database afresh.
        TestDatabase.forgetHelper();
        FileUtils.ready = false;
        // Granting every permission up front keeps the permission prompt out of all tests except
        // the one that denies them.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The stored PIN 1234 is what assertLocked expects the lock screen to receive.
        new PreferencesHelper(app).putValue(R.string.pin_code_lock, "1234").commit();
        db = FileUtils.getDatabaseHelper(app);
        // Emptying the three tables makes every count below start from zero.
        db.getHidePicturesDao().deleteBuilder().delete();
        db.getHideMoviesDao().deleteBuilder().delete();
        db.getContactsDao().deleteBuilder().delete();
    }

    private ActivityController<MainActivity> home(boolean passwordMatch) {
        // setup() runs create, start and resume; Password_match true brings up the administrator
        // note, as the second test checks.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Password_match", passwordMatch)).setup();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the click posted, such as dismissing this dialog and
        // showing the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertLocked(Activity home) {
        // Leaving home must open the calculator as a lock with the stored PIN, not as first-time
        // setup, and must finish home.
        Intent lock = opened(home, CalculatorActivity.class);
        assertFalse(lock.getBooleanExtra("FIRST_VERIFY", true));
        assertEquals("1234", lock.getStringExtra("PASSWORD"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void unlockOpensHomeWithCountsAndCardsOpenTheirSections() throws Exception {
        db.getHidePicturesDao().create(new HidePhotos());
        db.getHidePicturesDao().create(new HidePhotos());
        db.getHideMoviesDao().create(new HideMovies());
        db.getContactsDao().create(new Contacts("Ann", "555"));

        Activity calc = StartupTest.unlock(new Intent(app, CalculatorActivity.class).putExtra("FIRST_VERIFY", false).putExtra("PASSWORD", "1234"));
        Activity ads = follow(next(calc));
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity home = follow(opened(ads, MainActivity.class));
        // Two photo rows, one movie row and one contact give the counts 2, 1 and 1.
        assertEquals("2", text(home, R.id.photoCount));
        assertEquals("1", text(home, R.id.videoCount));
        assertEquals("1", text(home, R.id.contactCount));

        int[] cards = {R.id.photoCardView, R.id.videoCardView, R.id.contactCardView, R.id.browserCardView, R.id.cloudCardView, R.id.settingCardView};
        String[] opened = {"photovideomanager.PhotoMovieActivity", "photovideomanager.PhotoMovieActivity", "contact.ContactListActivity",
                "browser.BrowserActivity", "cloudBackUp.CloudBackupActivity", "settings.SettingsActivity"};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            Intent section = next(home);
            assertEquals("com.pg.calculatorvault." + opened[i], section.getComponent().getClassName());
            // Only the two media cards carry the movie flag. The default is the opposite of the
            // expected value, so a missing extra fails: the photo card (i = 0) must give false and
            // the video card (i = 1) true.
            if (i < 2) assertEquals(i == 1, section.getBooleanExtra(app.getString(R.string.is_media_type_Movie), i != 1));
        }
    }

    @Test
    public void passwordMatchShowsAdminNoteThenOffersLocalBackup() throws Exception {
        ActivityController<MainActivity> first = home(true);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(note.isShowing());
        click(note, DialogInterface.BUTTON_POSITIVE);
        // With no backup file, the positive button leads to no further dialog.
        assertSame(note, ShadowAlertDialog.getLatestAlertDialog()); // no backup: nothing offered
        first.pause().stop().destroy();

        // a backup of two contacts, changed as often as the vault here of one: only a reopened database sees it
        File backup = new File(Environment.getExternalStorageDirectory(), ".calcullator vault/calcVaultBackup.db");
        backup.getParentFile().mkdirs();
        Files.copy(app.getDatabasePath(DatabaseHelper.DATABASE_NAME).toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The backup starts as a copy of the empty vault and then gets two contacts, while the
        // live vault gets one.
        try (SQLiteDatabase other = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            other.execSQL("INSERT INTO contacts (contactName, contactNumber) VALUES ('Ann', '555'), ('Ben', '777')");
        }
        db.getContactsDao().create(new Contacts("Cal", "999"));

        // AsyncTasks then run on the calling thread, so the restore finishes before the checks
        // that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity home = home(true).get();
        // The new launch still counts the live vault's single contact before any restore.
        assertEquals("1", text(home, R.id.contactCount));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to restore backup files ?", shadowOf(restore).getMessage().toString());
        click(restore, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new PreferencesHelper(app).getBooleanOrDefault(R.string.pref_is_restored, false));
        // After the restore, MainActivity starts itself again with Password_match, and the new
        // screen counts the backup's two contacts.
        Intent reopened = next(home);
        assertTrue(reopened.getBooleanExtra("Password_match", false));
        assertEquals("2", text(follow(reopened), R.id.contactCount));
    }

    @Test
    public void everyFifthLaunchShowsTheRatingDialog() {
        for (int launch = 1; launch <= 10; launch++) {
            home(false).pause().stop().destroy();
            // Shown dialogs accumulate over the test, so launch/5 gives 0 for launches 1 to 4, 1
            // for 5 to 9 and 2 for the tenth.
            assertEquals(launch / 5, ShadowDialog.getShownDialogs().size());
        }
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.review_rating) != null);
    }

    @Test
    public void homeKeyAndSecondBackWithinTwoSecondsLeaveToTheLock() {
        MainActivity home = home(false).get();
        // The system sends this broadcast with reason homekey when the home key is pressed.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertLocked(home);

        home = home(false).get();
        home.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 seconds lets the first press expire, so the next press only warns again and
        // opens nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertNull(next(home));
        // This third press comes within two seconds of the second and leaves to the lock.
        home.onBackPressed();
        assertLocked(home);
    }

    @Test
    public void missingPermissionsAreAskedForAndRefusalOffersTheSettingsPage() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = home(false);
        MainActivity home = controller.get();
        // Request code 10, asking for all four permissions in their declared order.
        assertEquals(10, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        Object asked = shadowOf(home).getLastRequestedPermission();
        // Refusing the two storage permissions is enough to bring up the settings offer.
        home.onRequestPermissionsResult(10, PERMISSIONS, new int[]{denied, denied, granted, granted});
        // The system prompt pauses and resumes the activity; the unchanged request object shows
        // that no second request was made.
        controller.pause().resume(); // as when the system's prompt closes: no second prompt
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        click(offer, DialogInterface.BUTTON_POSITIVE);
        Intent settings = next(home);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is this app's details screen, addressed by its package uri.
        assertEquals("package:com.pg.calculatorvault", settings.getDataString());

        // Coming back from settings with the permissions still refused shows a new offer dialog.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null); // still refused: offered again
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != offer && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
