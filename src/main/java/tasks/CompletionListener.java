package tasks;

/** Called once when a task completes. */
public interface CompletionListener {
    void onComplete(PendingResult result);
}
