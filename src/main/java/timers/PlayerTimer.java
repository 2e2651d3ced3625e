package timers;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

import app.tasks.BackgroundTask;
import audio.AudioPlayer;

/** The progress timer of an AudioPlayer: each tick runs the progress job on the main thread. */
public class PlayerTimer extends TimerTask {
    public final AudioPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlayerTimer(AudioPlayer player) {
        this.player = player;
        player.timer = this;
    }

    @Override
    public void run() {
        handler.post(new BackgroundTask(27, this));
    }
}
