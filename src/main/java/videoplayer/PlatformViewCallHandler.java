package videoplayer;

import io.flutter.plugin.common.MethodChannel;

/**
 * Serves the Dart calls on the platform-view method channel.
 */
public interface PlatformViewCallHandler extends MethodChannel.MethodCallHandler {
}
