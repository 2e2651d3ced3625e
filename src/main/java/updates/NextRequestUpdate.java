/*
 * Writes one row to next_requests that pairs the transport's backend name with the given time, as
 * a database step that always returns null.
 */
package updates;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.function.Function;

import transport.TransportInfo;

/** Sets the transport's next request time (store clock ms). */
public final class NextRequestUpdate implements Function<SQLiteDatabase, Object> {
    public final long time;
    public final TransportInfo transport;

    public NextRequestUpdate(long time, TransportInfo transport) {
        this.time = time;
        this.transport = transport;
    }

    @Override
    public Object apply(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("transport_name", transport.backendName);
        values.put("next_request_ms", time);
        // CONFLICT_REPLACE deletes any row that clashes with a unique constraint before inserting,
        // so a later call replaces rather than fails.
        db.insertWithOnConflict("next_requests", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return null;
    }
}
