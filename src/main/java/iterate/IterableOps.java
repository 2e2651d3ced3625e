package iterate;

import java.util.Iterator;
import java.util.function.Function;

/** Views over iterables. */
public final class IterableOps {
    private IterableOps() {
    }

    /** A lazy view applying fn to each item of from. */
    public static <F, T> Iterable<T> transform(Function<? super F, ? extends T> fn, Iterable<F> from) {
        return () -> new Iterator<T>() {
            private final Iterator<F> source = from.iterator();

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public T next() {
                return fn.apply(source.next());
            }
        };
    }
}
