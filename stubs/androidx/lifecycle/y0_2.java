// Stand-in for androidx.lifecycle ViewModelProvider.Factory (obfuscated y0): a(class) creates, b(class, extras) too.
package androidx.lifecycle;

import extras.Extras;

public interface y0_2 {
    ViewModel a(Class<?> modelClass);

    /** Creates with the creation extras; by default they are ignored. */
    default ViewModel b(Class<?> modelClass, Extras extras) {
        return a(modelClass);
    }
}
