/*
 * Accumulates elements in order in a growable list and freezes a snapshot of them on build().
 */
package collect;

import java.util.ArrayList;

/** Collects items in order into a FrozenList. */
public final class FrozenListBuilder {
    private final ArrayList<Object> items;

    public FrozenListBuilder(int expectedSize) {
        items = new ArrayList<>(expectedSize);
    }

    /**
     * Returns this so calls can chain; null elements are kept.
     */
    public FrozenListBuilder addAll(Iterable<?> elements) {
        for (Object element : elements) {
            items.add(element);
        }
        return this;
    }

    public FrozenList<Object> build() {
        // Each build copies the current items, so later addAll calls do not change lists already
        // built.
        return FrozenList.copyOf(items);
    }
}
