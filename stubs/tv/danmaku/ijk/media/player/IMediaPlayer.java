// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer: the decoder interface.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

public interface IMediaPlayer {
    int MEDIA_INFO_BUFFERING_END = 702;

    int getVideoWidth();

    int getVideoHeight();

    void setSurface(Surface surface);

    long getDuration();

    long getCurrentPosition();

    void setOnPreparedListener(OnPreparedListener listener);

    /** Starts preparing the stream; the listener hears when it is ready. */
    void prepareAsync();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
