/*
 * Defines the SQLite store for queued logs: a bi_logs table that also records an environment, and
 * a twitter_event table without one. Each table gets an insert trigger that trims the oldest rows
 * once the count passes 10000. onCreate builds both tables and triggers for a new database, while
 * onUpgrade replays one step per version so an older database ends with the same objects.
 */
package com.htc.BiLogClient;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BiLogDBHandler extends SQLiteOpenHelper {

    static final String COLUMN_CONTENT = "content";
    static final String COLUMN_ENVIRONMENT = "environment";
    static final String COLUMN_ROWID = "_ID";
    static final String COLUMN_TIMESTAMP = "timestamp";
    static final String DATABASE_NAME = "BiLogClient";
    /**
     * Raising this value makes the framework call onUpgrade, so each new version needs a matching
     * case in the switch there.
     */
    static final int DATABASE_VERSION = 3;
    static final String TABLE_TRANS = "bi_logs";
    static final String TABLE_TWITTER = "twitter_event";
    private static final String CREATE_TABLE =
        "CREATE TABLE bi_logs(_ID INTEGER PRIMARY KEY,timestamp INT,environment TEXT,content TEXT)";
    /**
     * The trigger deletes every row sharing the minimum timestamp, so one insert can remove more
     * than one row: at 10001 rows with two rows on the oldest timestamp, both go and 9999 remain.
     */
    private static final String DELETE_TRIGGER =
        "CREATE TRIGGER DeleteOneRecordOnOverflow AFTER INSERT ON bi_logs FOR EACH ROW WHEN (SELECT COUNT(*) FROM bi_logs ) > 10000 "
            + " BEGIN DELETE FROM bi_logs WHERE timestamp = (SELECT MIN(timestamp) FROM bi_logs); END;";

    private static final String CREATE_TABLE_TWITTER =
        "CREATE TABLE twitter_event(_ID INTEGER PRIMARY KEY,timestamp INT,content TEXT)";
    private static final String DELETE_TRIGGER_TWITTER =
        "CREATE TRIGGER DeleteOneRecordOnOverflow_twitter AFTER INSERT ON twitter_event FOR EACH ROW WHEN (SELECT COUNT(*) FROM twitter_event ) > 10000 "
            + " BEGIN DELETE FROM twitter_event WHERE timestamp = (SELECT MIN(timestamp) FROM twitter_event); END;";

    public BiLogDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is created before its trigger because the trigger refers to that table by
        // name.
        final String sqlStrs[] = {CREATE_TABLE, DELETE_TRIGGER, CREATE_TABLE_TWITTER, DELETE_TRIGGER_TWITTER};
        for (String sql : sqlStrs)
            db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run in order, one per version: going from 1 to 3 runs case 1 (bi_logs trigger) and
        // then case 2 (twitter table and its trigger). Case 1 adds only a trigger, so it relies on
        // bi_logs already existing at version 1.
        for (int ver = oldVersion; ver < newVersion; ++ver) {
            switch (ver) {
                case 1:
                    db.execSQL(DELETE_TRIGGER);
                    break;
                case 2:
                    db.execSQL(CREATE_TABLE_TWITTER);
                    db.execSQL(DELETE_TRIGGER_TWITTER);
                    break;
            }
        }
    }

    /**
     * Closes the handle the caller passes in, not one kept by this helper.
     */
    public void closeConnection(SQLiteDatabase db) {
        db.close();
    }
}
