package sessions;

/** Supplies a value. */
public interface ValueSupplier {
    Object get();
}
