/*
 * Watches the system's close-system-dialogs broadcast and turns its "reason" extra into Home or
 * Recent Apps callbacks on a HomeKeyListener. setListener creates the receiver, so it must be
 * called before register, which otherwise does nothing. register and unregister are meant to be
 * called as a pair around the period the caller wants to be notified. The receiver is an inner
 * class and reads the current listener from the enclosing watcher on each broadcast.
 */
package com.pg.calculatorvault.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.pg.calculatorvault.listener.HomeKeyListener;

public class HomeWatcher {
    private Context context;
    private IntentFilter filter;
    private HomeKeyListener listener;
    private HomeKeyReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * No-op until setListener has created the receiver.
     */
    public void register() {
        if (this.receiver != null) {
            this.context.registerReceiver(this.receiver, this.filter);
        }
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        this.receiver = new HomeKeyReceiver();
    }

    /**
     * Call only after register, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    public void unregister() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only the reasons "homekey" and "recentapps" trigger a callback; a missing or
                // other reason is ignored.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    // Logged at error level for every broadcast that carries a reason, even when
                    // no listener is set.
                    Log.e("HomeWatcher", "action:" + action + ",reason:" + reason);
                    if (HomeWatcher.this.listener != null) {
                        if (reason.equals("homekey")) {
                            HomeWatcher.this.listener.onHomePressed();
                        } else if (reason.equals("recentapps")) {
                            HomeWatcher.this.listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }
}
