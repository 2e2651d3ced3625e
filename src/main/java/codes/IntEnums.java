package codes;

/** Helpers for an enum stored as an int where 0 means null and n means the ordinal n - 1. */
public final class IntEnums {
    private IntEnums() {
    }

    public static boolean equal(int a, int b) {
        return a == b;
    }

    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException("Null enum value");
        }
        return value - 1;
    }
}
