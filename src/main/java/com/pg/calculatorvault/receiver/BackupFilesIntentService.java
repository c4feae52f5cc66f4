/*
 * Copies the calculatorVault.db database file to a fixed backup file on external storage, on the
 * IntentService worker thread. startBackup sends an intent with the BACKUP action, and
 * onHandleIntent runs backupDatabase only for that action. The copy happens only when storage is
 * writable and the database file exists, and every failure is printed and swallowed.
 */
package com.pg.calculatorvault.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class BackupFilesIntentService extends IntentService {

    public BackupFilesIntentService() {
        super("BackupFilesIntentService");
    }

    /**
     * Any failure to start the service is printed and not rethrown, so the caller never learns of
     * it.
     */
    public static void startBackup(Context context) {
        try {
            Intent backupIntent = new Intent(context,BackupFilesIntentService.class);
            backupIntent.setAction("calculatorVault.action.BACKUP");
            context.startService(backupIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void backupDatabase(Context context) {
        try {
        if (Environment.getExternalStorageDirectory().canWrite()) {
            String currentDBPath = context.getDatabasePath("calculatorVault.db").getAbsolutePath();
            String backupPath = Environment.getExternalStorageDirectory()+"/.calcullator vault/calcVaultBackup.db";

                File currentDb = new File(currentDBPath);
                File backupDb = new File(backupPath);
                if (currentDb.exists()) {
                    // The parent folder must exist before FileOutputStream can create the file.
                    // The result of mkdirs is ignored, so a failure here shows up as the stream's
                    // exception.
                    backupDb.getParentFile().mkdirs();
                    // FileOutputStream truncates any earlier backup, and try-with-resources closes
                    // both channels.
                    try (FileChannel src = new FileInputStream(currentDb).getChannel();
                         FileChannel dst = new FileOutputStream(backupDb).getChannel()) {
                        // Copies from position 0 for the source size as measured at this moment.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent!=null){
            final String action= intent.getAction();
            if("calculatorVault.action.BACKUP".equals(action)){
                backupDatabase(this);
            }
        }
    }
}
