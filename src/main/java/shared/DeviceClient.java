package shared;

import com.google.android.gms.common.api.Status;

import castclient.CastClient;
import errors.StatusException;
import tasks.TaskSource;

/** A device client whose single pending task is reached under the names the launch call uses. */
public class DeviceClient extends CastClient {
    public final Object lock = requestLock;

    public TaskSource getPendingTask() {
        return pendingRequest;
    }

    public void setPendingTask(TaskSource task) {
        pendingRequest = task;
    }

    /** Fails the pending task with the status code and clears the slot. */
    public void failPending(int statusCode) {
        synchronized (lock) {
            TaskSource task = pendingRequest;
            pendingRequest = null;
            if (task != null) {
                task.setException(new StatusException(new Status(statusCode, null)));
            }
        }
    }
}
