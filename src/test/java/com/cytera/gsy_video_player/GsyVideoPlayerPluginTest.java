/*
 * Exercises the video plugin through a bare DartExecutor: a create call on the method channel
 * builds a player bound to a texture producer, player callbacks turn into messages on the
 * texture's event channel, and release2 tears the player down. Before each test, attach installs a
 * player manager whose decoder reports 1280x720 and 10000 ms and whose stop, release and
 * releaseSurface calls are written to log. The test producer also writes its setSize and
 * getSurface calls to log, so tests can check call order. Every message sent to Dart on EV is
 * collected in out.
 */
package com.cytera.gsy_video_player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import videoplayer.VideoPlayerHandler;

@RunWith(RobolectricTestRunner.class)
public class GsyVideoPlayerPluginTest {
    /**
     * The event channel is the plugin's prefix followed by the producer id, so this name matches
     * the producer with id 7.
     */
    static final String EV = "gsy_video_player_channel/videoEvents7";
    final DartExecutor dart = new DartExecutor();
    final List<Object> out = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    final Surface surface = new Surface(new SurfaceTexture(0));
    final IjkMediaPlayer dec = new IjkMediaPlayer();
    final GsyVideoPlayerPlugin plugin = new GsyVideoPlayerPlugin();
    /**
     * This field is not final so a test can set it to null. The registry lambda in attach returns
     * whatever it holds at the time of each create.
     */
    TextureRegistry.SurfaceProducer producer = new TextureRegistry.SurfaceProducer() {
        public long id() { return 7; }
        public void setSize(int w, int h) { log.add(w + "x" + h); }
        public Surface getSurface() { log.add("surface"); return surface; }
    };

    @Before
    public void attach() {
        // Resets the static flag, because static state is shared across tests and
        // playerCallbacksReachDartInOrder sets it to true.
        VideoPlayerHandler.flagSet = false;
        dec.videoWidth = 1280;
        dec.videoHeight = 720;
        dec.duration = 10000;
        GSYVideoManager.instance().setPlayerManager(new IjkPlayerManager(dec) {
            public void stop() { log.add("stop"); }
            public void release() { log.add("release"); }
            public void releaseSurface() { log.add("releaseSurface"); }
        });
        plugin.onAttachedToEngine(new FlutterPluginBinding(RuntimeEnvironment.getApplication(), dart, () -> producer));
        dart.setDartMessageHandler(EV, (m, r) -> out.add(m));
    }

    Object call(String channel, String method) {
        Object[] reply = new Object[1];
        // The reply handler runs synchronously and stores the envelope. The result stays null if
        // no reply is given.
        dart.handleMessageFromDart(channel, new MethodCall(method, null), r -> reply[0] = r);
        return reply[0];
    }

    Object create() {
        return call("gsy_video_player_channel/platform_view_methods", "create");
    }

    @Test
    public void createRepliesTextureIdAndBindsPlayer() {
        // A successful reply is a one-element list holding the result map.
        assertEquals("[{textureId=7}]", create().toString());
        VideoPlayerHandler h = plugin.players.get(7L);
        CustomVideoPlayer v = h.player;
        assertSame(producer, v.videoDisplay);
        assertSame(h.eventSink, v.eventSink);
        assertNotNull(v.playerHelper);
        assertNull(call("gsy_video_player_channel/platform_view_methods", "play"));
        // A failing create reaches Dart as an error reply named after the exception.
        producer = null;
        // With producer null, create fails, and the error envelope's first element is the
        // exception's simple class name.
        assertEquals("NullPointerException", ((List<?>) create()).get(0));
    }

