package com.pg.calculatorvault.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Typed access to the "pref_file_default" file, keyed by string resource ids. Writes go through
 * one shared Editor and are not saved until commitEditor().
 */
public class PreferencesHelper {

    private Context context;
    private Editor editor;
    private SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        this.context = context;
        // Mode 0 is MODE_PRIVATE.
        this.preferences = this.context.getSharedPreferences("pref_file_default", 0);
    }

    /**
     * The default link lives in the app's default preferences file, not in "pref_file_default".
     * setDefaultLink saves it synchronously with commit().
     */
    public static String getDefaultLink(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_default_link", null);
    }

    public static void setDefaultLink(Context context, String str) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_default_link", str).commit();
    }

    @SuppressLint("NewApi")
    public static final void applyEditor(Editor editor2) {
        editor2.apply();
    }

    private Boolean getBooleanResource(int i) {
        String string = this.context.getString(i);
        // Null means the key is absent, so callers can tell "unset" from a stored false.
        return !this.preferences.contains(string) ? null : Boolean.valueOf(this.preferences.getBoolean(string, false));
    }

    private int getIntResource(int i) {
        String string = this.context.getString(i);
        return this.preferences.contains(string) ? this.preferences.getInt(string, 0) : 0;
    }

    /**
     * A stored 0 is treated like an absent key. For example, with 0 saved and default 5, this
     * returns 5.
     */
    public int getIntOrDefault(int i, int i2) {
        int intResource = getIntResource(i);
        return intResource == 0 ? i2 : intResource;
    }

    /**
     * Supports String, Integer, Boolean, Float and Long only; any other type, including Double and
     * null, throws. The change is only staged until commitEditor().
     */
    public Editor putValue(int i, Object obj) {
        String string = this.context.getString(i);
        if (string == null) {
            throw new IllegalArgumentException("No resource matched key resource id");
        }
        Editor editor2 = getEditor();
        if (obj instanceof String) {
            editor2.putString(string, (String) obj);
        } else if (obj instanceof Integer) {
            editor2.putInt(string, ((Integer) obj).intValue());
        } else if (obj instanceof Boolean) {
            editor2.putBoolean(string, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Float) {
            editor2.putFloat(string, ((Float) obj).floatValue());
        } else if (obj instanceof Long) {
            editor2.putLong(string, ((Long) obj).longValue());
        } else {
            throw new IllegalArgumentException("Unknown data type");
        }
        return editor2;
    }

    public Editor putString2(int i, String str) {
        Editor editor2 = getEditor();
        editor2.putString(this.context.getString(i), str);
        return editor2;
    }

    public String getString2(int i) {
        return this.preferences.getString(this.context.getString(i), null);
    }

    /**
     * Applies asynchronously, then drops the Editor so the next write starts a new one.
     */
    public void commitEditor() {
        applyEditor(getEditor());
        this.editor = null;
    }

    /**
     * bool is unboxed when the key is absent, so it must not be null then.
     */
    public boolean getBooleanOrDefault(int i, Boolean bool) {
        Boolean booleanResource = getBooleanResource(i);
        return booleanResource == null ? bool.booleanValue() : booleanResource.booleanValue();
    }

    /**
     * Created lazily and reused, so several put calls batch into one apply.
     */
    public Editor getEditor() {
        if (this.editor == null) {
            this.editor = this.preferences.edit();
        }
        return this.editor;
    }
}
