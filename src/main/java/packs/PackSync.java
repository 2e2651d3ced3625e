/*
 * Bundles two lazily resolved dependencies, the pack service and an executor, with the on-disk
 * pack storage, so the sync task receives them as one object.
 */
package packs;

import common.LazyProvider;

/** What the installed-pack sync (BackgroundTask kind 22) needs. */
public class PackSync {
    public final LazyProvider<PackService> serviceProvider;
    public final LazyProvider<java.util.concurrent.Executor> executorProvider;
    public final PackStorage storage;

    public PackSync(LazyProvider<PackService> serviceProvider,
            LazyProvider<java.util.concurrent.Executor> executorProvider, PackStorage storage) {
        this.serviceProvider = serviceProvider;
        this.executorProvider = executorProvider;
        this.storage = storage;
    }
}
