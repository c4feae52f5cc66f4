/*
 * Shows the app notification through FileUtils.showNotification on any broadcast, without reading
 * the intent.
 */
package com.pg.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScheduleNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        com.pg.calculatorvault.util.FileUtils.showNotification(context);
    }
}
