package api;

/** A connection to a remote API. */
public interface ApiConnection {
}
