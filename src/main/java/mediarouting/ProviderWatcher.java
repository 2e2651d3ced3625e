/*
 * Lists the installed services that answer the MediaRouteProviderService action and keeps them in
 * services. scan, also reachable as scanTask so it can be posted to the main-thread handler,
 * rebuilds that list from scratch on each run.
 */
package mediarouting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Finds the installed route provider services. */
public class ProviderWatcher {
    static final String PROVIDER_SERVICE = "android.media.MediaRouteProviderService";
    static final String PROVIDER2_SERVICE = "android.media.MediaRoute2ProviderService";

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<ServiceInfo> services = new ArrayList<>();
    public final Runnable scanTask = this::scan;
    private final Context context;
    private final GlobalRouter router;

    public ProviderWatcher(Context context, GlobalRouter router) {
        this.context = context;
        this.router = router;
    }

    /** While transfer is on, packages that also offer a MediaRoute2 provider are left to the system. */
    private void scan() {
        PackageManager packageManager = context.getPackageManager();
        Set<String> transferPackages = new HashSet<>();
        // The MediaRoute2 query is made only when the router reports transfer on; otherwise the
        // set stays empty and no package is excluded.
        if (router.isTransferEnabled()) {
            for (ResolveInfo info : packageManager.queryIntentServices(new Intent(PROVIDER2_SERVICE), 0)) {
                transferPackages.add(info.serviceInfo.packageName);
            }
        }
        // Cleared only after the MediaRoute2 query and then refilled, so a package whose service
        // went away drops out on the next scan.
        services.clear();
        for (ResolveInfo info : packageManager.queryIntentServices(new Intent(PROVIDER_SERVICE), 0)) {
            // Filtering is by package, not by service: with transfer on, a package offering both
            // actions is left out, while one offering only the old action is kept.
            if (!transferPackages.contains(info.serviceInfo.packageName)) {
                services.add(info.serviceInfo);
            }
        }
    }
}
