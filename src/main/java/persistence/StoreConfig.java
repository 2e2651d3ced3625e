package persistence;

/** Event store settings: how long to wait for a locked database, and the batch size. */
public final class StoreConfig {
    /** In the store clock's milliseconds. */
    public final long lockTimeout;
    public final int loadBatchSize;

    public StoreConfig(long lockTimeout, int loadBatchSize) {
        this.lockTimeout = lockTimeout;
        this.loadBatchSize = loadBatchSize;
    }
}
