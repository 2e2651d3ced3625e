/*
 * Builds a video player bound to a Flutter texture and connects it to an event channel and a set
 * of helper objects. The constructor creates the player, registers the stream handler and builds
 * the helpers, which share the player and the buffered event sink. It then answers the creating
 * method call with the texture id. release2 takes the player down and releases the shared
 * GSYVideoManager player. Events sent before a Dart listener attaches are held by the buffered
 * sink.
 */
package videoplayer;

import android.content.Context;

import com.cytera.gsy_video_player.CustomVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import checks.Preconditions;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public final class VideoPlayerHandler {
    public final TextureRegistry.SurfaceProducer textureProducer;
    public CustomVideoPlayer player;
    public OrientationHelper orientationHelper;
    public PlayerController playerController;
    public OrientationUtilsApi orientationUtils;
    public MethodHandler methodHandler;
    public PlayerEvents playerEvents;
    /**
     * Created before the stream handler is registered, so events from the player are buffered
     * until a listener subscribes.
     */
    public final BufferedEventSink eventSink;
    public final MethodChannel.Result result;
    public state.PlayerStateTracker surfaceHandler;
    public boolean pipActive;
    public static boolean flagSet;

    public VideoPlayerHandler(Context context, EventChannel eventChannel, TextureRegistry.SurfaceProducer textureProducer, MethodCall call, MethodChannel.Result result) {
        Preconditions.checkParameterNotNull(call, "call");
        Preconditions.checkParameterNotNull(result, "result");
        this.textureProducer = textureProducer;
        this.result = result;
        this.eventSink = new BufferedEventSink();
        PlayerEventListener eventListener = new PlayerEventListener();
        this.player = new CustomVideoPlayer(context);
        eventChannel.setStreamHandler(new EventStreamHandler(this));
        CustomVideoPlayer video = this.player;
        if (video != null) {
            this.playerController = new PlayerController(video, context);
            this.orientationHelper = new OrientationHelper(context);
            this.orientationUtils = new OrientationUtilsApi(video, context);
            this.surfaceHandler = new state.PlayerStateTracker(video);
            this.methodHandler = new MethodHandler(this, context);
            // Built last because it takes every helper created above.
            this.playerEvents = new PlayerEvents(this, context, this.orientationHelper, this.playerController, this.methodHandler, eventListener, this.orientationUtils, this.eventSink);
            // The player and PlayerEvents share the same sink, so their events reach Dart in one
            // ordered stream.
            video.setEventSink(this.eventSink);
            video.setCustomOrientationUtilsApi(this.orientationUtils);
            video.setVideoDisplay(this.textureProducer);
        }
        // The creating call is answered once, with a map such as {"textureId": 7} holding the
        // surface producer's id.
        HashMap responseMap = new HashMap();
        responseMap.put("textureId", this.textureProducer.id());
        result.success(responseMap);
    }

    /**
     * The orientation listener is released first, and the player is marked uninitialized and
     * dropped before the shared manager's player is stopped and its surface is released. A second
     * call finds player null at checkNotNull.
     */
    public final void release2() {
        OrientationUtilsApi utils = this.orientationUtils;
        if (utils != null)
            utils.orientationUtils.releaseListener();
        CustomVideoPlayer player = this.player;
        Preconditions.checkNotNull(player);
        player.setVideoIsInitialized(false);
        this.player = null;
        Preconditions.checkNotNull(this.methodHandler);
        // getPlayer is read again for each step; this block runs only when the singleton manager
        // currently holds a player.
        if (GSYVideoManager.instance().getPlayer() != null) {
            GSYVideoManager.instance().getPlayer().stop();
            GSYVideoManager.instance().getPlayer().release();
            GSYVideoManager.instance().getPlayer().releaseSurface();
        }
        // Runs even when the manager has no player.
        GSYVideoManager.instance().releaseMediaPlayer();
    }

    /**
     * Sends {"event": "pipStart"} or {"event": "pipStop"} through the buffered sink, so a PiP
     * change before a listener attaches is delivered once one subscribes.
     */
    public final void sendPipEvent(boolean start) {
        Map event = new HashMap();
        event.put("event", start ? "pipStart" : "pipStop");
        this.eventSink.success(event);
    }

}
