/*
 * Wires each settings row to the screen it opens and edits the face-down preferences. The switch
 * stores its state as soon as it changes. The type and target text are stored together only when
 * save is pressed with non-empty text. Stored values are read back into the controls in onCreate,
 * defaulting to off and to the app type.
 */
package com.pg.calculatorvault.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.ConfigurePasswordActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.RecoverySecurityLockActivity;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

/**
 * Opens each security screen and keeps the face-down choice: on/off, and what turning the phone
 * face down opens, an app by package (type 1) or a web address (type 2).
 */
public class SettingsActivity extends BaseActivity {

    PreferencesHelper prefs;
    SwitchCompat faceDownSwitch;
    RadioGroup faceDownType;
    EditText faceDownString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        FileUtils.setupToolbar(this, getString(R.string.settings_title), R.color.colorPurple);
        FileUtils.setStatusBarColor(this, R.color.colorPurple);
        prefs = new PreferencesHelper(this);

        // Each target intent is built once here, and the same intent object is started on every
        // tap.
        openOnClick(R.id.settings_change_pin, new Intent(this, ConfigurePasswordActivity.class)
                .putExtra("ACTION", FileUtils.updatePasswordAction));
        openOnClick(R.id.settings_security_question, new Intent(this, RecoverySecurityLockActivity.class)
                .putExtra("FromSettings", true));
        openOnClick(R.id.settings_break_in_alert, new Intent(this, IntruderSelfieSettingActivity.class));
        openOnClick(R.id.settings_uninstall_protection, new Intent(this, UninstallProtectionActivity.class));
        openOnClick(R.id.settings_privacy_policy, new Intent(this, PrivacyPolicyActivity.class));
        openOnClick(R.id.settings_rate_us, new Intent(this, RateUsActivity.class));

        faceDownSwitch = findViewById(R.id.settings_face_down_switch);
        faceDownType = findViewById(R.id.settings_face_down_type);
        faceDownString = findViewById(R.id.settings_face_down_string);
        faceDownSwitch.setChecked(prefs.getBooleanOrDefault(R.string.pref_is_face_down_enable, false));
        // Any stored type other than 2 selects the app option; 1 is also the default when nothing
        // is stored.
        faceDownType.check(prefs.getIntOrDefault(R.string.pref_face_down_type, 1) == 2
                ? R.id.settings_face_down_web : R.id.settings_face_down_app);
        faceDownString.setText(prefs.getString(R.string.pref_face_down_string));

        faceDownSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                prefs.putValue(R.string.pref_is_face_down_enable, checked);
                // Committed at once, so the switch's state holds even if save is never pressed.
                prefs.commitEditor();
            }
        });
        findViewById(R.id.settings_face_down_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so whitespace-only input counts as empty and is refused with an error on
                // the field.
                String target = faceDownString.getText().toString().trim();
                if (TextUtils.isEmpty(target)) {
                    faceDownString.setError(getString(R.string.settings_face_down_empty));
                    return;
                }
                // The radio choice maps back to the stored code: web is 2, anything else is 1.
                int type = faceDownType.getCheckedRadioButtonId() == R.id.settings_face_down_web ? 2 : 1;
                prefs.putValue(R.string.pref_face_down_type, type);
                prefs.putValue(R.string.pref_face_down_string, target);
                prefs.commitEditor();
                Toast.makeText(SettingsActivity.this, R.string.settings_face_down_saved, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openOnClick(int viewId, final Intent intent) {
        // Keeps onUserLeaveHint from firing here when the tapped screen opens; otherwise that hook
        // would call finishAffinity on the settings stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // A pause with the screen off closes this activity and those below it with the same
        // affinity.
        if (!FileUtils.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();       // on pressing home button
    }
}
