/*
 * Runs router events on the main looper. post() queues a message, and handleMessage passes a
 * router params change to each of the router's callbacks.
 */
package mediarouting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/** Delivers router events to the callbacks on the main thread. */
public class CallbackHandler extends Handler {
    public static final int MSG_ROUTER_PARAMS_CHANGED = 769;

    private final GlobalRouter router;

    CallbackHandler(GlobalRouter router) {
        super(Looper.getMainLooper());
        this.router = router;
    }

    public void post(int what, Object obj) {
        obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_ROUTER_PARAMS_CHANGED) {
            // Loops over a copy so that a callback can add or remove callbacks during dispatch
            // without breaking the loop.
            for (RouterCallback callback : new ArrayList<>(router.callbacks)) {
                // The message object must be the RouterParams posted with
                // MSG_ROUTER_PARAMS_CHANGED.
                callback.onRouterParamsChanged((RouterParams) msg.obj);
            }
        }
    }
}
