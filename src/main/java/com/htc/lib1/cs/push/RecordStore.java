/*
 * Stores push diagnostics in a SQLite database with two append-only tables, events and messages,
 * behind one helper per process bound to the application context. The add methods insert one row
 * each, stamped with the current time. The get methods read rows back newest first, capped by a
 * limit, and return them as plain arrays once the cursor is closed.
 */
package com.htc.lib1.cs.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the push client's events and delivered messages for the diagnostic screen.
 */
public class RecordStore extends SQLiteOpenHelper {
    private static RecordStore instance;

    private RecordStore(Context context) {
        // Schema version 1: onCreate builds both tables the first time the database file is
        // opened.
        super(context, "libpush_records.db", null, 1);
    }

    public static synchronized RecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new RecordStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, type TEXT, detail TEXT, success INTEGER, reason TEXT)");
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, type TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addEventRecord(String type, String detail, boolean success, String reason) {
        ContentValues values = new ContentValues();
        // The timestamp is taken at insert time, in milliseconds since the epoch; callers don't
        // pass one.
        values.put("timestamp", System.currentTimeMillis());
        values.put("type", type);
        values.put("detail", detail);
        // The boolean is stored as 1 or 0 in the INTEGER column, and getEventRecords turns it back
        // with != 0.
        values.put("success", success);
        values.put("reason", reason);
        getWritableDatabase().insert("events", null, values);
    }

    public void addMessageRecord(String type, String content) {
        ContentValues values = new ContentValues();
        values.put("timestamp", System.currentTimeMillis());
        values.put("type", type);
        values.put("content", content);
        getWritableDatabase().insert("messages", null, values);
    }

    /**
     * The latest events first, at most limit of them.
     */
    public EventRecord[] getEventRecords(int limit) {
        // AUTOINCREMENT ids only grow, so _id DESC gives newest first; with 120 rows and limit 50,
        // the rows with ids 120 down to 71 come back.
        Cursor c = getReadableDatabase().query("events", null, null, null, null, null, "_id DESC", String.valueOf(limit));
        try {
            // The array is sized from the cursor's row count, so each slot is filled once; an
            // empty table yields a zero-length array.
            EventRecord[] records = new EventRecord[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                records[i] = new EventRecord(c.getInt(c.getColumnIndex("success")) != 0, c.getLong(c.getColumnIndex("timestamp")),
                        c.getString(c.getColumnIndex("type")), c.getString(c.getColumnIndex("detail")), c.getString(c.getColumnIndex("reason")));
            }
            return records;
        } finally {
            // Closing in finally frees the cursor even when a column read throws.
            c.close();
        }
    }

    /**
     * The latest messages first, at most limit of them.
     */
    public MessageRecord[] getMessageRecords(int limit) {
        // Same order and cap as the events: _id DESC with the limit passed as the LIMIT clause.
        Cursor c = getReadableDatabase().query("messages", null, null, null, null, null, "_id DESC", String.valueOf(limit));
        try {
            MessageRecord[] records = new MessageRecord[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                records[i] = new MessageRecord(c.getLong(c.getColumnIndex("timestamp")), c.getString(c.getColumnIndex("type")),
                        c.getString(c.getColumnIndex("content")));
            }
            return records;
        } finally {
            c.close();
        }
    }
}
