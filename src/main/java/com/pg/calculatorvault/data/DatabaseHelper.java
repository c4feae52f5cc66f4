/*
 * Opens the SQLite database through ORMLite using the precompiled table-config resource. On first
 * creation it makes four tables: hidden photos, hidden movies, intruder selfies and contacts. Each
 * getter creates its DAO on first use and caches it in a field, so later calls reuse the same
 * object.
 */
package com.pg.calculatorvault.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pg.calculatorvault.R;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "calculatorVault.db";
    /**
     * onUpgrade is empty, so raising this number runs no migration and leaves existing tables as
     * they are.
     */
    private static final int DATABASE_VERSION = 1;
    private Dao<HidePhotos,Integer> hidePhotosDao;
    private Dao<HideMovies,Integer> hideMoviesDao;
    private Dao<IntruderSelfie,Integer> intruderSelfieDao;
    private Dao<Contacts,Integer> contactsDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION,R.raw.ormlite_config);
    }

    /**
     * Unlike the other getters, this one prints a lookup failure and returns null, since
     * contactsDao stays unset; the next call tries again.
     */
    public Dao<Contacts, Integer> getContactsDao() {
        if (contactsDao == null){
            try {
                contactsDao = getDao(Contacts.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return contactsDao;
    }

    public Dao<HideMovies, Integer> getHideMoviesDao() throws SQLException {
        if (hideMoviesDao == null) {
            hideMoviesDao = getDao(HideMovies.class);
        }
        return hideMoviesDao;
    }

    public Dao<HidePhotos, Integer> getHidePicturesDao() throws SQLException {
        if (hidePhotosDao == null) {
            hidePhotosDao = getDao(HidePhotos.class);
        }
        return hidePhotosDao;
    }

    public Dao<IntruderSelfie, Integer> getIntruderSelfieDao() throws SQLException {
        if (intruderSelfieDao == null) {
            intruderSelfieDao = getDao(IntruderSelfie.class);
        }
        return intruderSelfieDao;
    }

    /**
     * createTableIfNotExists skips tables that already exist. Because all four calls share one
     * try, a failure is logged and the tables after it are not created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, HidePhotos.class);
            TableUtils.createTableIfNotExists(connectionSource, HideMovies.class);
            TableUtils.createTableIfNotExists(connectionSource, IntruderSelfie.class);
            TableUtils.createTableIfNotExists(connectionSource, Contacts.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
