// Stand-in for the Cast SDK's obfuscated analytics client (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The handler trackers run on ({@link #a}), the callback registrar ({@link #b}) and the listener set ({@link #c}). */
public class z_2 {
    public Handler a;
    public Registrar b;
    public final Listeners c = new Listeners();

    public z_2(Handler a, Registrar b) {
        this.a = a;
        this.b = b;
    }

    /** Callbacks registered for session events. */
    public static class Registrar {
        public final List<Object> b = new ArrayList<>();
    }

    /** Listeners told about settings changes. */
    public static class Listeners {
        public final Set<Object> f = new LinkedHashSet<>();
    }
}
