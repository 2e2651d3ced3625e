package castclient;

import tasks.TaskSource;

/** High-level device client: its connection state and its single pending-request slot. */
public class CastClient {
    /** 2 means connected. */
    public int connectionState;
    public final Object requestLock = new Object();
    /** Guarded by requestLock. */
    public TaskSource pendingRequest;
}
