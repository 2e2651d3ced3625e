package common;

import java.util.function.Supplier;

/** Creates its value on the first get() and returns the same one after. */
public class LazyProvider<T> {
    private Supplier<T> factory;
    private T value;

    public LazyProvider(Supplier<T> factory) {
        this.factory = factory;
    }

    public synchronized T get() {
        if (factory != null) {
            value = factory.get();
            factory = null;
        }
        return value;
    }
}
