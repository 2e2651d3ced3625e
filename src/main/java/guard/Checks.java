package guard;

import android.os.Looper;

/** Argument, state and thread checks. */
public final class Checks {
    private Checks() {
    }

    /** Throws a NullPointerException when the reference is null, otherwise returns it. */
    public static <T> T checkNotNull(T reference) {
        return checks.Checks.checkNotNull(reference);
    }

    /** Throws an IllegalStateException when not called on the main thread. */
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }

    public static void checkState(boolean expression, Object message) {
        checks.Checks.checkState(expression, message);
    }
}
