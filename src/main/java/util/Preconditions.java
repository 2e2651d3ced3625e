package util;

/**
 * Null checks used by the player view; a null value throws a NullPointerException.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void requireNonNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
