/*
 * Lets subclasses learn of discovery-request changes on the main thread, with at most one callback
 * per queued message however many requests arrive before it runs.
 */
package mediarouting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A source of routes. Discovery-request changes are coalesced into one message 2. */
public abstract class RouteProvider {
    static final int MSG_DISCOVERY_REQUEST_CHANGED = 2;

    public final Context context;
    public final Handler handler;
    public Object pendingRequest;
    public boolean requestChangePending;

    protected RouteProvider(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what != MSG_DISCOVERY_REQUEST_CHANGED) {
                return false;
            }
            // Cleared before the callback, so a request set from inside onDiscoveryRequestChanged
            // posts a fresh message instead of being dropped.
            requestChangePending = false;
            onDiscoveryRequestChanged(pendingRequest);
            return true;
        });
    }

    void setDiscoveryRequest(Object request) {
        pendingRequest = request;
        // Only the first change posts; later ones just overwrite pendingRequest, so three quick
        // calls yield one callback with the third request.
        if (!requestChangePending) {
            requestChangePending = true;
            handler.sendEmptyMessage(MSG_DISCOVERY_REQUEST_CHANGED);
        }
    }

    public abstract void onDiscoveryRequestChanged(Object request);
}
