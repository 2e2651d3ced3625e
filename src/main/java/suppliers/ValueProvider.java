package suppliers;

import providers.Provider;

/** Supplies a fixed value: a clock, a name or a version. */
public final class ValueProvider implements Provider {
    public final Object value;

    public ValueProvider(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
