package videoplayer;

import android.content.Context;

/**
 * Keeps the helpers wired to one player.
 */
public final class PlayerEvents {
    public final VideoPlayerHandler handler;
    public final Context context;
    public final OrientationHelper orientationHelper;
    public final PlayerController playerController;
    public final MethodHandler methodHandler;
    public final PlayerEventListener eventListener;
    public final OrientationUtilsApi orientationUtils;
    public final BufferedEventSink eventSink;

    public PlayerEvents(VideoPlayerHandler handler, Context context, OrientationHelper orientationHelper, PlayerController playerController, MethodHandler methodHandler, PlayerEventListener eventListener, OrientationUtilsApi orientationUtils, BufferedEventSink eventSink) {
        this.handler = handler;
        this.context = context;
        this.orientationHelper = orientationHelper;
        this.playerController = playerController;
        this.methodHandler = methodHandler;
        this.eventListener = eventListener;
        this.orientationUtils = orientationUtils;
        this.eventSink = eventSink;
    }
}
