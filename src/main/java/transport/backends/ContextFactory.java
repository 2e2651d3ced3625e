package transport.backends;

import android.content.Context;

import time.Clock;

/** What every backend is created with: the application context and the two clocks. */
public final class ContextFactory {
    public final Context applicationContext;
    public final Clock wallClock;
    public final Clock monotonicClock;

    public ContextFactory(Context applicationContext, Clock wallClock, Clock monotonicClock) {
        this.applicationContext = applicationContext;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
