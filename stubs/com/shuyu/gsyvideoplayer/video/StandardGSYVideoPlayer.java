// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer: a player view that draws
// nothing but moves the play state on the decoder's callbacks.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * States: 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 auto-complete, 7 error.
 * The constructors call init and no callback.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState;
    /** The state that buffering interrupted, restored when it ends; -1 for none. */
    protected int mBackUpPlayingBufferState;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mCurrentState = CURRENT_STATE_NORMAL;
        mBackUpPlayingBufferState = -1;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Makes this view hear the manager's decoder and starts preparing it. */
    public void startPlayLogic() {
        getGSYVideoManager().setListener(this);
        mCurrentState = CURRENT_STATE_PREPAREING;
        getGSYVideoManager().prepare();
    }

    public void onPrepared() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            getGSYVideoManager().start();
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void onInfo(int what, int extra) {
        if (what == 701 && mCurrentState == CURRENT_STATE_PLAYING) {
            mBackUpPlayingBufferState = mCurrentState;
            mCurrentState = CURRENT_STATE_PLAYING_BUFFERING_START;
        } else if (what == 702 && mBackUpPlayingBufferState != -1) {
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                mCurrentState = mBackUpPlayingBufferState;
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            getGSYVideoManager().pause();
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** The stand-in decoder keeps its position while paused, so there is nothing to seek back to. */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void onAutoCompletion() {
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
    }

    public void onCompletion() {
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public void onError(int what, int extra) {
        // 38 and -38 are the decoder's "called in wrong state" notices, not failures.
        if (what != 38 && what != -38) {
            mCurrentState = CURRENT_STATE_ERROR;
        }
    }

    // The stand-in has no render view, progress bar or full-screen window, so these change nothing.
    public void onVideoSizeChanged() {
    }

    public void onSeekComplete() {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onBackFullscreen() {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
    }
}
