package videoplayer;

import android.content.Context;

/**
 * Orientation handling for a player; nothing reads it, so it keeps nothing.
 */
public final class OrientationHelper {
    public OrientationHelper(Context context) {
    }
}
