/*
 * Replacement of the xUtils class org.xutils.DbManager, which no registry serves: written from
 * its callers only.
 */
package org.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An open SQLite database of the application, made by x.getDb from a DaoConfig.
 */
public final class DbManager {

    private final SQLiteDatabase database;

    DbManager(Context context, DaoConfig config) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // On a version rise xUtils runs an upgrade listener or drops all tables; this stub
            // does nothing.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = helper.getWritableDatabase();
    }

    /** The name and version of a database; chained setters. */
    public static class DaoConfig {

        String dbName = "xUtils.db";
        int dbVersion = 1;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }
    }
}
