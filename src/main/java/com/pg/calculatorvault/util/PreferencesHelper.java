/*
 * Reads and writes a private preferences file named "pref_file_default", using string resource ids
 * as keys. Writes accumulate in one cached Editor shared by putValue, putString and getEditor, and
 * nothing is saved until commitEditor applies that editor and drops it. The two static link
 * methods use the app's default preferences instead, a separate store, and commit at once.
 */
package com.pg.calculatorvault.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferencesHelper {

    private Context context;
    /**
     * Pending editor shared by all put calls; null after commitEditor.
     */
    private Editor editor;
    private SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences("pref_file_default", Context.MODE_PRIVATE);
    }

    /**
     * Reads from the default preferences, not the instance's file; null when no link was saved.
     */
    public static String getDefaultLink(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_default_link", null);
    }

    public static void setDefaultLink(Context context, String link) {
        // commit writes synchronously on the calling thread, unlike the apply used by
        // commitEditor.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_default_link", link).commit();
    }

    @SuppressLint("NewApi")
    public static final void applyEditor(Editor editor) {
        editor.apply();
    }

    private Boolean getBooleanResource(int keyResId) {
        String key = this.context.getString(keyResId);
        // Returns null when the key is absent, so callers can tell a missing value from a stored
        // false.
        return !this.preferences.contains(key) ? null : this.preferences.getBoolean(key, false);
    }

    private int getIntResource(int keyResId) {
        String key = this.context.getString(keyResId);
        // A missing key and a stored 0 both come back as 0.
        return this.preferences.contains(key) ? this.preferences.getInt(key, 0) : 0;
    }

    public int getIntOrDefault(int keyResId, int defaultValue) {
        int intResource = getIntResource(keyResId);
        // A stored 0 counts as missing: with 0 saved and a default of 5, the result is 5.
        return intResource == 0 ? defaultValue : intResource;
    }

    /**
     * Accepts String, Integer, Boolean, Float or Long; any other type, such as a Double, throws.
     * The change sits in the shared editor until commitEditor runs.
     */
    public Editor putValue(int keyResId, Object value) {
        String key = this.context.getString(keyResId);
        if (key == null) {
            throw new IllegalArgumentException("No resource matched key resource id");
        }
        Editor editor = getEditor();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            throw new IllegalArgumentException("Unknown data type");
        }
        return editor;
    }

    public Editor putString(int keyResId, String value) {
        Editor editor = getEditor();
        editor.putString(this.context.getString(keyResId), value);
        return editor;
    }

    public String getString(int keyResId) {
        return this.preferences.getString(this.context.getString(keyResId), null);
    }

    /**
     * Applies asynchronously and clears the cache so the next put starts a fresh Editor; with
     * nothing pending it applies an empty editor.
     */
    public void commitEditor() {
        applyEditor(getEditor());
        this.editor = null;
    }

    /**
     * defaultValue is unboxed when the key is absent, so it must not be null then.
     */
    public boolean getBooleanOrDefault(int keyResId, Boolean defaultValue) {
        Boolean booleanResource = getBooleanResource(keyResId);
        // A stored false is returned as false; the default is used only when the key is absent.
        return booleanResource == null ? defaultValue : booleanResource;
    }

    /**
     * Created lazily, so successive puts share one editor until commitEditor resets it.
     */
    public Editor getEditor() {
        if (this.editor == null) {
            this.editor = this.preferences.edit();
        }
        return this.editor;
    }
}
