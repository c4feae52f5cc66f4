/*
 * Exercises CalculatorActivity as both a calculator and a PIN lock. Each test starts it with
 * PASSWORD 1234 and a chosen FIRST_VERIFY, presses buttons by character and reads the display. The
 * PIN followed by equals either opens AdsInMiddleActivity and finishes or, in first-verify mode,
 * returns a match result. Arithmetic and intruder selfies are checked as keys are pressed.
 */
package com.pg.calculatorvault.calculator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.pg.calculatorvault.AdsInMiddleActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.RecoverPasswordActivity;
import com.pg.calculatorvault.data.IntruderSelfie;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    @Before
    public void forgetDatabase() throws Exception {
        com.pg.calculatorvault.TestDatabase.forgetHelper();
    }

    /**
     * OPS and NAMES run in parallel: the character at index i of OPS presses btn_ plus NAMES[i],
     * so r is root, C is clear and < is backspace; any other character is taken as a digit.
     */
    private static final String OPS = "+-*/%^r.=C<";
    private static final String[] NAMES = {"plus", "minus", "multiply", "divide", "modulo", "power",
            "root", "decimal", "equals", "clear", "backspace"};
    private CalculatorActivity activity;

    private CalculatorActivity start(boolean firstVerify) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculatorActivity.class);
        intent.putExtra("FIRST_VERIFY", firstVerify);
        intent.putExtra("PASSWORD", "1234");
        intent.putExtra("reset_applock_password", true);
        activity = Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
        return activity;
    }

    private String press(String keys) {
        for (char c : keys.toCharArray()) {
            int op = OPS.indexOf(c);
            // For example, + is at index 0 and maps to btn_plus, while 7 is not in OPS and maps to
            // btn_7.
            String name = "btn_" + (op < 0 ? String.valueOf(c) : NAMES[op]);
            activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
        }
        return text(R.id.calculator_display);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pinOpensVaultWithFaceDownSettings() {
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        // The face-down settings saved here must come back as extras on the vault intent once the
        // PIN is entered.
        prefs.putValue(R.string.pref_is_face_down_enable, true);
        prefs.putValue(R.string.pref_face_down_type, 2);
        prefs.putValue(R.string.pref_face_down_string, "example.com");
        prefs.commitEditor();
        start(false);
        press("1234=");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsInMiddleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("reset_applock_password", false));
        assertTrue(next.getBooleanExtra("pref_is_face_down_enable", false));
        assertEquals(2, next.getIntExtra("pref_face_down_type", 0));
        assertEquals("example.com", next.getStringExtra("pref_face_down_string"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstVerifyReturnsMatchToCaller() {
        // In first-verify mode the correct PIN opens nothing; the activity finishes with RESULT_OK
        // and Password_match set.
        start(true);
        press("1234=");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("Password_match", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPinOpensRecovery() {
        start(false).findViewById(R.id.calculator_forgot_pin).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecoverPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("reset_applock_password", false));
    }

    @Test
    public void wrongTypedPinTakesIntruderSelfie() throws Exception {
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        prefs.putValue(R.string.pref_key_intruder_selfie, true);
        prefs.commitEditor();
        // Camera 0 is registered with default info and camera 1 as front-facing, so a last opened
        // id of 1 shows that the front camera was chosen.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        start(false);
        // arithmetic is no PIN attempt
        assertEquals("5", press("2+3="));
        assertEquals(0, FileUtils.getDatabaseHelper(activity).getIntruderSelfieDao().countOf());

        // Equals on a bare number other than the PIN counts as a wrong PIN. One selfie row is
        // saved, with an existing image file and this package's name, and the activity stays open.
        assertEquals("99", press("C99="));
        List<IntruderSelfie> rows = FileUtils.getDatabaseHelper(activity).getIntruderSelfieDao().queryForAll();
        assertEquals(1, rows.size());
        assertTrue(new File(rows.get(0).getFilePath()).exists());
        assertEquals(activity.getPackageName(), rows.get(0).getAppPackageName());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void chainedOperatorsAndRepeatedEquals() {
        start(false);
        // 2 + 3 is computed when * is pressed
        assertEquals("20", press("2+3*4="));
        assertEquals("5*4", text(R.id.calculator_expression));
        // A second equals repeats the last operation on the result, so 20*4 gives 80.
        assertEquals("80", press("="));
    }

    @Test
    public void numbersTypedAfterOperatorOrEqualsStartAnew() {
        start(false);
        // After an operator, the display shows only the new operand, 3 here, while 12 is kept.
        assertEquals("3", press("12+3"));
        // backspace on the second operand leaves the first
        assertEquals("15", press("4<="));
        // A digit after equals starts a new number, so 7 replaces 15 instead of making 157.
        assertEquals("7", press("7"));
        assertEquals("8", press("=+1="));
        // The PIN still unlocks after a result, because the new digits start a fresh number.
        press("1234=");
        assertEquals(AdsInMiddleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rootAndZeroDivisorsAndOverflow() {
        start(false);
        // Root applies at once to the displayed number: 9 becomes 3, and the expression shows the
        // root sign before 9.
        assertEquals("3", press("9r"));
        assertEquals("\u221A9", text(R.id.calculator_expression));
        // Division or modulo by zero, and a power too large to hold, all show 0.
        assertEquals("0", press("C8/0="));
        assertEquals("0", press("C8%0="));
        assertEquals("0", press("C10^400="));
    }

    @Test
    public void backspaceOnNegativeAndSecondDecimalPoint() {
        start(false);
        // 2-15 gives -13; backspace drops the last digit but keeps the sign, giving -1, and one
        // more leaves the display empty rather than showing a lone minus.
        assertEquals("-13", press("2-15="));
        assertEquals("-1", press("<"));
        assertEquals("", press("<"));
        // A second decimal point in one number is ignored, so 1.5.2 reads 1.52.
        assertEquals("1.52", press("C1.5.2"));
    }
}
