package videoplayer;

import android.content.Context;

/**
 * Created in CustomVideoPlayer.init, whose onPrepared only checks that it exists; it keeps nothing.
 */
public final class PlayerHelper {
    public PlayerHelper(Context context) {
    }
}
