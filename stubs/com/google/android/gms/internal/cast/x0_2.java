// Stand-in for the Cast SDK's obfuscated session-state snapshot (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

/** The state of a Cast session: its id and start time. */
public class x0_2 {
    public final String sessionId;
    public final long startTime;

    public x0_2(String sessionId, long startTime) {
        this.sessionId = sessionId;
        this.startTime = startTime;
    }
}
