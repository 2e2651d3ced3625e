/*
 * Identifies a transport as a value usable as a map key. Equality and hashing cover the backend
 * name, the content of the extras and the priority.
 */
package transport;

import java.util.Arrays;
import java.util.Objects;

import delivery.TransportContext;

/** A transport's identity: the backend it sends through, its extras and its priority. */
public final class TransportInfo {
    public final String backendName;
    public final byte[] extras;
    public final TransportContext priority;

    public TransportInfo(String backendName, byte[] extras, TransportContext priority) {
        // A null backend name or priority throws NullPointerException with the given message;
        // extras may be null.
        this.backendName = Objects.requireNonNull(backendName, "Null backendName");
        this.extras = extras;
        this.priority = Objects.requireNonNull(priority, "Null priority");
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TransportInfo)) {
            return false;
        }
        TransportInfo t = (TransportInfo) other;
        // Arrays.equals compares extras byte by byte and counts two null arrays as equal;
        // priorities must be the same instance.
        return backendName.equals(t.backendName) && Arrays.equals(extras, t.extras) && priority == t.priority;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode is content-based and gives 0 for null, which keeps the hash consistent
        // with equals.
        return (backendName.hashCode() * 31 + Arrays.hashCode(extras)) * 31 + priority.hashCode();
    }

    @Override
    public String toString() {
        // Extras are left out of the text.
        return "TransportInfo(" + backendName + ", " + priority + ")";
    }
}
