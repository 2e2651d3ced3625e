// Stand-in for the Flutter engine's obfuscated status-name helper in io.flutter.embedding.android.
package io.flutter.embedding.android;

public final class d_2 {
    private d_2() {
    }

    /** The name of a backend status int: 1 OK, 2 TRANSIENT_ERROR, 3 FATAL_ERROR, 4 INVALID_PAYLOAD. */
    public static String x(int status) {
        switch (status) {
            case 1:
                return "OK";
            case 2:
                return "TRANSIENT_ERROR";
            case 3:
                return "FATAL_ERROR";
            case 4:
                return "INVALID_PAYLOAD";
            default:
                return "null";
        }
    }
}
