// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager: the shared manager of the one decoder.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds the current player manager, the decoder options for the next prepare, and the view that
 * hears the decoder's callbacks.
 */
public class GSYVideoManager implements IMediaPlayer.OnPreparedListener {
    private static GSYVideoManager instance;

    private IPlayerManager playerManager;
    private List<VideoOptionModel> optionModelList = new ArrayList<>();
    private StandardGSYVideoPlayer listener;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public IPlayerManager getPlayer() {
        return playerManager;
    }

    /** Stand-in only: installs the decoder's manager, which the library's factory makes on prepare. */
    public void setPlayerManager(IPlayerManager playerManager) {
        this.playerManager = playerManager;
        if (playerManager != null) {
            playerManager.getMediaPlayer().setOnPreparedListener(this);
        }
    }

    public void setListener(StandardGSYVideoPlayer listener) {
        this.listener = listener;
    }

    /** Starts preparing the current decoder; it reports back through onPrepared. */
    public void prepare() {
        if (playerManager != null) {
            playerManager.getMediaPlayer().prepareAsync();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    /** Releases the current player manager and forgets it. */
    public void releaseMediaPlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }
}
