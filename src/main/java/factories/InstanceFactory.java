package factories;

/** A Factory that always returns the instance it was given. */
public final class InstanceFactory implements Factory {
    public final Object instance;

    public InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object get() {
        return instance;
    }
}
