/*
 * Runs notification scheduling as background work: start enqueues the given intent under job id
 * 1000, and onHandleWork ignores the intent and calls FileUtils.scheduleDailyNotification.
 */
package com.pg.calculatorvault.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class BackgroundNotificationService extends JobIntentService {

    public static void start(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, BackgroundNotificationService.class, 1000, intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {
        com.pg.calculatorvault.util.FileUtils.scheduleDailyNotification(this,true,true);
    }
}
