package videoplayer;

import android.content.Context;

/**
 * Keeps the player view's context; created in CustomVideoPlayer.init.
 */
public final class PlayerHelper {
    public final Context context;

    public PlayerHelper(Context context) {
        this.context = context;
    }
}