    @Test
    public void playerCallbacksReachDartInOrder() {
        VideoPlayerHandler.flagSet = true;
        create();
        // Listen comes before the callbacks so their events are delivered as they are sent.
        call(EV, "listen");
        CustomVideoPlayer v = plugin.players.get(7L).player;
        v.onVideoPause();
        v.startPlayLogic();
        // Running the main looper performs the posted start. The log shows the producer was sized
        // to the decoder's 1280x720 before its surface was fetched, and the decoder received that
        // surface.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1280x720, surface]", log.toString());
        assertSame(surface, dec.surface);
        v.onInfo(701, 0);
        v.onInfo(702, 0);
        v.onInfo(702, 0);
        v.onVideoPause();
        v.onVideoResume();
        v.onSeekComplete();
        v.onBufferingUpdate(50);
        v.onVideoSizeChanged();
        v.setVideoIsInitialized(false);
        v.onPrepared();
        v.onError(1, -1004);
        // Builds one token per event from the event name, currentState and isBuffering, for
        // example "onInfo3true".
        StringBuilder s = new StringBuilder();
        for (Object e : out) {
            Map<?, ?> m = (Map<?, ?>) ((List<?>) e).get(0);
            Map<?, ?> r = (Map<?, ?>) m.get("reply");
            s.append(m.get("event")).append(r.get("currentState")).append(r.get("isBuffering")).append(' ');
        }
        // The pause before startPlayLogic produced no event. onInfo(701) reports state 3 with
        // buffering on. The first 702 sends onBufferingEnd and then onInfo, while the second 702
        // sends only onInfo. Pause reports state 5, and resume yields two events. Clearing the
        // initialized flag makes onPrepared report initialization again. onError ends in state 7.
        assertEquals("onVideoPlayerInitialized2false onPrepared2false onInfo3true onBufferingEnd2false"
                + " onInfo2false onInfo2false onVideoPause5false onVideoResumeWithSeek2false onVideoResume2false"
                + " onSeekComplete2false onBufferingUpdate2false onVideoSizeChanged2false"
                + " onVideoPlayerInitialized2false onPrepared2false onError7false ", s.toString());
        // The second prepare sized the producer and fetched its surface a second time.
        assertEquals("[1280x720, surface, 1280x720, surface]", log.toString());
        Map<?, ?> first = (Map<?, ?>) ((Map<?, ?>) ((List<?>) out.get(0)).get(0)).get("reply");
        assertEquals(10000L, first.get("duration"));
        List<VideoOptionModel> options = GSYVideoManager.instance().getOptionModelList();
        // Player setup left 14 option models with the manager. Entry 11 is checked by its category
        // and value.
        assertEquals(14, options.size());
        assertEquals(1, options.get(11).getCategory());
        assertEquals("nobuffer", options.get(11).getValueString());
    }

    @Test
    public void eventsWaitForListenAndKeepTheirKind() {
        create();
        VideoPlayerHandler h = plugin.players.get(7L);
        h.sendPipEvent(true);
        h.eventSink.error("E", "m", "d");
        // Events sent before any listen are held rather than sent, so out is still empty.
        assertTrue(out.isEmpty());
        call(EV, "listen");
        call(EV, "cancel");
        h.sendPipEvent(false);
        // Listen flushed the two held events in order. The pipStop sent after cancel was held
        // again.
        assertEquals(2, out.size());
        call(EV, "listen");
        h.eventSink.endOfStream();
        h.eventSink.endOfStream();
        h.sendPipEvent(true);
        // The second listen delivered the held pipStop and then the first endOfStream as a null
        // message. The second endOfStream and the later pipStart produced nothing. Errors arrive
        // as a list of code, message and details.
        assertEquals("[[{event=pipStart}], [E, m, d], [{event=pipStop}], null]", out.toString());
        // A null success value, or null error details, is rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> h.eventSink.success(null));
        assertThrows(NullPointerException.class, () -> h.eventSink.error("E", "m", null));
    }

    @Test
    public void release2FreesListenerPlayerAndSharedDecoder() {
        create();
        VideoPlayerHandler h = plugin.players.get(7L);
        CustomVideoPlayer v = h.player;
        v.setVideoIsInitialized(true);
        h.release2();
        // release2 stopped the orientation listener, cleared the initialized flag and the
        // handler's player. The manager log shows stop, release, releaseSurface and then a second
        // release.
        assertFalse(h.orientationUtils.orientationUtils.listening);
        assertFalse(v.getVideoIsInitialized());
        assertNull(h.player);
        assertEquals("[stop, release, releaseSurface, release]", log.toString());
        // A second release2 call throws NullPointerException.
        assertThrows(NullPointerException.class, h::release2);
    }
}
