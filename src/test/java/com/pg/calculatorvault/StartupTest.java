/*
 * Drives the start-up and first-PIN flow screen by screen. Each test starts SplashActivity with
 * either no active network or a JSON version file, then follows the intents it starts by building
 * the named activity with that intent. Helpers pop the last started intent, answer the latest
 * alert dialog, and fill the PIN and security-answer forms while checking field errors. The
 * database helper is forgotten before each test and the file property is cleared after it, so no
 * test reads another's data.
 */
package com.pg.calculatorvault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pg.calculatorvault.calculator.activities.CalculatorActivity;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Before
    public void forgetDatabase() throws Exception {
        TestDatabase.forgetHelper();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(app);

    @After
    public void tearDown() {
        System.clearProperty("firebase.database.file");
    }

    /** Starts the launcher: min null = no active network, else the database holds these versions. */
    private SplashActivity splash(String min, String current) throws Exception {
        // A null min removes the active network; otherwise both values are pasted unquoted into
        // the JSON, so a caller can pass a fragment that adds more fields.
        if (min == null) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        } else {
            File db = tmp.newFile();
            Files.write(db.toPath(), ("{\"user\":{\"android\":{\"min_version\":" + min + ",\"current_version\":" + current + "}}}").getBytes());
            System.setProperty("firebase.database.file", db.getPath());
        }
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Idling one second lets delayed work posted by the splash run before the caller looks at
        // started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The activity started last (earlier ones are dropped). */
    static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes only the last intent, so without clearing, an older start
        // would come back on the next call.
        shadowOf(from).clearNextStartedActivities();
        return intent;
    }

    /** The activity started last, which must be of this type. */
    static Intent opened(Activity from, Class<?> type) {
        Intent intent = next(from);
        // If nothing was started, the intent is null and this line throws instead of failing the
        // assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Types 1234 and "=" on the calculator lock. */
    static CalculatorActivity unlock(Intent intent) throws Exception {
        CalculatorActivity calc = follow(intent);
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_equals}) calc.findViewById(id).performClick();
        return calc;
    }

    private static void answer(String message, int button) {
        // The latest dialog must be an AppCompat AlertDialog or the cast fails; idling after the
        // click runs whatever the button's handler posted.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types PIN and confirmation and submits; fieldError: the field that must show this error. */
    private void submitPin(Activity cfg, String pin, String confirm, int... fieldError) {
        ((EditText) cfg.findViewById(R.id.calc_password)).setText(pin);
        ((EditText) cfg.findViewById(R.id.calc_confirm_password)).setText(confirm);
        cfg.findViewById(R.id.calc_submit).performClick();
        // fieldError is read as a pair, field id then error string; only the first pair is
        // checked, and a single value throws.
        if (fieldError.length > 0) assertError(cfg, fieldError[0], fieldError[1]);
    }

    private void assertError(Activity activity, int field, int error) {
        // String.valueOf turns a missing error into the text null, which then fails the comparison
        // instead of throwing.
        assertEquals(app.getString(error), String.valueOf(((EditText) activity.findViewById(field)).getError()));
    }

    private long shortcuts() {
        // The shadow keeps every broadcast sent during the test, so this is a running total, not a
        // count since the last call.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void splashWithoutNetworkGoesOnToFirstPinOrToTheLock() throws Exception {
        // Without a network, the splash goes straight on: with no saved PIN it opens the PIN form
        // in create mode and finishes; with 1234 saved it opens the calculator lock with that PIN
        // and FIRST_VERIFY false.
        SplashActivity splash = splash(null, null);
        Intent next = opened(splash, ConfigurePasswordActivity.class);
        assertEquals(FileUtils.createAction, next.getStringExtra("ACTION"));
        assertTrue(splash.isFinishing());

        prefs.putValue(R.string.pin_code_lock, "1234").commit();
        next = opened(splash(null, null), CalculatorActivity.class);
        assertFalse(next.getBooleanExtra("FIRST_VERIFY", true));
        assertEquals("1234", next.getStringExtra("PASSWORD"));
    }

    @Test
    public void splashComparesDatabaseVersionsWithTheApp() throws Exception {
        String older = "Your app is older version. Please update it now";
        // A min of 2.0 shows the forced-update message and starts nothing until it is answered;
        // the positive button opens this package's store page and finishes the splash.
        SplashActivity splash = splash("2.0", "2.0");
        assertNull(next(splash));
        answer(older, DialogInterface.BUTTON_POSITIVE);
        Intent store = next(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pg.calculatorvault", store.getDataString());
        assertTrue(splash.isFinishing());

        // The same message at 1.5, declined, finishes the splash without starting anything.
        splash = splash("1.5", "1.5");
        answer(older, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(next(splash));

        // A lower min with a higher current gives the optional-update message, and declining it
        // continues to the PIN form.
        splash = splash("0.5", "1.1");
        answer("A new version of this app is available. Please update it", DialogInterface.BUTTON_NEGATIVE);
        opened(splash, ConfigurePasswordActivity.class);

        // Comparing the dialog count before and after shows that equal versions of 1.0 open no
        // dialog at all.
        int dialogs = ShadowDialog.getShownDialogs().size();
        opened(splash("1.0", "1.0"), ConfigurePasswordActivity.class);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void splashGoesOnOnceWhenDatabaseFailsOrHoldsTwoRecords() throws Exception {
        // A file that does not exist makes the read fail, and start-up still goes on to the PIN
        // form.
        System.setProperty("firebase.database.file", new File(tmp.getRoot(), "missing.json").getPath());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        opened(splash, ConfigurePasswordActivity.class);

        prefs.putValue(R.string.pin_code_lock, "1234").commit();
        // The current value closes the android record and adds an ios record, so the file holds
        // two records; the two reads below show exactly one calculator start, not one per record.
        splash = splash("1.0", "1.0},\"ios\":{\"min_version\":1.0,\"current_version\":1.0");
        assertEquals(CalculatorActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstPinThenSecurityQuestionThenCalculatorCheckOpensHome() throws Exception {
        Intent create = next(splash(null, null));
        Activity cfg = follow(create);
        // These submissions are rejected, in order: an empty PIN, a three-digit PIN, an empty
        // confirmation and a confirmation that differs; none of them installs a shortcut.
        submitPin(cfg, "", "", R.id.calc_password, R.string.enter_password);
        submitPin(cfg, "123", "123", R.id.calc_password, R.string.set_minimum_password);
        submitPin(cfg, "1234", "", R.id.calc_confirm_password, R.string.confirm_password);
        submitPin(cfg, "1234", "1243", R.id.calc_confirm_password, R.string.not_match_password);
        assertEquals(0, shortcuts());

        // A valid PIN is saved and one shortcut broadcast goes out; with no security answer saved
        // yet, the recovery-question screen opens.
        submitPin(cfg, "1234", "1234");
        assertEquals("1234", prefs.getString(R.string.pin_code_lock));
        assertEquals(1, shortcuts());
        Intent question = opened(cfg, RecoverySecurityLockActivity.class);

        Activity recovery = follow(question);
        Spinner spinner = recovery.findViewById(R.id.spinner_question_list);
        String[] questions = app.getResources().getStringArray(R.array.question_list);
        assertEquals(questions.length, spinner.getAdapter().getCount());
        // Submitting without an answer puts an error on the answer field and starts nothing.
        recovery.findViewById(R.id.btn_submit).performClick();
        assertError(recovery, R.id.edit_question_answer, R.string.enter_security_answer);
        assertNull(next(recovery));

        spinner.setSelection(1);
        ((EditText) recovery.findViewById(R.id.edit_question_answer)).setText("Rex");
        recovery.findViewById(R.id.btn_submit).performClick();
        // The question saved is the text at the selected spinner position, here index 1 of the
        // question array.
        assertEquals(questions[1], prefs.getString(R.string.preference_security_question));
        assertEquals("Rex", prefs.getString(R.string.preference_security_answer));
        Intent check = opened(recovery, CalculatorActivity.class);
        assertTrue(check.getBooleanExtra("FIRST_VERIFY", false));

        CalculatorActivity calc = unlock(check);
        assertEquals(Activity.RESULT_OK, shadowOf(calc).getResultCode());
        // The calculator's result is handed back to the recovery screen as its activity result,
        // and that screen then opens MainActivity with Password_match set.
        shadowOf(recovery).receiveResult(check, Activity.RESULT_OK, shadowOf(calc).getResultIntent());
        assertTrue(opened(recovery, MainActivity.class).getBooleanExtra("Password_match", false));

        // a new PIN with the answer saved: straight to the calculator check, no second shortcut
        cfg = follow(create);
        // With an answer already saved, the form skips the question and goes straight to the
        // calculator check; the running shortcut total stays at 1.
        submitPin(cfg, "1234", "1234");
        assertEquals(1, shortcuts());
        check = opened(cfg, CalculatorActivity.class);
        assertTrue(check.getBooleanExtra("FIRST_VERIFY", false));
        // Unlocking returns the result to the form, which opens MainActivity and finishes.
        shadowOf(cfg).receiveResult(check, Activity.RESULT_OK, shadowOf(unlock(check)).getResultIntent());
        assertTrue(opened(cfg, MainActivity.class).getBooleanExtra("Password_match", false));
        assertTrue(cfg.isFinishing());
    }
}
