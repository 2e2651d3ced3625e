package scheduling;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executor;

import persistence.EventStore;
import persistence.SqliteEventStore;
import sync.SyncGuard;
import time.Clock;
import transport.TransportInfo;
import transport.backends.Backend;
import transport.backends.BackendRegistry;
import transport.backends.BackendResponse;
import updates.NextRequestUpdate;

/**
 * Sends a transport's pending events through its backend. `eventStore` and `guard` are the same
 * SqliteEventStore; `clock` is a MonotonicClock.
 */
public final class Uploader {
    public final Context context;
    public final BackendRegistry backendRegistry;
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;
    public final Executor executor;
    public final SyncGuard guard;
    public final Clock clock;

    public Uploader(Context context, BackendRegistry backendRegistry, EventStore eventStore, WorkScheduler workScheduler,
                    Executor executor, SyncGuard guard, Clock clock) {
        this.context = context;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.executor = executor;
        this.guard = guard;
        this.clock = clock;
        if (workScheduler instanceof DefaultWorkScheduler) {
            ((DefaultWorkScheduler) workScheduler).uploader = this;
        }
    }

    /**
     * Sends batches until none is left. OK deletes the batch and keeps the longest wait as the next
     * request time; a transient error counts an attempt and schedules attempt + 1; a fatal error or
     * an invalid payload drops the batch.
     */
    public void upload(TransportInfo t, int attempt) {
        SqliteEventStore store = (SqliteEventStore) eventStore;
        Backend backend = backendRegistry.getBackend(t.backendName);
        long wait = 0L;
        while ((Boolean) guard.runCriticalSection(new QueryTask(this, t, 0))) {
            Iterable batch = (Iterable) guard.runCriticalSection(new QueryTask(this, t, 1));
            BackendResponse response;
            if (backend == null) {
                Log.d("Uploader", "Unknown backend for " + t + ", deleting event batch for it...");
                response = new BackendResponse(3, -1L);
            } else {
                response = backend.send(batch, t.extras);
            }
            if (response.status == 2) {
                guard.runCriticalSection(new IncrementAttemptsTask(this, batch, t, wait));
                workScheduler.schedule(t, attempt + 1, true);
                return;
            }
            store.deleteEvents(batch);
            if (response.status == 1) {
                wait = Math.max(wait, response.nextRequestWaitMillis);
            }
        }
        store.inTransaction(new NextRequestUpdate(clock.getTime() + wait, t));
    }
}
