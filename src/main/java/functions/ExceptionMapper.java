package functions;

import java.util.function.Function;

import sync.SynchronizationException;

/** Maps a caught exception to the one the caller must throw. */
public final class ExceptionMapper implements Function<Object, Object> {
    public final int kind;

    public ExceptionMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object e) {
        if (kind == 10) {
            // The lock wait is over: never returns.
            throw new SynchronizationException("Timed out while trying to acquire the lock.", (Throwable) e);
        }
        throw new IllegalArgumentException("Unknown exception mapper kind " + kind);
    }
}
