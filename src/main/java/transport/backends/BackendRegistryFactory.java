/*
 * Builds a new BackendRegistry on each get, from the Context of one provider and the
 * ContextFactory that the other provider must yield, as a kind-0 BackendFactoryProvider does.
 */
package transport.backends;

import android.content.Context;

import factories.Factory;
import factories.InstanceFactory;

import providers.Provider;

public final class BackendRegistryFactory implements Factory {
    public final Provider contextProvider;
    public final Provider backendFactory;

    public BackendRegistryFactory(InstanceFactory contextProvider, BackendFactoryProvider backendFactory) {
        this.contextProvider = contextProvider;
        this.backendFactory = backendFactory;
    }

    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        return new BackendRegistry(context, (ContextFactory) this.backendFactory.get());
    }
}
