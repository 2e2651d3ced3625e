package unnamed;

/** Keys of the creation extras. */
public final class ExtrasKeys {
    /** The key under which a factory finds the requested model's store key. */
    public static final Object viewModelKey = new Object();

    private ExtrasKeys() {
    }
}
