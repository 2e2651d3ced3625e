package collect;

import java.util.AbstractList;
import java.util.Collection;

/** An immutable snapshot list. */
public final class FrozenList<E> extends AbstractList<E> {
    private final Object[] items;

    private FrozenList(Object[] items) {
        this.items = items;
    }

    /** A copy of the array's items (the array itself is one argument, not varargs). */
    public static <E> FrozenList<E> ofArray(E[] array) {
        return new FrozenList<>(array.clone());
    }

    public static <E> FrozenList<E> copyOf(Collection<? extends E> items) {
        return new FrozenList<>(items.toArray());
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
