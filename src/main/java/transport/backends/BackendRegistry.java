package transport.backends;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final BackendFactoryLoader factoryLoader;
    public final HashMap backendCache;
    public final ContextFactory config;

    public BackendRegistry(Context ctx, ContextFactory config) {
        BackendFactoryLoader loader = new BackendFactoryLoader(ctx);
        this.backendCache = new HashMap<>();
        this.factoryLoader = loader;
        this.config = config;
    }

    /**
     * Synchronized so that the cache and the loader's lazily built map are only touched by one
     * thread at a time.
     */
    public final synchronized Backend getBackend(String name) {
        if (this.backendCache.containsKey(name)) {
            return (Backend) this.backendCache.get(name);
        } else {
            BackendFactoryLoader factoryLdr = this.factoryLoader;
            CctBackendFactory factory = factoryLdr.loadBackendFactory(name);
            if (factory == null) {
                // A null factory is not cached, so the name is looked up again on the next call.
                return null;
            }
            ContextFactory cfg = this.config;
            BackendContext ctxImpl = new BackendContext(cfg.applicationContext, cfg.wallClock, cfg.monotonicClock, name);
            // Each name gets one backend, created with its own name in the context.
            Backend backend = factory.create(ctxImpl);
            this.backendCache.put(name, backend);
            return backend;
        }
    }
}
