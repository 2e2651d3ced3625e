// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: messages are plain objects, not bytes.
package io.flutter.plugin.common;

/** Carries messages on named channels between the platform side and the Dart side. */
public interface BinaryMessenger {
    /** Sends a message from the platform to the Dart side; callback (may be null) gets Dart's reply. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or with null removes) the platform handler for messages from Dart on channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }
}
