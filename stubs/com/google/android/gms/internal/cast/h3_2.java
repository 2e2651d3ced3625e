// Stand-in for Play services' obfuscated com.google.android.gms.internal.cast.h3 (argument checks, saved-state attach).
package com.google.android.gms.internal.cast;

import java.util.Map;

import androidx.lifecycle.ViewModel;

public final class h3_2 {
    private h3_2() {
    }

    /** Attaches the model to the saved-state registry under the lifecycle, at most once. */
    public static void c(ViewModel model, Map<Object, Object> registry, Object lifecycle) {
        registry.putIfAbsent(model, lifecycle);
    }

    /** Returns value, or throws IllegalArgumentException when it is negative. */
    public static int n(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
