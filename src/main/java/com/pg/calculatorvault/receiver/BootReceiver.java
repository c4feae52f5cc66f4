/*
 * Forwards every broadcast it receives to BackgroundNotificationService by pointing the intent at
 * that class and enqueuing it.
 */
package com.pg.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, BackgroundNotificationService.class);
        BackgroundNotificationService.start(context,intent);

    }
}
