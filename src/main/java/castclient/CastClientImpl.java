package castclient;

import android.os.IBinder;

import client.BaseClient;

/** Client of the Cast device controller; its service is a {@link CastService}. */
public class CastClientImpl extends BaseClient {
    @Override
    protected Object createService(IBinder binder) {
        return new CastService(binder);
    }
}
