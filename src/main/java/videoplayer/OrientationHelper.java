package videoplayer;

import android.content.Context;

/**
 * Keeps the context for orientation handling.
 */
public final class OrientationHelper {
    public final Context context;

    public OrientationHelper(Context context) {
        this.context = context;
    }
}
