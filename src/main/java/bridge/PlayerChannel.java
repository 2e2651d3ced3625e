/*
 * Sends player events to Dart over one MethodChannel as maps of named arguments, and reads the
 * player's state code from a supplier given by its owner.
 */
package bridge;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntSupplier;

import io.flutter.plugin.common.MethodChannel;

/** The player's calls to Dart. */
public class PlayerChannel {
    private final MethodChannel channel;
    private final IntSupplier state;

    public PlayerChannel(MethodChannel channel, IntSupplier state) {
        this.channel = channel;
        this.state = state;
    }

    /** The player's state code. */
    public int getState() {
        // The state is read from the supplier on each call rather than stored here.
        return state.getAsInt();
    }

    public void invokeMethod(String method, Map arguments) {
        channel.invokeMethod(method, arguments);
    }

    public void updateProgress(long progress, long duration) {
        // Dart receives updateProgress with the keys position and duration, for example {position:
        // 42000, duration: 180000}.
        Map<String, Object> map = new HashMap<>();
        map.put("position", progress);
        map.put("duration", duration);
        invokeMethod("updateProgress", map);
    }

    /** Calls the named callback with its success flag and value. */
    public void sendResult(String method, boolean success, boolean value) {
        Map<String, Object> map = new HashMap<>();
        map.put("success", success);
        // The value goes under the key arg next to success, and the caller picks which Dart method
        // receives them.
        map.put("arg", value);
        invokeMethod(method, map);
    }
}
