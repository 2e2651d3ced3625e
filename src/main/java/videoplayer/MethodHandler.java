package videoplayer;

import android.content.Context;

/**
 * Serves a player's Dart calls; nothing dispatches to it yet, so it keeps nothing.
 */
public final class MethodHandler {
    public MethodHandler(VideoPlayerHandler handler, Context context) {
    }
}
