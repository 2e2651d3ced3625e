package availability;

import android.content.Context;

/** An uncached check of the services package: 0 available, 1 missing, 2 too old, 3 disabled. */
public interface AvailabilityChecker {
    int check(Context context, int minVersion);
}
