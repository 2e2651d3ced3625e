package videoplayer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Runs a method-call handler and turns an exception it throws into an error reply named after
 * the exception's class.
 */
public final class MethodCallGuard {
    public void handle(MethodCall call, MethodChannel.Result result, MethodChannel.MethodCallHandler handler) {
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error(e.getClass().getSimpleName(), e.getMessage(), null);
        }
    }
}
