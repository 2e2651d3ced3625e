package videoplayer;

import android.content.Context;

/**
 * Serves a player's Dart calls; the first commit dispatches none to it, so it keeps nothing.
 */
public final class MethodHandler {
    public MethodHandler(VideoPlayerHandler handler, Context context) {
    }
}
