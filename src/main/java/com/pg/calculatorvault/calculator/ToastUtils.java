/*
 * Shows a short toast for a string resource id, resolving the text through the context's resources
 * first.
 */
package com.pg.calculatorvault.calculator;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, int message) {
        String msg = context.getResources().getString(message);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
