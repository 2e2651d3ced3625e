// Stand-in for the Cast SDK's obfuscated session-callback adapter (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

/** Registered for session events on behalf of a tracker, which it forwards them to. */
public class v0_2 {
    public final w0_2 a;

    public v0_2(w0_2 a) {
        this.a = a;
    }
}
