package clients;

import android.os.IBinder;

/** A client bound to a remote service. */
public abstract class BaseClient {
    /** The services version a client needs unless it says otherwise. */
    public static final int DEFAULT_MIN_VERSION = 12451000;

    private volatile Object service;

    /** Called with the binder once the service is bound. */
    public void onServiceConnected(IBinder binder) {
        service = createService(binder);
    }

    protected abstract Object createService(IBinder binder);

    /** The bound service proxy. */
    public Object getService() {
        Object current = service;
        if (current == null) {
            throw new IllegalStateException("Not connected to the service");
        }
        return current;
    }

    public int getMinVersion() {
        return DEFAULT_MIN_VERSION;
    }
}
