package completion;

import async.PendingResult;

/** Told when a PendingResult completes. */
public interface CompletionListener {
    void onComplete(PendingResult result);
}
