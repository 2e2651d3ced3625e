/*
 * Runs one upload attempt end to end. It builds a backend registry and a database helper through
 * factory providers, an SQLite event store, a scheduler with the same retry setting for every
 * priority, and an Uploader on a single-thread executor. Two events are written straight into the
 * events table. A ScheduleRunnable then runs on the executor with a latch as its completion
 * callback, while the main thread waits up to 30 s. Finally, each Base64 line of cct-uploads.log
 * is decoded and printed, followed by the number of rows left in the store.
 */
package scheduling;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Base64;
import delivery.TransportContext;
import factories.InstanceFactory;
import java.io.File;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import persistence.SqliteEventStore;
import persistence.StoreConfig;
import storage.DatabaseHelper;
import suppliers.ValueProvider;
import time.Clock;
import time.MonotonicClock;
import transport.TransportInfo;
import transport.backends.BackendFactoryProvider;
import transport.backends.BackendRegistry;
import transport.backends.BackendRegistryFactory;

/**
 * Wires the event-upload runtime as a caller would, stores two events for the manifest's "cct"
 * backend, runs one upload attempt and prints what the backend received. Android (the app's
 * manifest, SQLite) comes from Robolectric, so it runs as a test:
 * mvn -B -o -q -Dbuild.dir=/tmp/build-example test -Dtest=TransportExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TransportExample {
    @Test
    public void example() throws Exception {
        // The test only supplies the Robolectric environment, and all the work happens in main.
        main(new String[0]);
    }

    public static void main(String[] args) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        MonotonicClock mono = new MonotonicClock();
        Clock wall = System::currentTimeMillis;
        // BackendFactoryProvider is used twice with different arguments and a different trailing
        // int. Each get result is cast to the type that use expects.
        BackendRegistry registry = (BackendRegistry) new BackendRegistryFactory(new InstanceFactory(ctx),
                new BackendFactoryProvider(new InstanceFactory(ctx), new ValueProvider(wall), new ValueProvider(mono), 0)).get();
        // This opens the same events.db file that UploadTest opens with DatabaseHelper directly.
        DatabaseHelper helper = (DatabaseHelper) new BackendFactoryProvider(new InstanceFactory(ctx),
                new ValueProvider("events.db"), new ValueProvider(1), 1).get();
        // The first StoreConfig value is the lock timeout, as UploadTest's wire(lockTimeout)
        // shows.
        SqliteEventStore store = new SqliteEventStore(mono, new StoreConfig(10_000, 200), helper);
        Map<TransportContext, ConfigValue> retry = new EnumMap<>(TransportContext.class);
        // Each priority gets a base delay of 30 s and a cap of one day. UploadTest shows that
        // computeDelay starts at the first value and never exceeds the second.
        for (TransportContext priority : TransportContext.values()) {
            retry.put(priority, new ConfigValue(30_000, 86_400_000));
        }
        DefaultWorkScheduler scheduler = new DefaultWorkScheduler(ctx, store, new SchedulerConfig(mono, retry));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The store fills two of the Uploader's constructor parameters.
        Uploader uploader = new Uploader(ctx, registry, store, scheduler, executor, store, mono);

        TransportInfo transport = new TransportInfo("cct", null, TransportContext.DEFAULT);
        for (String payload : new String[] {"first event", "second event"}) {
            ContentValues event = new ContentValues();
            // Only transport_name and payload are set, so the other columns take the table's
            // defaults.
            event.put("transport_name", transport.backendName);
            event.put("payload", payload.getBytes("UTF-8"));
            store.getDatabase().insert("events", null, event);
        }
        System.out.println("Stored 2 events for \"cct\"; running attempt 1");

        CountDownLatch done = new CountDownLatch(1);
        // The runnable makes attempt 1 on the executor thread and counts the latch down when it
        // finishes. The latch is how main learns the attempt ended.
        executor.execute(new ScheduleRunnable(uploader, transport, 1, done::countDown));
        // On timeout this only prints a message, then goes on to read whatever was logged.
        if (!done.await(30, TimeUnit.SECONDS)) {
            System.out.println("The attempt did not finish in 30 s");
        }
        // shutdown accepts no new tasks but lets a running attempt complete.
        executor.shutdown();

        File received = new File(ctx.getFilesDir(), "cct-uploads.log");
        System.out.println("Backend \"cct\" received:");
        // The file holds one Base64 line per sent payload and does not exist if nothing was sent.
        if (received.exists()) {
            for (String line : Files.readAllLines(received.toPath())) {
                System.out.println("  " + new String(Base64.decode(line, Base64.DEFAULT), "UTF-8"));
            }
        }
        // In UploadTest, a successful attempt deletes the events it sent.
        System.out.println("Events left in the store: "
                + DatabaseUtils.longForQuery(store.getDatabase(), "SELECT COUNT(*) FROM events", null));
        helper.close();
    }
}
