/*
 * SQLite store for crash logs, shared through one lazily created helper on the application
 * context. addCrash inserts a row, and getCrashList returns the rows oldest first as CrashInfo
 * values. deleteCrash removes rows matching a CrashInfo's time and text, because the row id is not
 * kept in CrashInfo.
 */
package com.bratavio.rabbit.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratavio.rabbit.app.common.crash.CrashInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The crash logs saved on the device until they are uploaded: one row per crash with its time
 * (milliseconds) and text. Methods may throw SQLite exceptions; callers catch them.
 */
public class CrashLogDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "tutu_crash_log.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "crash_log";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TIME = "crash_time";
    private static final String COLUMN_LOG = "crash_log";

    private static CrashLogDb crashLogDb;

    private CrashLogDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized CrashLogDb getCrashLogDb(Context context) {
        if (crashLogDb == null) {
            // The application context is used so the static helper holds no Activity.
            crashLogDb = new CrashLogDb(context.getApplicationContext());
        }
        return crashLogDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // NOT NULL on the log column makes addCrash with null text fail in insertOrThrow instead
        // of storing an empty row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TIME + " INTEGER NOT NULL, " + COLUMN_LOG + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Saves a crash log with the current time.
     */
    public void addCrash(String crashLog) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIME, System.currentTimeMillis());
        values.put(COLUMN_LOG, crashLog);
        // insertOrThrow throws on failure instead of returning -1, so the caller learns the crash
        // was not saved.
        getWritableDatabase().insertOrThrow(TABLE, null, values);
    }

    /**
     * The saved crash logs, oldest first.
     */
    public List<CrashInfo> getCrashList() {
        List<CrashInfo> crashList = new ArrayList<>();
        // The id breaks ties between crashes saved in the same millisecond, keeping insertion
        // order. The try-with-resources block closes the cursor even if reading throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_TIME, COLUMN_LOG},
                null, null, null, null, COLUMN_TIME + " ASC, " + COLUMN_ID + " ASC")) {
            while (cursor.moveToNext()) {
                crashList.add(new CrashInfo(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return crashList;
    }

    /**
     * Deletes the saved log of the given crash, once it has been uploaded.
     */
    public void deleteCrash(CrashInfo crashInfo) {
        // Every row with the same time and text is deleted, so identical crashes saved in the same
        // millisecond are removed together.
        getWritableDatabase().delete(TABLE, COLUMN_TIME + " = ? AND " + COLUMN_LOG + " = ?",
                new String[]{String.valueOf(crashInfo.crashTime), crashInfo.crashLog});
    }
}
