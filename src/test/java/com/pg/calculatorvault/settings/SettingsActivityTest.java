/*
 * Robolectric tests for the vault's settings screen. Most tests build SettingsActivity, tap one
 * row, check that the recorded Intent names the expected screen, then build that screen from the
 * same Intent and drive it. Results are read back through shared preferences, the IntruderSelfie
 * table, files in the app's files directory, toasts, dialogs, recorded Intents and shadowed system
 * services. setUp runs before each test and resets the test database helper. The face-down test
 * restores the values BaseActivity keeps in statics in a finally block, so later tests don't
 * inherit them.
 */
package com.pg.calculatorvault.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.ConfigurePasswordActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.RecoverySecurityLockActivity;
import com.pg.calculatorvault.data.DatabaseHelper;
import com.pg.calculatorvault.data.IntruderSelfie;
import com.pg.calculatorvault.receiver.CalcDeviceAdminReceiver;
import com.pg.calculatorvault.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * JUnit makes a new instance for each test, so both fields bind to that test's application.
     * prefs reads the same preferences the screens write, which lets the asserts see their saves.
     */
    private final Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(ctx);

    @Before
    public void setUp() throws Exception {
        com.pg.calculatorvault.TestDatabase.forgetHelper();
        // Every device has one; the banner ads hash it.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** Clicks a row of the settings screen and starts the screen it opens, as Android would. */
    private <T extends Activity> ActivityController<T> openFromSettings(int rowId, Class<T> screen) {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(rowId).performClick();
        // Robolectric records started activities instead of launching them, so the Intent is taken
        // from the shadow and the next screen is built by hand from it.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() drives the screen through create, start and resume. The controller is returned
        // so a caller can finish the lifecycle later, as the break-in list test does.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private void idle() {
        // Advances the main looper's clock by 2 seconds and runs every task due by then, so posted
        // or delayed work (list loading, swipe animations, dialogs) has finished before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void changePinSavesNewPinAndCloses() {
        ConfigurePasswordActivity screen = openFromSettings(R.id.settings_change_pin, ConfigurePasswordActivity.class).get();
        ((EditText) screen.findViewById(R.id.calc_password)).setText("5678");
        ((EditText) screen.findViewById(R.id.calc_confirm_password)).setText("5678");
        // Both fields hold the same value, so submit should store it as the new PIN, show the
        // saved toast and finish the screen.
        screen.findViewById(R.id.calc_submit).performClick();

        assertEquals("5678", prefs.getString(R.string.pin_code_lock));
        // Compared with the string resource, so the check follows whatever text the resource
        // holds.
        assertEquals(ctx.getString(R.string.password_change_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void securityQuestionShowsSavedPairAndSavesNewOne() {
        String[] questions = ctx.getResources().getStringArray(R.array.question_list);
        // The saved pair must be committed before the screen opens, because the screen reads it on
        // creation to pre-fill the answer and select the question.
        prefs.putValue(R.string.preference_security_question, questions[0]);
        prefs.putValue(R.string.preference_security_answer, "old answer");
        prefs.commitEditor();

        RecoverySecurityLockActivity screen = openFromSettings(R.id.settings_security_question, RecoverySecurityLockActivity.class).get();
        EditText answer = screen.findViewById(R.id.edit_question_answer);
        Spinner spinner = screen.findViewById(R.id.spinner_question_list);
        assertEquals("old answer", answer.getText().toString());
        assertEquals(questions[0], spinner.getSelectedItem().toString());

        // Index 1 differs from the saved index 0, so the asserts below can tell a new save from
        // the old pair.
        spinner.setSelection(1);
        answer.setText("new answer");
        screen.findViewById(R.id.btn_submit).performClick();

        assertEquals(questions[1], prefs.getString(R.string.preference_security_question));
        assertEquals("new answer", prefs.getString(R.string.preference_security_answer));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void breakInSwitchTurnsAlertOnAndOffAndEmptyListShowsText() {
        IntruderSelfieSettingActivity screen = openFromSettings(R.id.settings_break_in_alert, IntruderSelfieSettingActivity.class).get();
        // No selfies are in the database in this test, so the empty-list text must be showing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.intruderSelfie_empty).getVisibility());

        View selfieSwitch = screen.findViewById(R.id.intruderSelfieSwitch);
        selfieSwitch.setPressed(true); // as during a real tap; the switch saves only then
        selfieSwitch.performClick();
        // The default is false here and true below. A matching result therefore proves each click
        // actually wrote the value, rather than the key being absent.
        assertTrue(prefs.getBooleanOrDefault(R.string.pref_key_intruder_selfie, false));
        selfieSwitch.performClick();
        assertFalse(prefs.getBooleanOrDefault(R.string.pref_key_intruder_selfie, true));
    }

    @Test
    public void breakInListShowsNewestFirstAndSwipeDeletesFileAndRow() throws Exception {
        long now = System.currentTimeMillis();
        // Three days earlier: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms. The L keeps the product in
        // long arithmetic. The gap puts the two rows on different dd/MM/yyyy days, so their date
        // texts differ.
        long older = now - 3L * 24 * 60 * 60 * 1000;
        File newFile = new File(ctx.getFilesDir(), "new.jpg");
        File oldFile = new File(ctx.getFilesDir(), "old.jpg");
        // createNewFile returns false if the file already exists. Because && short-circuits, a
        // false for the new file also skips creating the old one.
        assertTrue(newFile.createNewFile() && oldFile.createNewFile());
        Dao<IntruderSelfie, Integer> dao = OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getIntruderSelfieDao();
        // The older row is inserted first, so the newest-first order checked below can't come from
        // insertion order alone.
        dao.create(new IntruderSelfie(oldFile.getPath(), older, "Calculator", ctx.getPackageName()));
        dao.create(new IntruderSelfie(newFile.getPath(), now, "Calculator", ctx.getPackageName()));

        ActivityController<IntruderSelfieSettingActivity> controller =
                openFromSettings(R.id.settings_break_in_alert, IntruderSelfieSettingActivity.class);
        RecyclerView list = controller.get().findViewById(R.id.intruderSelfie_recyclerView);
        // View holders exist only after the screen's loading and layout tasks have run on the
        // looper.
        idle();
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(day.format(new Date(now)), ((TextView) first.findViewById(R.id.intruderSelfie_date)).getText().toString());
        assertEquals(day.format(new Date(older)), ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.intruderSelfie_date)).getText().toString());

        // Swiping the newest row should ask for confirmation in a dialog rather than delete at
        // once.
        swipeRight(list, first);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the adapter update run before checking the file, the table and the
        // list.
        idle();

        assertFalse(newFile.exists());
        // Only the swiped row's file goes; the other selfie and its file must stay.
        assertTrue(oldFile.exists());
        List<IntruderSelfie> rows = dao.queryForAll();
        assertEquals(1, rows.size());
        assertEquals(oldFile.getPath(), rows.get(0).getFilePath());
        assertEquals(1, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
        // Pairs with the getHelper call above. ORMLite closes its shared helper only once every
        // getHelper has been released, and the screen is destroyed first.
        OpenHelperManager.releaseHelper();
    }

    /** A finger dragged from the row's left edge across most of the list, then lifted. */
    private void swipeRight(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // Vertical centre of the row, in list coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        // A tenth of the list width. Eight moves then carry the finger to 5 + 0.8 × width; for a
        // 1000 px list, x runs 105, 205, …, 805. Events are 20 ms apart, and the lift comes at 200
        // ms.
        float step = list.getWidth() / 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 5 + step * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 5 + step * 8, y, 0));
        // Lets the swipe animation and its callback finish, so the confirmation dialog exists when
        // the caller looks for it.
        idle();
    }

    @Test
    public void rateUsOpensThisAppsStorePageOrItsWebPageWithoutAStore() {
        RateUsActivity screen = openFromSettings(R.id.settings_rate_us, RateUsActivity.class).get();
        screen.findViewById(R.id.alert_btn_ok).performClick();
        // Activity checking is off by default, so the market Intent is recorded even though
        // nothing handles it.
        assertEquals("market://details?id=com.pg.calculatorvault", shadowOf(screen).getNextStartedActivity().getDataString());

        // No store app: only a browser takes the web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pg.calculatorvault"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web Intent resolves, to a fake browser.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checking on, starting an Intent that no activity resolves throws. The market link
        // now fails, and the second tap must fall back to the web page.
        shadowOf((Application) ctx).checkActivities(true);
        screen.findViewById(R.id.alert_btn_ok).performClick();
        assertEquals(web.getDataString(), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void uninstallProtectionSwitchAsksForDeviceAdminAndRemovesIt() {
        UninstallProtectionActivity screen = openFromSettings(R.id.settings_uninstall_protection, UninstallProtectionActivity.class).get();
        ComponentName admin = new ComponentName(ctx, CalcDeviceAdminReceiver.class);
        View protectionSwitch = screen.findViewById(R.id.switchonoff);
        protectionSwitch.performClick();
        // The switch first shows a dialog; only its positive button goes on to ask the system for
        // device admin.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        // The request must name this app's admin receiver, built the same way as admin above.
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        DevicePolicyManager dpm = (DevicePolicyManager) screen.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Simulates the user having granted admin, so the next click takes the turning-off path.
        shadowOf(dpm).setActiveAdmin(admin);
        protectionSwitch.performClick();
        // Turning the switch off must remove the admin again.
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void faceDownChoiceIsSavedAndEmptyTargetRefused() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        EditText target = settings.findViewById(R.id.settings_face_down_string);
        // Switch on and choose the web option, but leave the target empty.
        settings.findViewById(R.id.settings_face_down_switch).performClick();
        settings.findViewById(R.id.settings_face_down_web).performClick();
        settings.findViewById(R.id.settings_face_down_save).performClick();
        // The empty target must be refused with an error on the field, and nothing saved.
        assertNotNull(target.getError());
        assertNull(prefs.getString(R.string.pref_face_down_string));

        target.setText("example.com");
        settings.findViewById(R.id.settings_face_down_save).performClick();
        assertTrue(prefs.getBooleanOrDefault(R.string.pref_is_face_down_enable, false));
        // 2 is the type value that choosing the web option stores.
        assertEquals(2, prefs.getIntOrDefault(R.string.pref_face_down_type, 0));
        assertEquals("example.com", prefs.getString(R.string.pref_face_down_string));
        assertEquals(ctx.getString(R.string.settings_face_down_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faceDownWithWebAddressOpensItAndClosesTheVault() {
        SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer the screen would have no sensor to listen to, and the event
        // below would reach no one.
        shadowOf(sensors).addSensor(accelerometer);
        // The face-down settings go in as extras; the finally block below relies on the same
        // extras to reset them.
        Intent vault = new Intent(ctx, SettingsActivity.class)
                .putExtra("pref_is_face_down_enable", true)
                .putExtra("pref_face_down_type", 2)
                .putExtra("pref_face_down_string", "example.com");
        try {
            SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, vault).setup().get();
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0f, 0f, -9.8f}).build());

            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("http://example.com", opened.getDataString());
            // After opening the address, the vault screen must close itself.
            assertTrue(screen.isFinishing());
        } finally {
            // BaseActivity keeps these in statics: turn face down off again for later tests.
            Robolectric.buildActivity(SettingsActivity.class, new Intent(ctx, SettingsActivity.class)
                    .putExtra("pref_is_face_down_enable", false).putExtra("pref_face_down_type", 0)
                    .putExtra("pref_face_down_string", "")).create().destroy();
        }
    }
}
