package mediarouting;

/** Told about router changes. */
public interface RouterCallback {
    void onRouterParamsChanged(RouterParams params);
}
