package remote;

import client.BaseClient;

/** A call made on a connected client; the result holder completes it. */
public interface RemoteTask {
    void execute(BaseClient client, Object result);
}
