package persistence;

/** One stored event, as loaded for sending. */
public final class PersistedEvent {
    public final long id;
    public final String transportName;
    public final byte[] payload;

    public PersistedEvent(long id, String transportName, byte[] payload) {
        this.id = id;
        this.transportName = transportName;
        this.payload = payload;
    }
}
