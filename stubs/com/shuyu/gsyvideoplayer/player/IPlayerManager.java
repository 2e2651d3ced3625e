// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.player.IPlayerManager: one decoder behind the manager.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Unlike GSYVideoPlayer's interface, it declares no seekTo, getCurrentPosition or getDuration.
 */
public interface IPlayerManager {
    IMediaPlayer getMediaPlayer();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    void start();

    void pause();

    void stop();

    void release();

    void releaseSurface();
}
