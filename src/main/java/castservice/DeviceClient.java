package castservice;

import android.os.IBinder;

import client.BaseClient;

/** Low-level client of the device controller. */
public class DeviceClient extends BaseClient {
    @Override
    protected Object createService(IBinder binder) {
        return new DeviceService(binder);
    }
}
