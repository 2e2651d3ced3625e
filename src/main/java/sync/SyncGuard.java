package sync;

/** Runs work while holding the store's lock (a database transaction). */
public interface SyncGuard {
    Object runCriticalSection(Producer producer);
}
