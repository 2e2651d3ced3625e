package castclient;

import android.os.IBinder;
import android.os.Parcel;

import castservice.DeviceService;

/** Proxy of the Cast device controller. Transaction 13 launches an application. */
public class CastService extends DeviceService {
    public CastService(IBinder remote) {
        super(remote);
    }

    /** A new parcel carrying the interface token. */
    public Parcel obtainParcel() {
        return obtainData();
    }
}
