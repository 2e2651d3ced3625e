package callbacks;

/** Receives the result of a pending call. */
public interface ResultCallback {
}
