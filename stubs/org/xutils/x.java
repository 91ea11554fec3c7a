/*
 * Replacement of the xUtils class org.xutils.x, which no registry serves: written from its
 * callers only.
 */
package org.xutils;

import android.app.Application;
import android.database.sqlite.SQLiteException;

import org.xutils.ex.DbException;

/**
 * Entry point: opens application databases. The application must call x.Ext.init once, in its
 * onCreate, before the first getDb.
 */
public final class x {

    private x() {
    }

    /** Opens the database the config names, creating it or moving it to the config's version. */
    public static DbManager getDb(DbManager.DaoConfig config) throws DbException {
        Application app = Ext.application;
        if (app == null) {
            throw new DbException("x.Ext.init(Application) was not called");
        }
        try {
            // xUtils reuses one manager per config; this stub opens a new helper and database on
            // every call.
            return new DbManager(app, config);
        } catch (SQLiteException e) {
            throw new DbException("cannot open database " + config.dbName, e);
        }
    }

    /** Holds the application the databases belong to. */
    public static final class Ext {

        private static Application application;

        private Ext() {
        }

        public static void init(Application app) {
            application = app;
        }
    }
}
