package persistence;

/** One stored event, as loaded for sending. */
public final class PersistedEvent {
    public final long id;
    public final byte[] payload;

    public PersistedEvent(long id, byte[] payload) {
        this.id = id;
        this.payload = payload;
    }
}
