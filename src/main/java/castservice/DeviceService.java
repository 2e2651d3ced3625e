package castservice;

import android.os.IBinder;

import binder.BinderProxy;

/** Proxy of the device controller. Transaction 5 carries one String, the session id. */
public class DeviceService extends BinderProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.cast.internal.ICastDeviceController";

    public DeviceService(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
