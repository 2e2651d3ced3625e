package castclient;

/** A message channel of a Cast session, named by its namespace. */
public interface SessionChannel {
}
