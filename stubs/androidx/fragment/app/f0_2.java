// Stand-in for androidx.fragment.app's obfuscated f0, an unchecked exception with a message and a cause.
package androidx.fragment.app;

public class f0_2 extends RuntimeException {
    public f0_2(String message, Throwable cause) {
        super(message, cause);
    }
}
