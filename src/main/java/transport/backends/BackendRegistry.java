/*
 * Resolves transport backends by name: the first request for a name loads its factory through
 * BackendFactoryLoader, builds a Backend from the ContextFactory's context and clocks, and caches
 * it for later calls.
 */
package transport.backends;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final BackendFactoryLoader factoryLoader;
    public final HashMap backendCache;
    public final ContextFactory config;

    public BackendRegistry(Context ctx, ContextFactory config) {
        this.backendCache = new HashMap<>();
        this.factoryLoader = new BackendFactoryLoader(ctx);
        this.config = config;
    }

    /**
     * Synchronized so that the cache and the loader's one-time map read are not raced; null
     * results are not cached, but repeated misses only look up the loader's cached map.
     */
    public final synchronized Backend getBackend(String name) {
        if (this.backendCache.containsKey(name)) {
            return (Backend) this.backendCache.get(name);
        } else {
            CctBackendFactory factory = this.factoryLoader.loadBackendFactory(name);
            if (factory == null) {
                return null;
            }
            BackendContext context = new BackendContext(config.applicationContext, config.wallClock, config.monotonicClock, name);
            Backend backend = factory.create(context);
            this.backendCache.put(name, backend);
            return backend;
        }
    }
}
