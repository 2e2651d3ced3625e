/*
 * Holds a result that settles once, as a value or an exception, and queues listeners until then.
 * Settling and the getters are synchronized on this object. flush() drains the queue outside that
 * lock, so listeners run on the thread that settles or flushes. Listeners queued after settling
 * run only when flush() is called again.
 */
package async;

import completion.ExecutorListener;
import listeners.ListenerQueue;

/** A result completed later; waiting listeners are dispatched once it is complete. */
public class PendingResult {
    public final ListenerQueue listeners = new ListenerQueue();
    private boolean complete;
    private Object result;
    private Exception exception;

    public void complete(Object result) {
        settle(result, null);
    }

    public void fail(Exception exception) {
        settle(null, exception);
    }

    private void settle(Object result, Exception exception) {
        synchronized (this) {
            // A second complete or fail throws and leaves the first outcome in place.
            if (complete) {
                throw new IllegalStateException("Result already complete");
            }
            this.result = result;
            this.exception = exception;
            complete = true;
        }
        flush();
    }

    /** Once complete, dispatches every waiting listener with this result. */
    public void flush() {
        synchronized (this) {
            // Before settling, flush does nothing and every listener stays queued.
            if (!complete) {
                return;
            }
        }
        ExecutorListener listener;
        while ((listener = listeners.poll()) != null) {
            listener.dispatch(this);
        }
    }

    public synchronized boolean isSuccessful() {
        // complete(null) still counts as successful, because only a stored exception marks
        // failure.
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
