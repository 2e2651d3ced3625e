// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.player.IjkPlayerManager: wraps one IjkMediaPlayer.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerManager implements IPlayerManager {
    private final IjkMediaPlayer mediaPlayer;

    /**
     * Takes a decoder made elsewhere, unlike the library's manager, which builds its own
     * IjkMediaPlayer when the video is initialised.
     */
    public IjkPlayerManager(IjkMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return mediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer.getVideoSarDen();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    /** Takes the surface back from the decoder. */
    @Override
    public void releaseSurface() {
        mediaPlayer.setSurface(null);
    }
}
