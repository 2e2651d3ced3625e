// Stand-in for the Cast SDK's obfuscated feature-usage message (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import java.util.ArrayList;
import java.util.List;

/** Feature usage: the features used and the client info. */
public class d1_2 implements t4_2.Message {
    public final List<Object> features = new ArrayList<>();
    public h1_2 info;

    public static t4_2 l() {
        return new t4_2(new d1_2());
    }

    public static void o(d1_2 usage, List<?> features) {
        usage.features.clear();
        usage.features.addAll(features);
    }

    public static void n(d1_2 usage, h1_2 info) {
        usage.info = info;
    }

    @Override
    public d1_2 copy() {
        d1_2 usage = new d1_2();
        usage.features.addAll(features);
        usage.info = info;
        return usage;
    }
}
