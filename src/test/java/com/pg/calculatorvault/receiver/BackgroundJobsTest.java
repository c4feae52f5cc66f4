/*
 * Checks three background paths under Robolectric with BaseApp. A boot broadcast leads to a
 * recurring reminder alarm. A push message posts the same reminder. Closing the intruder settings
 * screen starts a database backup. Both reminder paths end in assertReminderOpensLock, which
 * expects exactly one notification whose tap opens CalculatorActivity with the stored pin.
 */
package com.pg.calculatorvault.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pg.calculatorvault.BaseApp;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.calculator.activities.CalculatorActivity;
import com.pg.calculatorvault.settings.IntruderSelfieSettingActivity;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BackgroundJobsTest {
    @Before
    public void forgetDatabase() throws Exception {
        com.pg.calculatorvault.TestDatabase.forgetHelper();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final File backup = new File(Environment.getExternalStorageDirectory(), ".calcullator vault/calcVaultBackup.db");

    @Test
    public void bootSchedulesDailyReminderThatOpensCalculatorLock() throws Exception {
        // The pin is stored first, since the reminder's intent is expected to carry it as
        // PASSWORD.
        new PreferencesHelper(app).putString(R.string.pin_code_lock, "1234").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the boot broadcast on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // BootReceiver queued the job; the system would then run its work on the service
        assertEquals(BackgroundNotificationService.class.getName(),
                app.getSystemService(JobScheduler.class).getPendingJob(1000).getService().getClassName());
        // The scheduled job is not run for the test, so onHandleWork is called directly on a
        // created service.
        Robolectric.buildService(BackgroundNotificationService.class).create().get()
                .onHandleWork(new Intent(app, BackgroundNotificationService.class));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm repeats every 30 days: 30 times INTERVAL_DAY (86,400,000 ms) is 2,592,000,000
        // ms.
        assertEquals(30 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Sending the alarm's PendingIntent delivers what the alarm would, and idling lets the
        // reminder be posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertReminderOpensLock("1234");
    }

    @Test
    public void scheduleWithoutNotifySetsNoAlarm() {
        // With the last flag false, no alarm is set, even though the middle flag is true.
        FileUtils.scheduleDailyNotification(app, true, false);
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void pushMessagePostsReminder() throws Exception {
        new PreferencesHelper(app).putString(R.string.pin_code_lock, "42").commit();
        // FCM starts the one service the package manager resolves for MESSAGING_EVENT
        String target = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo.name;
        // The class that resolves for this action is built and run below, so the test exercises
        // the service FCM would start.
        assertEquals(MyFirebaseMessengingService.class.getName(), target);
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(target).asSubclass(FirebaseMessagingService.class)).create().get();
        // The extras give handleIntent a message id, a sender and a body, the way a pushed message
        // arrives.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m1").putExtra("from", "123").putExtra("body", "hi"));
        assertReminderOpensLock("42");
    }

    @Test
    public void leavingIntruderSettingsBacksUpDatabase() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2"); // banner ad reads it
        // Taking the screen through pause, stop and destroy is what should start the backup
        // service.
        Robolectric.buildActivity(IntruderSelfieSettingActivity.class).setup().pause().stop().destroy();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackupFilesIntentService.class.getName(), started.getComponent().getClassName());
        // The service is created from the started intent and its work runs at once. The backup
        // must then equal the database byte for byte.
        Robolectric.buildService(BackupFilesIntentService.class, started).create().get().onHandleIntent(started);
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("calculatorVault.db").toPath()),
                Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void otherActionCopiesNothing() throws Exception {
        app.getDatabasePath("calculatorVault.db").getParentFile().mkdirs();
        // A one-byte database file exists, so a missing backup comes from the action alone and not
        // from a missing source.
        Files.write(app.getDatabasePath("calculatorVault.db").toPath(), new byte[]{1});
        // An intent whose action is not the backup one must copy nothing.
        Robolectric.buildService(BackupFilesIntentService.class).create().get().onHandleIntent(new Intent("other"));
        assertFalse(backup.exists());
    }

    private void assertReminderOpensLock(String pin) throws Exception {
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.app_name), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(CalculatorActivity.class.getName(), open.getComponent().getClassName());
        // The default passed here is true, so the check fails when the extra is missing; the
        // reminder must set it to false.
        assertFalse(open.getBooleanExtra("FIRST_VERIFY", true));
        assertEquals(pin, open.getStringExtra("PASSWORD"));
    }
}
