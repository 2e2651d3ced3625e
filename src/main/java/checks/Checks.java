/*
 * Static checks that throw at once: a null value gives a NullPointerException, and a false state
 * gives an IllegalStateException carrying String.valueOf(message).
 */
package checks;

/** Argument and state checks. */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            // A null message becomes the text "null" instead of failing.
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
