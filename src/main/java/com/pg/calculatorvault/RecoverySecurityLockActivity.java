/*
 * Lets the user choose a security question and type its answer, prefilling both from preferences,
 * and saves them when submit is pressed. When opened from settings (the FromSettings extra), it
 * shows a banner ad that hides while the soft keyboard is up, and it simply finishes after saving.
 * Otherwise, after saving it starts CalculatorActivity to check the stored PIN, and
 * onActivityResult forwards a confirmed match on to MainActivity. The reset_applock_password extra
 * it received is passed through unchanged to that check, and leaving the app or the screen going
 * off finishes the whole task.
 */
package com.pg.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pg.calculatorvault.calculator.activities.CalculatorActivity;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

public class RecoverySecurityLockActivity extends BaseActivity {

    Spinner questionSpinner;
    Button submitButton;
    PreferencesHelper prefs;
    EditText answerEdit;
    boolean fromSettings;
    FrameLayout banner_recovery_update_adView;
    boolean resetApplockPassword;
    /**
     * Request code that ties the CalculatorActivity launch in the submit handler to the check in
     * onActivityResult, so both must use this same value.
     */
    private static int passwordRequestCode = 100;


    /**
     * Trims before checking, so an answer of only spaces counts as empty and shows the inline
     * error on the field instead of being saved.
     */
    private boolean isAnswerValid() {
        String answer = answerEdit.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            answerEdit.setError(getString(R.string.enter_security_answer));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that also carries Password_match true moves on to MainActivity,
        // and any other result leaves this screen open. finish() then removes this screen so back
        // does not return to it.
        if (requestCode == passwordRequestCode && resultCode == RESULT_OK && data.getBooleanExtra("Password_match", false)) {
            Intent in = new Intent(RecoverySecurityLockActivity.this, MainActivity.class);
            in.putExtra("Password_match", true);
            in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(in);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_security_lock);

        FileUtils.hideKeyboard(this);
        prefs = new PreferencesHelper(this);
        answerEdit = findViewById(R.id.edit_question_answer);
        submitButton = findViewById(R.id.btn_submit);
        questionSpinner = findViewById(R.id.spinner_question_list);


        fromSettings = getIntent().getBooleanExtra("FromSettings", false);

        banner_recovery_update_adView = findViewById(R.id.banner_recovery_update_adView);

        // The banner and its keyboard-aware visibility are set up only when the screen is opened
        // from settings.
        if (fromSettings) {
            // Posted to the container so the ad load runs from the message queue after onCreate
            // returns, not inline during setup.
            banner_recovery_update_adView.post(new Runnable() {
                @Override
                public void run() {
                    FileUtils.loadBannerAd(RecoverySecurityLockActivity.this, banner_recovery_update_adView, getString(R.string.banner_ad_recovery_update_vault));

                }
            });
            final View activityRootView = findViewById(R.id.activityRoot);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The root view's height minus the activity root's height approximates the
                    // space the keyboard takes. On a 2000 px root, a 900 px difference exceeds
                    // 400, so the banner hides, while a 100 px difference keeps it visible.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    if (heightDiff > activityRootView.getRootView().getHeight() / 5) { // hide the banner while the soft keyboard takes more than a fifth of the screen
                        banner_recovery_update_adView.setVisibility(View.GONE);
                    } else {
                        banner_recovery_update_adView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


        resetApplockPassword = getIntent().getBooleanExtra("reset_applock_password", false);

        // Restyles the selected spinner item on every layout pass, so the chosen question stays
        // green at size 18 even after the selection changes and the item view is rebuilt.
        questionSpinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((TextView) questionSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.colorGreen));
                ((TextView) questionSpinner.getSelectedView()).setTextSize(18);
            }
        });


        // Finds the saved question's index in question_list by exact text match so it can be
        // preselected. position stays -1 when no entry matches.
        if (!TextUtils.isEmpty(prefs.getString(R.string.preference_security_question))) {
            String savedQuestion = prefs.getString(R.string.preference_security_question);

            String[] questionArray = getResources().getStringArray(R.array.question_list);
            int position = -1;
            for (int i = 0; i < questionArray.length; i++) {
                if (questionArray[i].equals(savedQuestion)) {
                    position = i;
                    break;
                }
            }
            questionSpinner.setSelection(position);
        }

        // Prefills the stored answer, so the user can submit again without retyping it.
        if (!TextUtils.isEmpty(prefs.getString(R.string.preference_security_answer))) {
            answerEdit.setText(prefs.getString(R.string.preference_security_answer));
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnswerValid()) {
                    if (!TextUtils.isEmpty(answerEdit.getText().toString())) {

                        // Both the question and the answer are written before the screen either
                        // finishes or moves on. The answer is saved as typed, untrimmed.
                        prefs.putValue(R.string.preference_security_question, questionSpinner.getSelectedItem().toString()).commit();
                        prefs.putValue(R.string.preference_security_answer, answerEdit.getText().toString()).commit();

                        if (fromSettings) {
                            finish();
                        } else {
                            Intent in = new Intent(RecoverySecurityLockActivity.this, CalculatorActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            in.putExtra("FIRST_VERIFY", true);
                            // Passes the stored PIN with FIRST_VERIFY set to true. The outcome
                            // returns to onActivityResult under passwordRequestCode.
                            in.putExtra("PASSWORD",prefs.getString(R.string.pin_code_lock));
                            in.putExtra("reset_applock_password", resetApplockPassword);
                            startActivityForResult(in, passwordRequestCode);
                        }

                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        // Closes every activity in the task when the pause was caused by the screen turning off,
        // so the app does not resume on this screen.
        if (!FileUtils.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    /**
     * Leaving by the user's own choice, such as pressing home, also closes the whole task.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }


}
