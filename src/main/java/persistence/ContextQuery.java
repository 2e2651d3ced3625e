/*
 * Runs one of two reads against the events table for a single transport, chosen by kind, once it
 * is handed a database, for example by SqliteEventStore.inTransaction.
 */
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import transport.TransportInfo;

/** Kind 0: does the transport have pending events (Boolean). Kind 1: its next batch (List of PersistedEvent). */
public final class ContextQuery implements Function<SQLiteDatabase, Object> {
    public final SqliteEventStore store;
    public final TransportInfo transport;
    public final int kind;

    public ContextQuery(SqliteEventStore store, TransportInfo transport, int kind) {
        this.store = store;
        this.transport = transport;
        this.kind = kind;
    }

    @Override
    public Object apply(SQLiteDatabase db) {
        String name = transport.backendName;
        // Only kind 0 is checked; every other kind falls through to the batch load.
        if (kind == 0) {
            try (Cursor c = db.rawQuery("SELECT 1 FROM events WHERE transport_name = ? LIMIT 1", new String[] {name})) {
                // True when at least one row exists; LIMIT 1 stops the scan at the first match.
                return c.moveToFirst();
            }
        }
        List<PersistedEvent> batch = new ArrayList<>();
        // Returns lowest ids first, at most loadBatchSize rows: with a batch size of 3 and ids 4,
        // 9, 12 and 20 stored, ids 4, 9 and 12 come back.
        try (Cursor c = db.rawQuery("SELECT _id, payload FROM events WHERE transport_name = ? ORDER BY _id LIMIT ?",
                new String[] {name, String.valueOf(store.config.loadBatchSize)})) {
            while (c.moveToNext()) {
                batch.add(new PersistedEvent(c.getLong(0), c.getBlob(1)));
            }
        }
        return batch;
    }
}
