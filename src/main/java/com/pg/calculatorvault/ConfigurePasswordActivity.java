/*
 * Lets the user set or change the app password. Two fields must match and be at least 4 characters
 * after trimming, and the trimmed value is saved under pin_code_lock. The ACTION extra chooses
 * what follows: an update only saves and closes. Otherwise the next screen is CalculatorActivity,
 * to verify the new PIN when a security answer exists, or RecoverySecurityLockActivity, to set
 * one. That screen reports back through onActivityResult; when it returns Password_match true,
 * this screen routes to MainActivity or shows a toast, then closes. The create action also records
 * install data and adds a launcher shortcut once.
 */
package com.pg.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pg.calculatorvault.calculator.activities.CalculatorActivity;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

public class ConfigurePasswordActivity extends BaseActivity {

    Button submitButton;
    EditText passwordField, confirmField;
    LinearLayout adsLayout;
    FrameLayout adView;
    PreferencesHelper prefStore;
    /**
     * Holds the ACTION extra that selects the flow: FileUtils.createAction,
     * FileUtils.updatePasswordAction or "action_reset_password".
     */
    String action = null;
    /**
     * Relayed unchanged to the next screen and to MainActivity.
     */
    boolean isResetPassword;
    /**
     * Identifies the result of the verification or recovery screen in onActivityResult.
     */
    private static int passwordRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_password);
        FileUtils.setStatusBarColor(this, R.color.colorPrimaryDark);

        isResetPassword = getIntent().getBooleanExtra("reset_applock_password", false);

        prefStore = new PreferencesHelper(ConfigurePasswordActivity.this);
        adsLayout = findViewById(R.id.layout_ads);
        adView = findViewById(R.id.banner_password_update_adView);

        if (getIntent().getStringExtra("ACTION") != null) {
            action = getIntent().getStringExtra("ACTION");
        }

        if (action.equalsIgnoreCase(FileUtils.updatePasswordAction)) {
            // Posting to the view's queue defers loading the banner until after the view has been
            // attached and laid out.
            adView.post(new Runnable() {
                @Override
                public void run() {
                    FileUtils.loadBannerAd(ConfigurePasswordActivity.this, adView, getString(R.string.banner_ad_password_update_vault));
                }
            });
            final View rootView = findViewById(R.id.activityRoot);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Hide the ads while the soft keyboard takes up the screen
                    int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                    // Treats the keyboard as open when the window root is more than a fifth taller
                    // than this layout. For example, a root of 2000 and a view of 1200 give a
                    // difference of 800, which is over 400, so the ads hide; a view of 1900 gives
                    // 100, so they show.
                    if (heightDiff > rootView.getRootView().getHeight() / 5) {
                        adView.setVisibility(View.GONE);
                        adsLayout.setVisibility(View.GONE);
                    } else {
                        adView.setVisibility(View.VISIBLE);
                        adsLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        FileUtils.hideKeyboard(ConfigurePasswordActivity.this);


        confirmField = findViewById(R.id.calc_confirm_password);
        passwordField = findViewById(R.id.calc_password);
        passwordField.setSelection(0);

        submitButton = findViewById(R.id.calc_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure nothing else happens, because validatePassword has already set an
                // error on the offending field.
                if (validatePassword()) {
                    if (action != null) {
                        // The shortcut and install preferences are written before the PIN is
                        // saved.
                        if (action.equalsIgnoreCase(FileUtils.createAction))
                            createLauncherShortcut();
                    }


                    String password = passwordField.getText().toString().trim();
                    prefStore.putValue(R.string.pin_code_lock, password).apply();
                    if (action.equalsIgnoreCase(FileUtils.updatePasswordAction)) {
                        finish();
                        // The application context is used for the toast because this activity has
                        // just been finished.
                        Toast.makeText(getApplicationContext(), R.string.password_change_saved, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent;


                        // A non-null security answer means recovery is already set up. In that
                        // case the new PIN goes straight to CalculatorActivity for confirmation,
                        // with FIRST_VERIFY true. Otherwise the user first sets a recovery answer,
                        // and ACTION is forwarded so that screen knows the flow.
                        if (prefStore.getString(R.string.preference_security_answer) != null) {
                            intent = new Intent(ConfigurePasswordActivity.this, CalculatorActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("FIRST_VERIFY", true);
                            intent.putExtra("PASSWORD", prefStore.getString(R.string.pin_code_lock));
                            intent.putExtra("reset_applock_password", isResetPassword);

                        } else {
                            intent = new Intent(ConfigurePasswordActivity.this, RecoverySecurityLockActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("reset_applock_password", isResetPassword);
                            intent.putExtra("ACTION", action);
                        }
                        // Both targets report back under passwordRequestCode, and onActivityResult
                        // handles that result.
                        startActivityForResult(intent, passwordRequestCode);
                    }

                }
            }
        });
    }


    /**
     * Install time and the ad feature flag are rewritten every time this runs. The shortcut
     * broadcast goes out only while pref_is_app_installed is false; the flag is then set, so later
     * calls skip it.
     */
    private void createLauncherShortcut() {
        boolean isInstalled = prefStore.getBooleanOrDefault(R.string.pref_is_app_installed, false);

        prefStore.putValue(R.string.pref_installed_time, System.currentTimeMillis()).apply();
        prefStore.putValue(R.string.pref_is_ad_feature_apply, true).apply();
        if (!isInstalled) {


            Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name_launcher));

            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
            // Sends the launcher INSTALL_SHORTCUT broadcast pointing at SplashActivity, with the
            // launcher label and icon; whether a shortcut appears depends on the launcher handling
            // it.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);

            prefStore.putValue(R.string.pref_is_app_installed, true).apply();
        }
    }


    /**
     * Checks in order and stops at the first failure, marking one field: empty password, password
     * shorter than 4 after trimming, empty confirmation, then a mismatch. For example, "12" fails
     * on length, while "1234" with a confirmation of " 1234 " passes because both are trimmed.
     */
    private boolean validatePassword() {
        if (passwordField.getText().toString().trim().isEmpty()) {
            passwordField.setError(getString(R.string.enter_password));
            return false;
        } else {
            if (passwordField.getText().toString().trim().length() < 4) {
                passwordField.setError(getString(R.string.set_minimum_password));
                return false;
            } else {
                if (confirmField.getText().toString().trim().isEmpty()) {
                    confirmField.setError(getString(R.string.confirm_password));
                    return false;
                } else {
                    if (!passwordField.getText().toString().trim().equals(confirmField.getText().toString().trim())) {
                        confirmField.setError(getString(R.string.not_match_password));
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }


    /**
     * Acts only on a passwordRequestCode result with RESULT_OK and Password_match true; any other
     * result, including a cancel, leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Intent intent = null;

        if (requestCode == passwordRequestCode) {

            boolean passwordMatch = false;

            if (resultCode == RESULT_OK) {
                passwordMatch = data.getBooleanExtra("Password_match", false);
                if (passwordMatch) {
                    // createAction opens MainActivity as verified; "action_reset_password" opens
                    // it with the update action and the reset flag so the reset can continue; any
                    // other action only shows a toast.
                    if (action.equalsIgnoreCase(FileUtils.createAction)) {
                        intent = new Intent(ConfigurePasswordActivity.this, MainActivity.class);
                        intent.putExtra("Password_match", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);

                    } else if (action.equalsIgnoreCase("action_reset_password")) {
                        intent = new Intent(ConfigurePasswordActivity.this, MainActivity.class);
                        intent.putExtra("ACTION", FileUtils.updatePasswordAction);
                        intent.putExtra("Password_match", true);
                        intent.putExtra("reset_applock_password", isResetPassword);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ConfigurePasswordActivity.this, R.string.password_changed_successfully, Toast.LENGTH_LONG).show();
                    }


                    // Runs after any of the three branches, so this screen closes once the
                    // password is confirmed.
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears pref_is_logged_in every time this screen is destroyed, including after a
        // successful flow.
        prefStore.putValue(R.string.pref_is_logged_in, false).apply();
        super.onDestroy();
    }
}
