/*
 * Standalone entry point that writes an ORMLite table configuration file into the raw resources,
 * which DatabaseHelper loads as R.raw.ormlite_config.
 */
package com.pg.calculatorvault.data;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    private static final Class<?>[] classes = new Class[] {
            HidePhotos.class,
            HideMovies.class,
            IntruderSelfie.class
    };

    public static void main(String[] args) throws SQLException, IOException {
        // The path is relative, so it resolves against the working directory the program is
        // started from.
        writeConfigFile(new File("src/main/res/raw/ormlite_config.txt"));
    }
}
