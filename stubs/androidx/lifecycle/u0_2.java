// Stand-in for androidx.lifecycle SavedStateViewModelFactory (obfuscated u0): d = lifecycle, e = saved-state registry.
package androidx.lifecycle;

import java.util.Map;

/** Creates models through their no-argument constructor; models it hands out get attached to the registry. */
public class u0_2 implements y0_2 {
    public final Object d;
    public final Map<Object, Object> e;

    public u0_2(Object lifecycle, Map<Object, Object> registry) {
        d = lifecycle;
        e = registry;
    }

    @Override
    public ViewModel a(Class<?> modelClass) {
        try {
            return (ViewModel) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
