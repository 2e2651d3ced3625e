package cleanup;

import java.util.Collection;

import async.PendingResult;
import completion.CompletionListener;
import packs.PackStorage;

/** A completion listener whose kind picks the job. Kind 2: applies a pack sync's answer to PackStorage. */
public class StorageListener implements CompletionListener {
    private final int kind;
    private final Object target;

    public StorageListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onComplete(PendingResult result) {
        if (kind != 2) {
            throw new UnsupportedOperationException("kind " + kind);
        }
        // The answer names the packs the service no longer has; their files are deleted.
        if (result.isSuccessful()) {
            PackStorage storage = (PackStorage) target;
            if (result.getResult() instanceof Collection) {
                for (Object name : (Collection<?>) result.getResult()) {
                    if (!storage.removePack(String.valueOf(name))) {
                        PackStorage.LOG.error("Could not remove pack %s", name);
                    }
                }
            }
        } else {
            PackStorage.LOG.error("Pack sync failed: %s", result.getException());
        }
    }
}
