/*
 * Opens the app's SQLite database through PrintDbOpenHelper and caches the writable and readable
 * handles on first request, so later getter calls return the same SQLiteDatabase objects instead
 * of asking the helper again.
 */
package com.htc.printstudio.datamodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PrintDbManager {

    SQLiteOpenHelper dbHelper;
    SQLiteDatabase writableDb;
    SQLiteDatabase readableDb;

    public PrintDbManager(Context context) {
        this.dbHelper = new PrintDbOpenHelper(context);
    }

    static PrintDbManager create(Context context) {
        return new PrintDbManager(context);
    }

    /**
     * Closing nulls the helper, so a second close() does nothing; the cached database fields are
     * left as they are.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
            Log.i("PrintDBManager", "Database closed");
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        if (writableDb == null)
            writableDb = dbHelper.getWritableDatabase();
        return writableDb;
    }

    public SQLiteDatabase getReadableDatabase() {
        if (readableDb == null)
            readableDb = dbHelper.getReadableDatabase();
        return readableDb;
    }

}
