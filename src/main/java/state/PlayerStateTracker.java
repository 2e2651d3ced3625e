package state;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Reads the player's live state: 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused,
 * 6 auto-complete, 7 error.
 */
public final class PlayerStateTracker {
    private final StandardGSYVideoPlayer player;

    public PlayerStateTracker(StandardGSYVideoPlayer player) {
        this.player = player;
    }

    public int getCurrentState() {
        return player.getCurrentState();
    }
}
