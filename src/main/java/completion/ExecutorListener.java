/*
 * Wraps a CompletionListener so that each dispatch() hands onComplete to the given Executor rather
 * than calling it on the completing thread.
 */
package completion;

import java.util.concurrent.Executor;

import async.PendingResult;

/** Runs a CompletionListener through an Executor. */
public class ExecutorListener {
    private final Executor executor;
    private final CompletionListener listener;

    public ExecutorListener(Executor executor, CompletionListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void dispatch(PendingResult result) {
        executor.execute(() -> listener.onComplete(result));
    }
}
