package sync;

/** A unit of work run inside a store's critical section. */
public interface Producer {
    Object produce();
}
