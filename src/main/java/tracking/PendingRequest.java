package tracking;

import java.util.function.IntConsumer;

/** A request waiting for its result; requestId -1 means none is pending. */
public class PendingRequest {
    public static final Object LOCK = new Object();

    public int requestId;
    private final IntConsumer callback;

    public PendingRequest(int requestId, IntConsumer callback) {
        this.requestId = requestId;
        this.callback = callback;
    }

    /** Ends the request and gives its callback the status. */
    public void finish(int status) {
        synchronized (LOCK) {
            requestId = -1;
        }
        callback.accept(status);
    }
}
