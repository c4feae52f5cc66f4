/*
 * Turns uninstall protection on and off by registering CalcDeviceAdminReceiver as a device
 * administrator. The switch mirrors DevicePolicyManager's real admin state. Turning it on shows an
 * explanation dialog whose positive button opens the system add-admin screen, and turning it off
 * removes the admin at once. onResume reads the state again, so the switch matches whatever the
 * user chose on the system screen, and the dialog's cancel paths switch it back off. A native ad
 * fills the frame, and the task ends on screen-off or home.
 */
package com.pg.calculatorvault.settings;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.receiver.CalcDeviceAdminReceiver;
import com.pg.calculatorvault.util.FileUtils;

public class UninstallProtectionActivity extends BaseActivity {

    FrameLayout uninstallFrame;
    Switch protectionSwitch;
    /**
     * Set from the system at startup and cleared on switch-off. onResume reads the system state
     * directly and does not use this flag.
     */
    protected boolean adminActive;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);
        FileUtils.setupToolbar(this, getString(R.string.uninstall_protection), R.color.colorYellow);
        FileUtils.setStatusBarColor(this,R.color.colorYellow);

        // get view
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // The same ComponentName is used to check, add and remove the admin, so all three calls
        // refer to one receiver.
        adminComponent = new ComponentName(this, CalcDeviceAdminReceiver.class);
        protectionSwitch = findViewById(R.id.switchonoff);
        uninstallFrame = findViewById(R.id.framUninstall);

        FileUtils.loadNativeAd(UninstallProtectionActivity.this,getString(R.string.native_uninstall_page),uninstallFrame);

        adminActive = isAdminActive();
        // The switch is set before the listener is attached, so restoring the initial state never
        // opens the dialog.
        protectionSwitch.setChecked(adminActive);

        protectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This also fires for changes made from code. A false set by onResume or by the
                // dialog's cancel paths reaches removeActiveAdmin.
                if (isChecked) {
                    showAdminDialog(protectionSwitch);
                } else {
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                    adminActive = false;
                }
            }
        });

    }

    @Override
    protected void onPause() {
        if (!FileUtils.isScreenOn(this)){
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the user returns from the system add-admin screen. If they declined, this
        // turns the switch back off.
        protectionSwitch.setChecked(isAdminActive());
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();       // on pressing home button
    }

    /**
     * Asks the system every time instead of trusting the cached adminActive.
     */
    private boolean isAdminActive(){
        return devicePolicyManager.isAdminActive(adminComponent);

    }

    private void showAdminDialog(final Switch switchBtn) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle(R.string.app_name);
        localBuilder.setMessage(getResources().getString(R.string.uninstall_permission));
        localBuilder.setIcon(R.mipmap.ic_launcher);

        localBuilder.setPositiveButton(getResources().getString(R.string.activate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                adminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.info));
                // NO_USER_ACTION keeps onUserLeaveHint from running, so opening the system screen
                // does not trigger finishAffinity and close the vault.
                adminIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The result is not handled in this class; onResume picks up the outcome by
                // reading the admin state again.
                startActivityForResult(adminIntent, 1);
            }
        });

        localBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Nothing was activated, so the switch is reset. That setChecked(false) goes back
                // through the listener's off branch.
                switchBtn.setChecked(false);
            }
        });
        // Back press or a touch outside the dialog cancels it without pressing a button, and the
        // switch is reset the same way.
        localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                switchBtn.setChecked(false);
            }
        });
        AlertDialog alertDialog = localBuilder.create();
        // This replaces the app-name title that was set on the builder.
        alertDialog.setTitle(getResources().getString(R.string.device_administrator_permission_title));
        // Showing a dialog while the activity is finishing can fail because its window is going
        // away, so the dialog is only shown while the activity is alive.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }
}
