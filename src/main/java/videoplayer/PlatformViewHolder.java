/*
 * Opens the platform-view method channel on the given messenger and keeps the context, messenger,
 * channel and texture registry for later use.
 */
package videoplayer;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

public final class PlatformViewHolder {
    public final Context context;
    public final BinaryMessenger messenger;
    public final MethodChannel methodChannel;
    public final TextureRegistry textureRegistry;

    public PlatformViewHolder(Context context, BinaryMessenger messenger, MethodCallGuard guardMethodCall, PlatformViewCallHandler handler, TextureRegistry textureRegistry) {
        this.context = context;
        this.messenger = messenger;
        this.textureRegistry = textureRegistry;
        this.methodChannel = new MethodChannel(messenger, "gsy_video_player_channel/platform_view_methods");
        // Each incoming call and its result are passed, together with handler, to
        // guardMethodCall.handle instead of going straight to handler.
        this.methodChannel.setMethodCallHandler((call, result) -> guardMethodCall.handle(call, result, handler));
    }
}
