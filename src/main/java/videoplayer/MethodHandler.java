package videoplayer;

import android.content.Context;

/**
 * Keeps the handler whose player it serves and the context.
 */
public final class MethodHandler {
    public final VideoPlayerHandler handler;
    public final Context context;

    public MethodHandler(VideoPlayerHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }
}
