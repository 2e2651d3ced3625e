/*
 * Defines the event database schema for SQLiteOpenHelper, which calls onCreate for a new file and
 * onUpgrade when the requested version is higher than the stored one.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the event database: pending events and each transport's next request time. */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(int version, Context context, String name) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New rows start with num_attempts 0, and AUTOINCREMENT keeps ids of deleted events from
        // being handed out again.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, transport_name TEXT NOT NULL,"
                + " payload BLOB NOT NULL, num_attempts INTEGER NOT NULL DEFAULT 0)");
        // The transport name is the primary key, so each transport has at most one row.
        db.execSQL("CREATE TABLE next_requests (transport_name TEXT PRIMARY KEY, next_request_ms INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: pending events and next request times are dropped and both
        // tables are rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS events");
        db.execSQL("DROP TABLE IF EXISTS next_requests");
        onCreate(db);
    }
}
