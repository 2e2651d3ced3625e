// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer: loads no native decoder; whoever feeds it
// sets what the stream reports (size, duration, position).
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public int videoWidth;
    public int videoHeight;
    public int videoSarNum = 1;
    public int videoSarDen = 1;
    public long duration;
    public long position;
    /** The surface it draws into, as last handed over. */
    public Surface surface;
    public boolean playing;
    private OnPreparedListener onPreparedListener;

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoSarNum() {
        return videoSarNum;
    }

    public int getVideoSarDen() {
        return videoSarDen;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** Reports the stream prepared on the main thread, as the decoder does once it has read the header. */
    @Override
    public void prepareAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        surface = null;
    }
}
