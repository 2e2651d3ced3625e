package time;

import android.os.SystemClock;

/** Milliseconds since boot, including deep sleep; never goes backwards. */
public class MonotonicClock implements Clock {
    @Override
    public long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
