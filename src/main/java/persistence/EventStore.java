package persistence;

/** Where events wait until a backend takes them. */
public interface EventStore {
    /** Deletes events that will never be sent and returns how many. */
    int cleanUp();
}
