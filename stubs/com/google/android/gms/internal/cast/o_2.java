// Stand-in for the Cast SDK's obfuscated transfer-to-local listener (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import castservice.CastLogger;

/** Listens for a session moving to the local device, on behalf of the cast context. */
public class o_2 {
    public static final CastLogger c = new CastLogger("TransferListener");

    public final r_2 a;

    public o_2(r_2 castContext) {
        this.a = castContext;
    }
}
