/*
 * Wraps the private "CalculatorVault" preferences file. getInstance builds a new wrapper on each
 * call, and setFirstRun stores the first-run flag asynchronously through apply().
 */
package com.pg.calculatorvault.calculator;

import android.content.Context;
import android.content.SharedPreferences;

public class LockManager {
    private SharedPreferences prefs;

    public LockManager(Context context) {
        prefs = context.getSharedPreferences("CalculatorVault", Context.MODE_PRIVATE);
    }

    public static LockManager getInstance(Context context) {
        return new LockManager(context);
    }

    public void setFirstRun(boolean isFirstRun) {
        prefs.edit().putBoolean("is_first_run", isFirstRun).apply();
    }
}
