/*
 * A singleton that asks the PackageManager about the package named by PACKAGE on every call,
 * without caching the answer.
 */
package availability;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Reads the services package from the PackageManager. */
public final class DefaultAvailabilityChecker implements AvailabilityChecker {
    public static final DefaultAvailabilityChecker INSTANCE = new DefaultAvailabilityChecker();
    static final String PACKAGE = "com.google.android.gms";

    private DefaultAvailabilityChecker() {
    }

    @Override
    public int check(Context context, int minVersion) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info;
        try {
            // A missing package makes either lookup throw NameNotFoundException, which gives 1; a
            // package that is installed but disabled gives 3 before its version is compared.
            info = packageManager.getPackageInfo(PACKAGE, 0);
            if (!packageManager.getApplicationInfo(PACKAGE, 0).enabled) {
                return 3;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        // With minVersion 12451000, an installed version of 12450999 gives 2, while 12451000 or
        // higher gives 0.
        return info.getLongVersionCode() < minVersion ? 2 : 0;
    }
}
