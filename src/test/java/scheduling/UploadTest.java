/*
 * Drives the Uploader against a real SQLite store under Robolectric. It uses Runnable::run as the
 * executor, so an attempt finishes before run returns. Payloads the cct backend accepts show up as
 * Base64 lines in cct-uploads.log, which sent() decodes. The tests vary network state, payloads,
 * attempt counts and database locks. They then check the rows left, num_attempts, the next request
 * time and any retry scheduled on the main looper. The default priority's delay starts at 1000 ms
 * and is capped at one day.
 */
package scheduling;

import static delivery.TransportContext.DEFAULT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import persistence.*;
import storage.DatabaseHelper;
import time.MonotonicClock;
import transport.TransportInfo;
import transport.backends.*;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    Context ctx = RuntimeEnvironment.getApplication();
    TransportInfo t1 = new TransportInfo("cct", null, DEFAULT);
    SqliteEventStore store;
    DefaultWorkScheduler ws;
    /**
     * Field initializers run in order, so wire assigns store and ws before any test body.
     * lockedDatabaseReschedules calls wire again to replace all three.
     */
    Uploader up = wire(10000);
    File log = new File(ctx.getFilesDir(), "cct-uploads.log");
    int calls;

    Uploader wire(long lockTimeout) {
        store = new SqliteEventStore(new MonotonicClock(), new StoreConfig(lockTimeout, 200), new DatabaseHelper(1, ctx, "events.db"));
        ws = new DefaultWorkScheduler(ctx, store, new SchedulerConfig(new MonotonicClock(),
                Collections.singletonMap(DEFAULT, new ConfigValue(1000, 86_400_000))));
        // Runnable::run executes each task on the calling thread, which keeps the whole attempt
        // synchronous.
        return new Uploader(ctx, new BackendRegistry(ctx, new ContextFactory(ctx, System::currentTimeMillis, new MonotonicClock())),
                store, ws, Runnable::run, store, new MonotonicClock());
    }

    void add(String name, String payload, int attempts) {
        ContentValues v = new ContentValues();
        v.put("transport_name", name);
        v.put("payload", payload.getBytes());
        v.put("num_attempts", attempts);
        store.getDatabase().insert("events", null, v);
    }

    long q(String sql) {
        return DatabaseUtils.longForQuery(store.getDatabase(), sql, null);
    }

    void run(TransportInfo t) {
        // Asserts that the completion callback fired exactly once, then resets the counter for the
        // next run.
        new ScheduleRunnable(up, t, 1, () -> calls++).run();
        assertEquals(1, calls);
        calls = 0;
    }

    /**
     * idleFor moves the main looper's clock forward and runs the tasks that become due, which is
     * how delayed retries fire.
     */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    List<String> sent() throws Exception {
        List<String> out = new ArrayList<>();
        for (String line : log.exists() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList()) {
            out.add(new String(Base64.decode(line, 0)));
        }
        return out;
    }

    @Test
    public void queriesAndIncrementAttempts() {
        // With 0 as the last argument, QueryTask answers whether the transport has events. With 1
        // it returns the batch.
        assertEquals(false, new QueryTask(up, t1, 0).produce());
        add("cct", "a", 0);
        add("cct", "b", 0);
        add("other", "c", 0);
        assertEquals(true, new QueryTask(up, t1, 0).produce());
        Iterable batch = (Iterable) new QueryTask(up, t1, 1).produce();
        // The batch holds only the two cct rows, ids 1 and 2. The row for "other" is left out.
        assertEquals("(1,2)", SqliteEventStore.toIdList(batch));
        SystemClock.setCurrentTimeMillis(5000);
        // With the clock at 5000, the increment adds one attempt to each batched row and sets the
        // next request time to 5000 + 30000 = 35000.
        new IncrementAttemptsTask(up, batch, t1, 30000).produce();
        assertEquals(2, q("SELECT SUM(num_attempts) FROM events WHERE transport_name = 'cct'"));
        assertEquals(0, q("SELECT num_attempts FROM events WHERE transport_name = 'other'"));
        assertEquals(35000, store.getNextRequestTime(t1));
    }

    @Test
    public void computeDelayGrowsWithinBounds() {
        SchedulerConfig c = ws.config;
        long now = SystemClock.elapsedRealtime();
        assertEquals(1000, c.computeDelay(DEFAULT, now, 1));
        // The last argument is the attempt count: attempt 1 gives the 1000 ms base, and attempt 3
        // grows it to 10905.
        assertEquals(10905, c.computeDelay(DEFAULT, now, 3));
        // When the time argument lies ahead of now, the delay covers that gap: 50000 ms ahead
        // gives 50000, but 90_000_000 ahead is cut to the 86_400_000 cap.
        assertEquals(50000, c.computeDelay(DEFAULT, now + 50000, 1));
        assertEquals(86_400_000, c.computeDelay(DEFAULT, now + 90_000_000, 1));
    }

    @Test
    public void onlineOkSendsBatchAndSetsNextRequest() throws Exception {
        add("cct", "a", 0);
        add("cct", "b", 0);
        // A row already at 16 attempts is never sent, yet the store still ends up with no rows.
        add("cct", "dead", 16);
        run(t1);
        assertEquals(Arrays.asList("a", "b"), sent());
        assertEquals(0, q("SELECT COUNT(*) FROM events"));
        assertEquals(SystemClock.elapsedRealtime(), store.getNextRequestTime(t1));
        // Duration.ZERO means no task is scheduled, so a successful send leaves no retry behind.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void invalidPayloadOrUnknownBackendDropsBatch() throws Exception {
        // An empty payload and a row for an unregistered backend are both deleted, with nothing
        // logged and no retry scheduled.
        add("cct", "", 0);
        add("gone", "x", 0);
        run(t1);
        run(new TransportInfo("gone", null, DEFAULT));
        assertEquals(0, q("SELECT COUNT(*) FROM events"));
        assertFalse(log.exists());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void transientErrorCountsAttemptAndRetriesLater() throws Exception {
        add("cct", "a", 0);
        add("cct", "b", 0);
        // A directory at the log path makes writing the log fail. That failing attempt raises each
        // row's num_attempts by one.
        log.mkdirs();
        run(t1);
        assertEquals(2, q("SELECT SUM(num_attempts) FROM events"));
        log.delete();
        // The retry falls exactly 4000 ms later: nothing is sent at 3999 ms, and both payloads are
        // sent at 4000.
        idle(3999);
        assertFalse(log.exists());
        idle(1);
        assertEquals(Arrays.asList("a", "b"), sent());
    }

    @Test
    public void offlineSchedulesNextAttemptOnce() throws Exception {
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the attempt sends nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        add("cct", "a", 0);
        run(t1);
        shadowOf(cm).setActiveNetworkInfo(online);
        idle(2000);
        ws.schedule(t1, 2, false);
        idle(1999);
        // Nothing has been sent in the 3999 ms since the offline attempt, even with the network
        // back.
        assertEquals(0, sent().size());
        idle(1);
        // 1 ms later, "a" arrives exactly once.
        assertEquals(Arrays.asList("a"), sent());
    }

    @Test(timeout = 60000)
    public void lockedDatabaseReschedules() throws Exception {
        // Rewires with a 100 ms lock timeout so the store gives up quickly on the lock held by the
        // second connection.
        up = wire(100);
        add("cct", "a", 0);
        SQLiteDatabase other = new DatabaseHelper(1, ctx, "events.db").getWritableDatabase();
        // A write inside an open transaction keeps the database write-locked until endTransaction.
        other.beginTransactionNonExclusive();
        other.execSQL("UPDATE events SET num_attempts = 0");
        run(t1);
        other.endTransaction();
        // The attempt sent nothing while the lock was held. Once it is released, the retry 4000 ms
        // later sends the event.
        assertEquals(0, sent().size());
        idle(4000);
        assertEquals(Arrays.asList("a"), sent());
    }
}
