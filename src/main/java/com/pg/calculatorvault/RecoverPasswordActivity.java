/*
 * Password recovery screen. It shows the stored security question and checks the typed answer
 * against the stored answer, ignoring case. A match opens ConfigurePasswordActivity in reset mode,
 * passing on the reset_applock_password flag from its own intent, and then finishes. A blank
 * answer gets a field error and a wrong one gets a toast. Leaving by Home, or being paused while
 * the screen is off, finishes every activity in the task.
 */
package com.pg.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

public class RecoverPasswordActivity extends BaseActivity {

    // Declare Variables
    Button resetButton;
    EditText answerInput;
    TextView questionView;
    PreferencesHelper prefs;
    /**
     * Read from the launching intent and passed unchanged to the reset screen.
     */
    boolean resetAppLockPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the view from activity_reset_password.xml
        setContentView(R.layout.activity_reset_password);

        FileUtils.setupToolbar(this, getString(R.string.recover_password),
                R.color.colorGreen);

        FileUtils.setStatusBarColor(this, R.color.colorGreen);

        // Locate Button in activity_reset_password.xml
        resetButton = findViewById(R.id.reset_button);

        // Locate TextView in activity_reset_password.xml
        questionView = findViewById(R.id.reset_textView_question);

        // Locate EditText in activity_reset_password.xml
        answerInput = findViewById(R.id.reset_editText_answer);

        prefs = new PreferencesHelper(this);

        resetAppLockPassword = getIntent().getBooleanExtra("reset_applock_password", false);

        // A null question leaves whatever text the layout gives the view.
        if (prefs.getString(R.string.preference_security_question) != null) {
            // Set the stored security question to the TextView
            questionView.setText(prefs
                    .getString(R.string.preference_security_question));

        }

        // Capture button clicks
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only whitespace-only input is rejected here. The comparison below uses the
                // untrimmed text, so leading or trailing spaces must match the stored answer too.
                // A null stored answer never matches and shows the toast.
                if (answerInput.getText().toString().trim().length() > 0) {
                    // Compare with the stored security answer
                    if (answerInput.getText().toString()
                            .equalsIgnoreCase(
                                    prefs.getString(R.string.preference_security_answer))) {

                        Intent i = new Intent(RecoverPasswordActivity.this,
                                ConfigurePasswordActivity.class);
                        // Without this flag, starting the reset screen would call onUserLeaveHint,
                        // which runs finishAffinity and closes the whole task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        i.putExtra("ACTION", "ACTION_RESET_PASSWORD");
                        i.putExtra("reset_applock_password", resetAppLockPassword);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(RecoverPasswordActivity.this,
                                R.string.answer_not_match, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    answerInput.setError(getString(R.string.enter_valid_password));
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        // A screen turning off pauses this activity; when that is the cause, every activity in the
        // task is finished.
        if (!FileUtils.isScreenOn(this)) {

            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

}
