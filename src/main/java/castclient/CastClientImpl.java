package castclient;

import android.os.IBinder;

import castservice.DeviceClient;

/** Client of the Cast device controller; its service is a {@link CastService}. */
public class CastClientImpl extends DeviceClient {
    @Override
    protected Object createService(IBinder binder) {
        return new CastService(binder);
    }
}
