package state;

/** Listens for install state changes. */
public interface StateListener {
}
