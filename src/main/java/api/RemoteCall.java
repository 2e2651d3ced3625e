package api;

import clients.BaseClient;

/** One remote call, run with a connected client and the caller's TaskSource. */
public interface RemoteCall {
    void accept(BaseClient client, Object result);
}
