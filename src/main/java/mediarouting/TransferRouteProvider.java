package mediarouting;

import android.content.Context;

/** The provider of system (MediaRouter2) transfer routes. */
public class TransferRouteProvider extends RouteProvider {
    public final ProviderCallback callback;
    /** The discovery request in force; null stops discovery. */
    public Object activeRequest;

    public TransferRouteProvider(Context context, ProviderCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onDiscoveryRequestChanged(Object request) {
        activeRequest = request;
    }
}
