package videoplayer;

import android.content.Context;

/**
 * Takes the helpers wired to one player; nothing reads them back, so it keeps none.
 */
public final class PlayerEvents {
    public PlayerEvents(VideoPlayerHandler handler, Context context, OrientationHelper orientationHelper,
            PlayerController playerController, MethodHandler methodHandler, PlayerEventListener eventListener,
            OrientationUtilsApi orientationUtils, BufferedEventSink eventSink) {
    }
}
