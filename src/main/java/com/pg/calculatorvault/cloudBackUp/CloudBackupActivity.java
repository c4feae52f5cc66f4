package com.pg.calculatorvault.cloudBackUp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.drive.Drive;
import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.BaseApp;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.listener.GoogleApiConnector;
import com.pg.calculatorvault.receiver.BackupFilesIntentService;

import java.io.File;

/*
 * Cloud backup: uploads the vault's database backup to the signed-in account's drive and restores the latest upload.
 */
public class CloudBackupActivity extends BaseActivity {

    GoogleApiConnector backupComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_backup);

        backupComponent = ((BaseApp) getApplication()).createBackupComponent();
        backupComponent.connect(this);
        backupComponent.start();

        TextView accountText = findViewById(R.id.cloudAccountText);
        accountText.setText(getString(R.string.cloud_signed_in_as, backupComponent.getClient().getAccountName()));

        findViewById(R.id.cloudBackupButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backUp();
            }
        });
        findViewById(R.id.cloudRestoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore();
            }
        });
    }

    /*
     * Uploads the backup file that BackupFilesIntentService writes, making it anew first.
     * */
    void backUp() {
        File backupFile = new File(Environment.getExternalStorageDirectory() + "/.calcullator vault/calcVaultBackup.db");
        try {
            new LocalBackup(getApplicationContext());
            Drive.getClient(backupComponent.getClient()).upload(backupFile);
            Toast.makeText(this, R.string.cloud_backup_done, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.cloud_backup_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Copies the latest upload over the app database.
     * */
    void restore() {
        try {
            Drive drive = Drive.getClient(backupComponent.getClient());
            String latest = drive.latest();
            if (latest == null) {
                Toast.makeText(this, R.string.cloud_nothing_uploaded, Toast.LENGTH_SHORT).show();
                return;
            }
            drive.download(latest, getDatabasePath("calculatorVault.db"));
            Toast.makeText(this, R.string.cloud_restore_done, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.cloud_restore_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Runs BackupFilesIntentService's BACKUP action at once, so the file is there before the upload.
     * */
    private static class LocalBackup extends BackupFilesIntentService {
        LocalBackup(Context context) {
            attachBaseContext(context);
            onHandleIntent(new Intent("calculatorVault.action.BACKUP"));
        }
    }
}
