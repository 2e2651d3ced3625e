/*
 * Stores events in SQLite and runs work inside database transactions. inTransaction is for work
 * that needs the database. runCriticalSection wraps any Producer, using the transaction as a lock
 * and waiting out a busy database. The other methods delete events, by attempt count or by id, and
 * read a transport's next request time.
 */
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.SystemClock;

import java.util.function.Function;

import functions.ExceptionMapper;
import storage.DatabaseHelper;
import sync.Producer;
import sync.SyncGuard;
import time.Clock;
import transport.TransportInfo;

/** The SQLite event store; its transactions are also the runtime's lock. */
public class SqliteEventStore implements EventStore, SyncGuard {
    /** Events with this many failed attempts are never sent. */
    public static final int MAX_ATTEMPTS = 16;

    public final Clock clock;
    public final StoreConfig config;
    public final DatabaseHelper helper;

    public SqliteEventStore(Clock clock, StoreConfig config, DatabaseHelper helper) {
        this.clock = clock;
        this.config = config;
        this.helper = helper;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** Runs the task in a transaction and returns its result. */
    public Object inTransaction(Function<SQLiteDatabase, Object> task) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = task.apply(db);
            // Marked successful only if the task returned; if it throws, endTransaction rolls the
            // work back and the exception propagates.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Retries a locked database every 50 ms until lockTimeout has passed, then throws SynchronizationException. */
    @Override
    public Object runCriticalSection(Producer producer) {
        SQLiteDatabase db = getDatabase();
        long start = clock.getTime();
        while (true) {
            try {
                db.beginTransaction();
                break;
            } catch (SQLiteDatabaseLockedException e) {
                // Measured on the injected clock: with lockTimeout 1000 and a start at 5000,
                // retries continue until the clock reads 6000, and then the exception is passed to
                // ExceptionMapper kind 10.
                if (clock.getTime() >= start + config.lockTimeout) {
                    new ExceptionMapper(10).apply(e);
                }
                // Sleeping between tries keeps the loop from spinning while another connection
                // holds the lock.
                SystemClock.sleep(50L);
            }
        }
        try {
            Object result = producer.produce();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** "(1,2,3)" from the events' ids. */
    public static String toIdList(Iterable events) {
        StringBuilder ids = new StringBuilder("(");
        for (Object event : events) {
            // A comma goes before every id but the first: ids 4 and 7 give "(4,7)", and no events
            // give "()".
            if (ids.length() > 1) {
                ids.append(',');
            }
            ids.append(((PersistedEvent) event).id);
        }
        return ids.append(')').toString();
    }

    @Override
    public int cleanUp() {
        // Returns the number of deleted rows, as SQLiteDatabase.delete reports it.
        return getDatabase().delete("events", "num_attempts >= ?", new String[] {String.valueOf(MAX_ATTEMPTS)});
    }

    public void deleteEvents(Iterable events) {
        // All deletions share one transaction, so a failure part way through leaves every row in
        // place.
        inTransaction(db -> {
            for (Object event : events) {
                db.delete("events", "_id = ?", new String[] {String.valueOf(((PersistedEvent) event).id)});
            }
            return null;
        });
    }

    /** The transport's next request time on the store clock, or 0 if none is set. */
    public long getNextRequestTime(TransportInfo transport) {
        try (Cursor c = getDatabase().rawQuery("SELECT next_request_ms FROM next_requests WHERE transport_name = ?",
                new String[] {transport.backendName})) {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }
}
