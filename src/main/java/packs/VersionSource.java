/*
 * Reads the app's own versionCode from the package manager on every call.
 */
package packs;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's current versionCode. */
public class VersionSource {
    private final Context context;

    public VersionSource(Context context) {
        this.context = context;
    }

    public long currentVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package is rethrown unchecked, so callers need no
            // checked-exception handling.
            throw new IllegalStateException(e);
        }
    }
}
