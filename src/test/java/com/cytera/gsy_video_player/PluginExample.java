package com.cytera.gsy_video_player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.view.TextureRegistry;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays the Flutter engine for the video plugin: attaches it, calls "create" from the Dart side,
 * listens on the player's event channel and prints the events that follow when the decoder
 * stand-in reports a prepare. Android classes need Robolectric, so main runs this class with JUnit:
 * mvn -B -q test -Dtest=PluginExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(PluginExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        DartExecutor dart = new FlutterEngine(app).getDartExecutor();
        GsyVideoPlayerPlugin plugin = new GsyVideoPlayerPlugin();
        plugin.onAttachedToEngine(new FlutterPluginBinding(app, dart, new Textures()));

        Object[] reply = new Object[1];
        dart.handleMessageFromDart("gsy_video_player_channel/platform_view_methods",
                new MethodCall("create", null), r -> reply[0] = r);
        System.out.println("create -> " + reply[0]);
        Object textureId = ((Map<?, ?>) ((List<?>) reply[0]).get(0)).get("textureId");
        String events = GsyVideoPlayerPlugin.EVENTS_PREFIX + textureId;
        dart.setDartMessageHandler(events, (event, r) -> System.out.println("event <- " + event));
        dart.handleMessageFromDart(events, new MethodCall("listen", null), null);

        // The decoder stand-in: a 1280x720 stream of 10 s. No project code sets a data source or
        // starts playback, so the player is started here; the decoder then reports its prepare.
        IjkMediaPlayer decoder = new IjkMediaPlayer();
        decoder.videoWidth = 1280;
        decoder.videoHeight = 720;
        decoder.duration = 10000;
        GSYVideoManager.instance().setPlayerManager(new IjkPlayerManager(decoder));
        plugin.players.get((Long) textureId).player.startPlayLogic();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's textures: each producer gets the next id and a surface of the size last set. */
    static final class Textures implements TextureRegistry {
        long nextId = 1;

        @Override
        public SurfaceProducer createSurfaceProducer() {
            long id = nextId++;
            return new SurfaceProducer() {
                final SurfaceTexture texture = new SurfaceTexture((int) id);

                public long id() {
                    return id;
                }

                public void setSize(int width, int height) {
                    System.out.println("texture " + id + " sized " + width + "x" + height);
                    texture.setDefaultBufferSize(width, height);
                }

                public Surface getSurface() {
                    return new Surface(texture);
                }
            };
        }
    }
}
