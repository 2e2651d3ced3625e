/*
 * queued and queuedAttempt are kept in step under the instance lock. schedule fills both maps, and
 * start empties both when its own runnable fires.
 */
package scheduling;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import persistence.SqliteEventStore;
import transport.TransportInfo;

/**
 * Posts the next ScheduleRunnable to the main looper after the delay SchedulerConfig computes;
 * when it is due it runs on the Uploader's executor. One queued attempt per transport.
 */
public class DefaultWorkScheduler implements WorkScheduler {
    public final SqliteEventStore store;
    public final SchedulerConfig config;
    /** The runtime's Uploader; it sets itself here when it is built. */
    public Uploader uploader;
    private final Handler handler;
    private final Map<TransportInfo, Runnable> queued = new HashMap<>();
    private final Map<TransportInfo, Integer> queuedAttempt = new HashMap<>();

    public DefaultWorkScheduler(Context context, SqliteEventStore store, SchedulerConfig config) {
        this.store = store;
        this.config = config;
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public synchronized void schedule(TransportInfo t, int attempt, boolean force) {
        Integer pending = queuedAttempt.get(t);
        // Unforced calls never lower a queued attempt: with attempt 2 queued, attempt 1 or 2 is
        // ignored, and attempt 3 replaces it.
        if (!force && pending != null && pending >= attempt) {
            return;
        }
        long delay = config.computeDelay(t.priority, store.getNextRequestTime(t), attempt);
        Runnable old = queued.remove(t);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        // An anonymous class rather than a lambda, so run can pass itself to start.
        Runnable due = new Runnable() {
            @Override
            public void run() {
                start(t, attempt, this);
            }
        };
        queued.put(t, due);
        queuedAttempt.put(t, attempt);
        handler.postDelayed(due, delay);
        Log.d("WorkScheduler", "Attempt " + attempt + " for " + t + " in " + delay + " ms");
    }

    private void start(TransportInfo t, int attempt, Runnable due) {
        synchronized (this) {
            // Removes the entries only while they still name this runnable, so a newer attempt
            // queued meanwhile keeps its entries.
            if (queued.remove(t, due)) {
                queuedAttempt.remove(t);
            }
        }
        // Read once so the execute call uses a single Uploader; uploader must be set before the
        // first attempt fires.
        Uploader up = uploader;
        up.executor.execute(new ScheduleRunnable(up, t, attempt,
                () -> Log.d("WorkScheduler", "Attempt " + attempt + " for " + t + " finished")));
    }
}
