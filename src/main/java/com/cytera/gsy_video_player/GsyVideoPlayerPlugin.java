package com.cytera.gsy_video_player;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

import videoplayer.MethodCallGuard;
import videoplayer.PlatformViewCallHandler;
import videoplayer.PlatformViewHolder;
import videoplayer.VideoPlayerHandler;

/**
 * The plugin the Flutter engine attaches. Dart's "create" on
 * "gsy_video_player_channel/platform_view_methods" makes a texture and a player for it, replies
 * {"textureId": id}, and the player's events go out on EVENTS_PREFIX + id.
 */
public final class GsyVideoPlayerPlugin implements FlutterPlugin, PlatformViewCallHandler {
    public static final String EVENTS_PREFIX = "gsy_video_player_channel/videoEvents";

    /** The players made by "create", by texture id. */
    public final Map<Long, VideoPlayerHandler> players = new HashMap<>();
    private PlatformViewHolder holder;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // The holder registers the guarded call handler on its channel.
        holder = new PlatformViewHolder(binding.getApplicationContext(), binding.getBinaryMessenger(),
                new MethodCallGuard(), this, binding.getTextureRegistry());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        holder.methodChannel.setMethodCallHandler(null);
        holder = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (!"create".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // The texture comes first: the event channel is named after its id.
        TextureRegistry.SurfaceProducer producer = holder.textureRegistry.createSurfaceProducer();
        EventChannel events = new EventChannel(holder.messenger, EVENTS_PREFIX + producer.id());
        players.put(producer.id(), new VideoPlayerHandler(holder.context, events, producer, call, result));
    }
}
