package audio;

import android.util.Log;

import java.util.TimerTask;

import bridge.PlayerChannel;

/** An audio player whose timer ticks progress to Dart. */
public class AudioPlayer {
    public PlayerEngine engine;
    public final PlayerChannel channel;
    public long lastPosition;
    /** The progress timer task, cancelled by stop(). */
    public TimerTask timer;

    public AudioPlayer(PlayerEngine engine, PlayerChannel channel) {
        this.engine = engine;
        this.channel = channel;
    }

    public void log(String message) {
        Log.d("AudioPlayer", message);
    }

    /** Cancels the timer, releases the engine and resets the position. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (engine != null) {
            engine.release();
            engine = null;
        }
        lastPosition = 0;
    }
}
