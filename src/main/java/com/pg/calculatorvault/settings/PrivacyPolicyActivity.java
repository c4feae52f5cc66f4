/*
 * Shows the privacy policy text from a string resource under an orange toolbar. Like the vault
 * screens, it ends every activity in the task when it is paused with the screen off or when the
 * user leaves it with home.
 */
package com.pg.calculatorvault.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.util.FileUtils;

public class PrivacyPolicyActivity extends BaseActivity {

    public TextView policyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        FileUtils.setupToolbar(this, getString(R.string.txt_privacy), R.color.colorLightOrange);
        FileUtils.setStatusBarColor(this,R.color.colorLightOrange);

        policyView = findViewById(R.id.text_view_privacy_policy);
        policyView.setText(R.string.info_privacy_policy);
    }

    @Override
    protected void onPause() {
        // The screen being off means the pause came from locking the device, so the task is closed
        // and not left resumable.
        if (!FileUtils.isScreenOn(this)){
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
