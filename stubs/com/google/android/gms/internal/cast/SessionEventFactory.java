// Stand-in for the Cast SDK's session-event factory (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

/** Turns a session snapshot into an event builder. */
public class SessionEventFactory {
    public t4_2 c(x0_2 state) {
        t4_2 builder = o1_2.m();
        builder.c();
        o1_2 event = (o1_2) builder.s;
        event.sessionId = state.sessionId;
        event.sessionStart = state.startTime;
        return builder;
    }
}
