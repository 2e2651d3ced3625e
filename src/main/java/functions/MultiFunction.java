package functions;

import java.lang.reflect.Constructor;
import java.util.function.Function;

import extractor.StreamExtractor;

/**
 * Kind 4 maps an object to its simple class name. Built with a class name, it supplies that
 * extension extractor's constructor.
 */
public class MultiFunction implements Function<Object, Object> {
    private final int kind;
    private final String className;
    private final Class<?>[] paramTypes;

    public MultiFunction(int kind) {
        this.kind = kind;
        this.className = null;
        this.paramTypes = null;
    }

    public MultiFunction(String className, Class<?>... paramTypes) {
        this.kind = 13;
        this.className = className;
        this.paramTypes = paramTypes;
    }

    @Override
    public Object apply(Object o) {
        if (kind == 4) {
            return o.getClass().getSimpleName();
        }
        throw new UnsupportedOperationException("kind " + kind + " maps nothing");
    }

    /** The extractor's constructor; ClassNotFoundException when the class is not present. */
    public Constructor<? extends StreamExtractor> getConstructor() throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).asSubclass(StreamExtractor.class).getConstructor(paramTypes);
    }
}
