// Stand-in for the Cast SDK's obfuscated feature ids (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

/** A feature whose use is reported; g is its id. */
public enum y0_2 {
    CAST_TRANSFER_TO_LOCAL_ENABLED(1);

    public final int g;

    y0_2(int id) {
        this.g = id;
    }
}
