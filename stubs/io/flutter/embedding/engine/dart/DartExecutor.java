// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor; no Dart VM: a test or example plays Dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's messenger. Platform handlers get what the Dart side sends with handleMessageFromDart; Dart-side
 * handlers (setDartMessageHandler) get what the platform sends. A message with no handler is answered null.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(platformHandlers, channel, handler);
    }

    /** Dart side: sends message to the platform handler on channel; reply (may be null) gets the answer. */
    public void handleMessageFromDart(String channel, Object message, BinaryReply reply) {
        deliver(platformHandlers.get(channel), message, reply);
    }

    /** Dart side: receives what the platform sends on channel (null removes). */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        register(dartHandlers, channel, handler);
    }

    private static void register(Map<String, BinaryMessageHandler> map, String channel, BinaryMessageHandler h) {
        if (h == null) {
            map.remove(channel);
        } else {
            map.put(channel, h);
        }
    }

    private static void deliver(BinaryMessageHandler handler, Object message, BinaryReply reply) {
        BinaryReply r = reply != null ? reply : x -> { };
        if (handler == null) {
            r.reply(null);
        } else {
            handler.onMessage(message, r);
        }
    }
}
