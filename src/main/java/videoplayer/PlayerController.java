package videoplayer;

import android.content.Context;

import com.cytera.gsy_video_player.CustomVideoPlayer;

/**
 * Keeps the player it controls and its context.
 */
public final class PlayerController {
    public final CustomVideoPlayer player;
    public final Context context;

    public PlayerController(CustomVideoPlayer player, Context context) {
        this.player = player;
        this.context = context;
    }
}
