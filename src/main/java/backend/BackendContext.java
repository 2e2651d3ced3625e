package backend;

import transport.SendPriority;

/** The backend an event goes to: its name, optional extras and priority. */
public final class BackendContext {
    public final String backendName;
    public final byte[] extras;
    public final SendPriority priority;

    public BackendContext(String backendName, byte[] extras, SendPriority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
