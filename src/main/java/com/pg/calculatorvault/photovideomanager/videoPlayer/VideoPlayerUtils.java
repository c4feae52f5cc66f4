/*
 * Static helpers for the video player's appearance and labels: alpha scaling, theme color and
 * drawable lookup, time formatting and a darkness test. Each theme lookup obtains a one-entry
 * TypedArray and recycles it in finally, even when the read throws.
 */
package com.pg.calculatorvault.photovideomanager.videoPlayer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class VideoPlayerUtils
{
    /**
     * Scales only the alpha channel and rounds the result: alpha 255 with ratio 0.5 gives 128,
     * since 127.5 rounds up.
     */
    public static int withAlpha(int color, float ratio) {
        return Color.argb(
                Math.round(Color.alpha(color) * ratio), Color.red(color),
                Color.green(color), Color.blue(color));
    }

    public static int getThemeColor(Context context, int attributeId) {
        // Falls back to 0, which is fully transparent black, when the theme does not define the
        // attribute.
        return getThemeColor(context, attributeId, 0);
    }

    public static int getThemeColor(
            Context context, int attributeId, int defaultValue) {
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(new int[] {attributeId});
        try {
            return a.getColor(0, defaultValue);
        } finally {
            a.recycle();
        }
    }
    /**
     * Returns defValue when the theme has no drawable for the attribute; getThemeDrawable passes
     * null, so it returns null in that case.
     */
    private static Drawable getThemeDrawableOrDefault(
            Context context, int attributeId, Drawable defValue) {
        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(new int[] {attributeId});
        try {
            Drawable d = a.getDrawable(0);
            return d == null ? defValue : d;
        } finally {
            a.recycle();
        }
    }
    public static Drawable getThemeDrawable(Context context, int attributeId) {
        return getThemeDrawableOrDefault(context, attributeId, null);
    }
    /**
     * Minutes are not wrapped at 60: 125000 ms gives 02:05 and 3725000 ms gives 62:05.
     * negativePrefix only prepends a minus sign and does not negate time.
     */
    public static String formatTime(long time, boolean negativePrefix) {
        return String.format(
                Locale.getDefault(),
                "%s%02d:%02d",
                negativePrefix ? "-" : "",
                TimeUnit.MILLISECONDS.toMinutes(time),
                TimeUnit.MILLISECONDS.toSeconds(time)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }
    /**
     * Uses the weights 0.299, 0.587 and 0.114. White gives darkness 0 and is light; pure red gives
     * 0.701 and is dark; exactly 0.5 also counts as dark.
     */
    public static boolean isDarkColor(int color) {
        double darkness =
                1
                        - (0.299 * Color.red(color)
                        + 0.587 * Color.green(color)
                        + 0.114 * Color.blue(color))
                        / 255;
        return darkness >= 0.5;
    }
}
