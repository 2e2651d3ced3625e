package mediarouting;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** The process-wide router state: its params, route providers and callbacks. */
public class GlobalRouter {
    public final Context context;
    public final List<RouteProvider> providers = new ArrayList<>();
    public final List<RouterCallback> callbacks = new ArrayList<>();
    public final ProviderWatcher providerWatcher;
    public final CallbackHandler callbackHandler;
    public RouterParams routerParams;
    public TransferRouteProvider transferProvider;
    /** What providers are asked to discover: null while no callback wants routes. */
    public Object discoveryRequest;
    public Object transferListener;

    GlobalRouter(Context context) {
        this.context = context;
        this.providerWatcher = new ProviderWatcher(context, this);
        this.callbackHandler = new CallbackHandler(this);
    }

    /** Session transfer through the system needs SDK 30 and params asking for it. */
    public boolean isTransferEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && routerParams != null && routerParams.sessionTransferEnabled;
    }

    public void addProvider(RouteProvider provider) {
        if (!providers.contains(provider)) {
            providers.add(provider);
            provider.setDiscoveryRequest(discoveryRequest);
        }
    }

    public void removeProvider(RouteProvider provider) {
        if (providers.remove(provider)) {
            provider.setDiscoveryRequest(null);
        }
    }

    /** Recomputes the request from the callbacks and hands it to every provider. */
    public void updateDiscoveryRequest() {
        discoveryRequest = callbacks.isEmpty() ? null : new ArrayList<>(callbacks);
        for (RouteProvider provider : providers) {
            provider.setDiscoveryRequest(discoveryRequest);
        }
    }
}
