// Stand-in for the Cast SDK's obfuscated analytics event message (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

/** An analytics event: a feature-usage payload or the session it ends. */
public class o1_2 implements t4_2.Message {
    public d1_2 usage;
    public String sessionId;
    public long sessionStart;

    public static t4_2 m() {
        return new t4_2(new o1_2());
    }

    public static void s(o1_2 event, d1_2 usage) {
        event.usage = usage;
    }

    @Override
    public o1_2 copy() {
        o1_2 event = new o1_2();
        event.usage = usage;
        event.sessionId = sessionId;
        event.sessionStart = sessionStart;
        return event;
    }
}
