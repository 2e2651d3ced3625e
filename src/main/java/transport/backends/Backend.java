package transport.backends;

/** Sends a batch of persistence.PersistedEvent and answers with a status. */
public interface Backend {
    BackendResponse send(Iterable events, byte[] extras);
}
