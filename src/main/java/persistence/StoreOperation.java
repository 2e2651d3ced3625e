package persistence;

import sync.Producer;

/** A store-wide task run under the store's lock. Kind 24 is the housekeeping before each attempt. */
public final class StoreOperation implements Producer {
    public final int kind;
    public final EventStore store;

    public StoreOperation(int kind, EventStore store) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public Object produce() {
        if (kind != 24) {
            throw new IllegalArgumentException("Unknown store operation " + kind);
        }
        return store.cleanUp();
    }
}
