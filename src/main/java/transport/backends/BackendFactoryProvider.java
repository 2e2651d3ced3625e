/*
 * Implements a Factory whose get builds a new object from three providers on every call. Kind 0
 * builds a ContextFactory from a Context and two Clocks; any other kind builds a DatabaseHelper
 * from a Context, a String name and an Integer version.
 */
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

    /**
     * The values the two ValueProviders yield must match the types the chosen kind casts them to.
     */
    public BackendFactoryProvider(Provider contextProvider, ValueProvider dependencyProvider, ValueProvider secondProvider, int kind) {
        this.kind = kind;
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public final Object get() {
        if (this.kind != 0) {
            Context context = (Context) this.contextProvider.get();
            String name = (String) this.dependencyProvider.get();
            // For non-zero kinds, a null from secondProvider throws NullPointerException when it
            // is unboxed to int.
            int version = (Integer) this.secondProvider.get();
            return new DatabaseHelper(version, context, name);
        }
        Context context = (Context) this.contextProvider.get();
        Clock wallClock = (Clock) this.dependencyProvider.get();
        Clock monotonicClock = (Clock) this.secondProvider.get();
        return new ContextFactory(context, wallClock, monotonicClock);
    }
}
