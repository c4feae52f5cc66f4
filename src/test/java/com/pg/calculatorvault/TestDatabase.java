/*
 * Clears both caches: reflection sets the static FileUtils field databaseHelper to null, and
 * OpenHelperManager's helper is set to null; if the field is renamed, getDeclaredField throws.
 */
package com.pg.calculatorvault;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pg.calculatorvault.util.FileUtils;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new data folder, while the app keeps its database helper in
 * statics for the whole process: each test forgets it first, so the app opens the test's own.
 */
public final class TestDatabase {
    public static void forgetHelper() throws Exception {
        Field field = FileUtils.class.getDeclaredField("databaseHelper");
        field.setAccessible(true);
        field.set(null, null);
        OpenHelperManager.setHelper(null);
    }
}
