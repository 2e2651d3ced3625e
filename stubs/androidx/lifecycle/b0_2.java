// Stand-in for AndroidX Lifecycle's LiveData (obfuscated: a = lock, f = pending value, j = not set, d = setValue).
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class b0_2 {
    public static final Object j = new Object();
    public final Object a = new Object();
    /** A value posted but not yet set. */
    public volatile Object f = j;
    private volatile Object value = j;
    private final List<Consumer<Object>> observers = new CopyOnWriteArrayList<>();

    public void observe(Consumer<Object> observer) {
        observers.add(observer);
        Object current = value;
        if (current != j) {
            observer.accept(current);
        }
    }

    public void d(Object newValue) {
        value = newValue;
        for (Consumer<Object> observer : observers) {
            observer.accept(newValue);
        }
    }
}
