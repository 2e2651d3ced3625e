/*
 * Keeps one receiver per application context and registers it for that app's SPLIT_STATE_UPDATE
 * action while it is set always on or has listeners. Every setter recomputes registration under
 * the instance lock, and each broadcast goes to all current listeners.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * The split-state broadcast receiver of an app: registered while it has listeners or is always on,
 * it hands each broadcast to the listeners.
 */
public class ReceiverManager extends BroadcastReceiver {
    /**
     * Keyed by application context, so all components of one app share a single receiver.
     */
    private static final Map<Context, ReceiverManager> INSTANCES = new HashMap<>();

    private final Context context;
    private final IntentFilter filter;
    private final Set<Consumer<Intent>> listeners = new CopyOnWriteArraySet<>();
    private boolean alwaysOn;
    private boolean registered;

    private ReceiverManager(Context context) {
        this.context = context;
        this.filter = new IntentFilter(context.getPackageName() + ".SPLIT_STATE_UPDATE");
    }

    public static synchronized ReceiverManager getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ReceiverManager manager = INSTANCES.get(app);
        if (manager == null) {
            manager = new ReceiverManager(app);
            INSTANCES.put(app, manager);
        }
        return manager;
    }

    public synchronized void setAlwaysOn(boolean on) {
        alwaysOn = on;
        update();
    }

    public synchronized void addListener(Consumer<Intent> listener) {
        listeners.add(listener);
        update();
    }

    private void update() {
        boolean wanted = alwaysOn || !listeners.isEmpty();
        // The registered flag guards against registering twice or unregistering a receiver that is
        // not registered.
        if (wanted && !registered) {
            // RECEIVER_EXPORTED exists only from API 33; older releases use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            registered = true;
        } else if (!wanted && registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The copy-on-write set lets this loop run without the lock: it walks a snapshot, so a
        // listener added meanwhile waits for the next broadcast.
        for (Consumer<Intent> listener : listeners) {
            listener.accept(intent);
        }
    }
}
