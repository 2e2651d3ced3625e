package videoplayer;

import android.content.Context;

import com.cytera.gsy_video_player.CustomVideoPlayer;

/**
 * Controls a player; no first-commit caller drives it, so it keeps nothing.
 */
public final class PlayerController {
    public PlayerController(CustomVideoPlayer player, Context context) {
    }
}
