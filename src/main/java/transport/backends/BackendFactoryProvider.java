package transport.backends;

import android.content.Context;

import factories.Factory;

import providers.Provider;

import storage.DatabaseHelper;

import suppliers.ValueProvider;

import time.Clock;

public final class BackendFactoryProvider implements Factory {
    public final int kind;
    public final Provider contextProvider;
    public final Provider dependencyProvider;
    public final Provider secondProvider;

    public BackendFactoryProvider(Provider contextProvider, ValueProvider dependencyProvider, ValueProvider secondProvider, int kind) {
        this.kind = kind;
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public final Object get() {
        // Kind 0 builds the ContextFactory from the context, wall clock and monotonic clock. Any
        // other kind builds a DatabaseHelper from the int, context and name. Each call creates a
        // new object.
        int i = this.kind;
        Provider provToUse3 = this.secondProvider;
        Provider provToUse2 = this.dependencyProvider;
        Provider provToUse1 = this.contextProvider;
        if (i != 0) {
            Context context = (Context) provToUse1.get();
            String name = (String) provToUse2.get();
            int intValue = (Integer) provToUse3.get();
            return new DatabaseHelper(intValue, context, name);
        }
        Context context = (Context) provToUse1.get();
        Clock wDC = (Clock) provToUse2.get();
        Clock dC = (Clock) provToUse3.get();
        return new ContextFactory(context, wDC, dC);
    }
}
