// Stand-in for the Cast SDK's analytics event transport (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Takes analytics events with their codes (223 session end, 243 feature usage); keeps what it got. */
public class AnalyticsSink {
    public final List<Object[]> events = new ArrayList<>();

    public synchronized void a(o1_2 event, int code) {
        events.add(new Object[] {event, code});
        Log.d("CastAnalytics", "event " + code);
    }
}
