/*
 * Singleton SQLite helper whose public methods are synchronized on the one instance, so reads and
 * writes from different threads run one at a time. The UNIQUE key column together with
 * CONFLICT_REPLACE turns a repeated search into a fresh row with a new time. A trim query after
 * each insert keeps the table at the limit.
 */
package com.bratavio.rabbit.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aizhi.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The local history of search keys, kept in an SQLite database on the device. Each key is kept
 * once (searching it again makes it the newest) and only the newest {@link #MAX_HISTORY_SIZE}
 * keys are kept.
 */
public class SearchHistoryDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "tutu_search_history.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_HISTORY = "search_history";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_KEY = "search_key";
    private static final String COLUMN_TIME = "search_time";

    /** How many keys the history keeps. */
    public static final int MAX_HISTORY_SIZE = 10;

    private static SearchHistoryDb searchHistoryDb;

    private SearchHistoryDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The one history of the app, opened on the application context.
     */
    public static synchronized SearchHistoryDb getSearchDb(Context context) {
        if (searchHistoryDb == null) {
            searchHistoryDb = new SearchHistoryDb(context.getApplicationContext());
        }
        return searchHistoryDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on the key is what lets CONFLICT_REPLACE delete the old row of a repeated key;
        // without it, duplicate rows would pile up.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_KEY + " TEXT NOT NULL UNIQUE, "
                + COLUMN_TIME + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all stored history and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    /**
     * The stored keys, oldest first, so that a list which puts each key on top of the previous
     * ones shows the newest on top.
     */
    public synchronized List<String> getSearchHistory() {
        List<String> keys = new ArrayList<>();
        // Ordering by time and then id keeps keys added in the same millisecond in insertion
        // order.
        try (Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, new String[]{COLUMN_KEY},
                null, null, null, null, COLUMN_TIME + " ASC, " + COLUMN_ID + " ASC")) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }

    /**
     * Records a search: the key (trimmed) becomes the newest entry; blank keys are not stored. The
     * oldest entries beyond {@link #MAX_HISTORY_SIZE} are dropped.
     */
    public synchronized void addSearchKey(String key) {
        if (StringUtils.isBlank(key)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The insert and the trim commit together. If either throws, setTransactionSuccessful is
        // skipped and endTransaction rolls both back.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // The stored key is trimmed, so " cat" and "cat" are the same entry.
            values.put(COLUMN_KEY, key.trim());
            values.put(COLUMN_TIME, System.currentTimeMillis());
            // REPLACE deletes the existing row for the key and inserts a new one, giving the key a
            // new id and time. Example: history a, b, c followed by a search for a becomes b, c,
            // a.
            db.insertWithOnConflict(TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Keeps the MAX_HISTORY_SIZE newest rows by time and id and deletes the rest. Example:
            // with 10 keys stored, an 11th new key deletes the oldest.
            db.execSQL("DELETE FROM " + TABLE_HISTORY + " WHERE " + COLUMN_ID + " NOT IN (SELECT "
                            + COLUMN_ID + " FROM " + TABLE_HISTORY + " ORDER BY " + COLUMN_TIME + " DESC, "
                            + COLUMN_ID + " DESC LIMIT ?)",
                    new Object[]{MAX_HISTORY_SIZE});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every stored key.
     */
    public synchronized void clearSearchKey() {
        getWritableDatabase().delete(TABLE_HISTORY, null, null);
    }

    /**
     * Removes one key.
     */
    public synchronized void removeSearchKey(String key) {
        // A null key is ignored. The key is matched exactly as given, without trimming, while
        // addSearchKey stores keys trimmed.
        if (key == null) {
            return;
        }
        getWritableDatabase().delete(TABLE_HISTORY, COLUMN_KEY + " = ?", new String[]{key});
    }
}
