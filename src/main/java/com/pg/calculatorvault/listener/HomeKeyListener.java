/*
 * Callbacks for Home and Recent Apps presses, dispatched by HomeWatcher.
 */
package com.pg.calculatorvault.listener;

public interface HomeKeyListener {
    void onHomePressed();
    void onRecentAppsPressed();
}
