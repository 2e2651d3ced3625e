/*
 * Extends the GSY standard player so its playback callbacks are forwarded as map events to a
 * BufferedEventSink, and the decoded video is drawn onto a Flutter texture. A host must supply a
 * SurfaceProducer through setVideoDisplay and a sink through setEventSink before playback is
 * prepared. The first onPrepared then sizes the producer, takes its Surface, attaches it to the
 * media player and sets videoInitialized. Most later callbacks call the superclass first and then,
 * once initialized and with a live media player, send an event named after the callback. That
 * event carries duration, position, playing and buffering flags and the tracker's state. The
 * engine is reached through the GSYVideoManager singleton rather than a stored field.
 */
package com.cytera.gsy_video_player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import util.Preconditions;

import state.PlayerStateTracker;

import videoplayer.BufferedEventSink;
import videoplayer.OrientationUtilsApi;
import videoplayer.PlayerHelper;
import videoplayer.VideoPlayerHandler;

import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Every event it sends is a map holding an "event" name string and a nested "reply" map. In each
 * reply, isBuffering is derived by comparing the tracker's state with the inherited
 * CURRENT_STATE_PLAYING_BUFFERING_START.
 */
public final class CustomVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * Destination for all events, assigned through setEventSink. Each event-building block checks
     * it for null before use, so it must be assigned before the player reports anything.
     */
    public BufferedEventSink eventSink;
    /**
     * Becomes true on the first onPrepared, before the surface work there; until then the guarded
     * callbacks send nothing. Setting it back to false through setVideoIsInitialized makes the
     * next onPrepared redo the surface setup and resend onVideoPlayerInitialized.
     */
    public boolean videoInitialized = false;
    /**
     * Set when the first MEDIA_INFO_BUFFERING_END arrives after initialization. Nothing in this
     * class clears it, so onBufferingEnd is sent at most once for the life of the instance.
     */
    public boolean bufferingEnded = false;
    /**
     * Flutter texture producer the video is rendered into. The first onPrepared sizes it and asks
     * it for its Surface, so setVideoDisplay must run before preparation.
     */
    public TextureRegistry.SurfaceProducer videoDisplay;
    /**
     * Surface taken from videoDisplay in the first onPrepared and handed to the media player.
     */
    public Surface surface;
    /**
     * Built in both constructors around this player. Its getCurrentState value goes into every
     * event as currentState and also decides the isBuffering flag.
     */
    public final PlayerStateTracker stateTracker;

    /**
     * Created in init. onPrepared requires it to be non-null before it builds the option list.
     */
    public PlayerHelper playerHelper;


    /**
     * Both constructors build the state tracker only after the superclass constructor returns,
     * because the field is final and needs this player.
     */
    public CustomVideoPlayer(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        stateTracker = new PlayerStateTracker(this);
    }

    public CustomVideoPlayer(Context context) {
        super(context);
        stateTracker = new PlayerStateTracker(this);
    }

    @Override
    public final void init(Context context) {
        // The context is checked before the superclass sets up the view, then reused to build the
        // PlayerHelper.
        Preconditions.requireNonNullParameter(context, "context");
        super.init(context);
        playerHelper = new PlayerHelper(context);
    }


    @Override
    public final void onPrepared() {
        super.onPrepared();

        // Runs on the first preparation, or again after setVideoIsInitialized(false). The flag is
        // set before the block below, which also tests it, is reached. So the first preparation
        // produces onVideoPlayerInitialized followed immediately by onPrepared.
        if (!videoInitialized) {
            videoInitialized = true;
            Preconditions.requireNonNull(videoDisplay);
            // The producer is sized to the decoded video before its Surface is fetched, so the
            // texture takes the video's dimensions. For a 1280x720 stream the texture becomes 1280
            // by 720.
            videoDisplay.setSize(getGSYVideoManager().getPlayer().getMediaPlayer().getVideoWidth(), getGSYVideoManager().getPlayer().getMediaPlayer().getVideoHeight());
            Preconditions.requireNonNull(videoDisplay);
            surface = videoDisplay.getSurface();
            // Attaching the surface to the media player is what sends decoded frames into the
            // Flutter texture.
            getGSYVideoManager().getPlayer().getMediaPlayer().setSurface(surface);

            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onVideoPlayerInitialized");
            // Initial snapshot: duration and position come from the underlying media player, while
            // playing, width, height and the videoSarNum and videoSarDen pair come from the GSY
            // player wrapper.
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isPlaying", GSYVideoManager.instance().getPlayer().isPlaying());
            reply.put("currentState", stateTracker.getCurrentState());
            reply.put("width", GSYVideoManager.instance().getPlayer().getVideoWidth());
            reply.put("height", GSYVideoManager.instance().getPlayer().getVideoHeight());
            reply.put("videoSarDen", GSYVideoManager.instance().getPlayer().getVideoSarDen());
            reply.put("videoSarNum", GSYVideoManager.instance().getPlayer().getVideoSarNum());
            // True only while the tracker holds the buffering-start state; any other state,
            // including paused, gives false.
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            event.put("reply", reply);
            eventSink.success(event);
        }

        // Reached on every preparation once initialized, so on the first one it runs right after
        // the block above.
        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {
            // The option list is only built when the active engine is IJK and
            // VideoPlayerHandler.flagSet is true. Other engines go straight to the onPrepared
            // event.
            if (GSYVideoManager.instance().getPlayer().getMediaPlayer() instanceof IjkMediaPlayer) {
                if (VideoPlayerHandler.flagSet) {
                    Preconditions.requireNonNull(playerHelper);
                    // A fresh list is built on each qualifying preparation, so repeated
                    // preparations resend the same fourteen options.
                    ArrayList<VideoOptionModel> options = new ArrayList<>();
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 200));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 0));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 30));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer"));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp"));
                    options.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzedmaxduration", 100));

                    // The list is given to the shared GSYVideoManager singleton rather than to
                    // this view.
                    GSYVideoManager.instance().setOptionModelList(options);
                }
            }

            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onPrepared");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            // isPlaying is reported as true here whatever the engine's actual state.
            reply.put("isPlaying", Boolean.TRUE);
            reply.put("currentState", stateTracker.getCurrentState());
            event.put("reply", reply);
            eventSink.success(event);
        }
    }

    @Override
    public final void onVideoPause() {
        super.onVideoPause();

        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {
            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onVideoPause");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("currentState", stateTracker.getCurrentState());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            reply.put("isPlaying", Boolean.FALSE);
            event.put("reply", reply);
            eventSink.success(event);
        }
    }

    @Override
    public final void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        Preconditions.requireNonNull(orientationUtils);
        super.onConfigurationChanged(activity, newConfig, orientationUtils);

        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {
            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onConfigurationChanged");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isPlaying", GSYVideoManager.instance().getPlayer().isPlaying());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            reply.put("currentState", stateTracker.getCurrentState());
            event.put("reply", reply);
            eventSink.success(event);
        }
    }

    @Override
    public final void onAutoCompletion() {
        super.onAutoCompletion();

        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {

            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onAutoCompletion");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("isPlaying", Boolean.FALSE);
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            reply.put("currentState", stateTracker.getCurrentState());
            event.put("reply", reply);
            eventSink.success(event);
        }
    }

    @Override
    public final void onCompletion() {
        super.onCompletion();

        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {
            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onCompletion");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            reply.put("isPlaying", Boolean.FALSE);
            reply.put("currentState", stateTracker.getCurrentState());
            event.put("reply", reply);
            eventSink.success(event);

        }
    }

    @Override
    public final void onBackFullscreen() {
        super.onBackFullscreen();

        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {

            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onBackFullscreen");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            reply.put("isPlaying", GSYVideoManager.instance().getPlayer().isPlaying());
            reply.put("currentState", stateTracker.getCurrentState());
            event.put("reply", reply);
            eventSink.success(event);
        }
    }

    @Override
    public final void onVideoResume(boolean seek) {
        super.onVideoResume(seek);

        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {
            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onVideoResumeWithSeek");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            reply.put("currentState", stateTracker.getCurrentState());
            reply.put("seek", seek);
            reply.put("isPlaying", Boolean.TRUE);
            event.put("reply", reply);
            eventSink.success(event);
        }
    }

    @Override
    public final void onVideoResume() {
        super.onVideoResume();

        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {
            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onVideoResume");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("isPlaying", Boolean.TRUE);
            reply.put("currentState", stateTracker.getCurrentState());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            event.put("reply", reply);
            eventSink.success(event);
        }
    }

    @Override
    public final void onInfo(int what, int extra) {
        super.onInfo(what, extra);

        // The buffering-end event is only reported once
        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {
            if (!bufferingEnded) {
                // Other info codes skip this branch and reach only the generic onInfo event.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    bufferingEnded = true;
                    Preconditions.requireNonNull(eventSink);
                    HashMap<String, Object> event = new HashMap<>();
                    HashMap<String, Object> reply = new HashMap<>();
                    event.put("event", "onBufferingEnd");
                    reply.put("isPlaying", GSYVideoManager.instance().getPlayer().isPlaying());
                    reply.put("what", what);
                    reply.put("extra", extra);
                    reply.put("currentState", stateTracker.getCurrentState());
                    reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
                    reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
                    reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
                    event.put("reply", reply);
                    eventSink.success(event);
                }
            }
        }
        // This part sits outside the initialization guard, so onInfo is sent even before
        // onPrepared. It always comes after any onBufferingEnd above, so listeners see the
        // buffering-end notice first.
        Preconditions.requireNonNull(eventSink);
        HashMap<String, Object> event = new HashMap<>();
        HashMap<String, Object> reply = new HashMap<>();
        event.put("event", "onInfo");
        reply.put("isPlaying", GSYVideoManager.instance().getPlayer().isPlaying());
        reply.put("what", what);
        reply.put("extra", extra);
        reply.put("currentState", stateTracker.getCurrentState());
        reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
        reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
        reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
        event.put("reply", reply);
        eventSink.success(event);
    }

    @Override
    public final void onError(int what, int extra) {
        super.onError(what, extra);

        Preconditions.requireNonNull(eventSink);
        HashMap<String, Object> event = new HashMap<>();
        HashMap<String, Object> reply = new HashMap<>();
        event.put("event", "onError");
        reply.put("what", what);
        reply.put("extra", extra);
        reply.put("currentState", stateTracker.getCurrentState());
        reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
        reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
        reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
        reply.put("isPlaying", Boolean.FALSE);
        event.put("reply", reply);
        eventSink.success(event);
    }

    @Override
    public final void onVideoSizeChanged() {
        super.onVideoSizeChanged();

        Preconditions.requireNonNull(eventSink);
        HashMap<String, Object> event = new HashMap<>();
        HashMap<String, Object> reply = new HashMap<>();
        event.put("event", "onVideoSizeChanged");
        reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
        reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
        reply.put("width", GSYVideoManager.instance().getPlayer().getVideoWidth());
        reply.put("height", GSYVideoManager.instance().getPlayer().getVideoHeight());
        reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
        reply.put("isPlaying", Boolean.TRUE);
        reply.put("currentState", stateTracker.getCurrentState());
        event.put("reply", reply);
        eventSink.success(event);
    }

    @Override
    public final void onSeekComplete() {
        super.onSeekComplete();

        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {
            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onSeekComplete");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            reply.put("isPlaying", Boolean.FALSE);
            reply.put("currentState", stateTracker.getCurrentState());
            event.put("reply", reply);
            eventSink.success(event);
        }
    }

    @Override
    public final void onBufferingUpdate(int percent) {
        if (videoInitialized && GSYVideoManager.instance().getPlayer() != null && GSYVideoManager.instance().getPlayer().getMediaPlayer() != null) {
            Preconditions.requireNonNull(eventSink);
            HashMap<String, Object> event = new HashMap<>();
            HashMap<String, Object> reply = new HashMap<>();
            event.put("event", "onBufferingUpdate");
            reply.put("duration", GSYVideoManager.instance().getPlayer().getMediaPlayer().getDuration());
            reply.put("position", GSYVideoManager.instance().getPlayer().getMediaPlayer().getCurrentPosition());
            reply.put("isPlaying", GSYVideoManager.instance().getPlayer().isPlaying());
            reply.put("currentState", stateTracker.getCurrentState());
            reply.put("isBuffering", stateTracker.getCurrentState() == CURRENT_STATE_PLAYING_BUFFERING_START);
            reply.put("bufferPercent", percent);
            event.put("reply", reply);
            eventSink.success(event);
        }
        super.onBufferingUpdate(percent);
    }

    /**
     * Lets callers know whether onPrepared has run, which is when the surface is attached and the
     * flag is set.
     */
    public final boolean getVideoIsInitialized() {
        return videoInitialized;
    }

    /**
     * Clearing the flag silences the guarded callbacks and makes the next onPrepared redo sizing,
     * surface attachment and onVideoPlayerInitialized. bufferingEnded is left as it is.
     */
    public final void setVideoIsInitialized(boolean videoIsInitialized) {
        videoInitialized = videoIsInitialized;
    }

    /**
     * Must be called before preparation, because the first onPrepared requires videoDisplay to be
     * non-null.
     */
    public final void setVideoDisplay(@NonNull TextureRegistry.SurfaceProducer textureEntry) {
        Preconditions.requireNonNullParameter(textureEntry, "textureEntry");
        this.videoDisplay = textureEntry;
    }

    public final void setCustomOrientationUtilsApi(@NonNull OrientationUtilsApi orientationUtilsApi) {
        // Only validates the argument; the utils are not stored
        Preconditions.requireNonNullParameter(orientationUtilsApi, "utils");
    }

    /**
     * Replaces any earlier sink, so later events go only to the new one.
     */
    public final void setEventSink(@NonNull BufferedEventSink eventSink) {
        Preconditions.requireNonNullParameter(eventSink, "sink");
        this.eventSink = eventSink;
    }
}
