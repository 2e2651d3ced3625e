package playerui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import playback.Player;

/** Player controls; BackgroundTask kind 25 polls the player and refreshes them. */
public class ControlsView extends TextView {
    public Player player;
    public int lastWindow = -1;
    public Handler handler = new Handler(Looper.getMainLooper());

    public ControlsView(Context context, Player player) {
        super(context);
        this.player = player;
    }

    /** Refreshes the controls from the player and remembers the window shown. */
    public void updateAll() {
        lastWindow = player.currentWindow();
        setText("Item " + (lastWindow + 1) + (player.isPlaying() ? " - playing" : " - paused"));
    }
}
