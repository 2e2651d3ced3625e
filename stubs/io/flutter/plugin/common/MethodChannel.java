// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel (object envelopes instead of a byte codec).
package io.flutter.plugin.common;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Method calls between platform and Dart. Envelopes as Dart sees them: a success reply is a one-element
 * List [result], an error reply a three-element List [code, message, details], notImplemented is null.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    static List<Object> successEnvelope(Object result) {
        return Collections.singletonList(result);
    }

    static List<Object> errorEnvelope(String code, String message, Object details) {
        return Arrays.asList(code, message, details);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Result result = new OneShotResult(reply);
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                if (!((OneShotResult) result).done) {
                    result.error("error", e.getMessage(), null);
                }
            }
        });
    }

    /** Calls method on the Dart side, with no answer expected. */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments), null);
    }

    /** Sends exactly one reply; a second one throws. */
    private static final class OneShotResult implements Result {
        private final BinaryMessenger.BinaryReply reply;
        volatile boolean done;

        OneShotResult(BinaryMessenger.BinaryReply reply) {
            this.reply = reply;
        }

        private synchronized void submit(Object envelope) {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
            done = true;
            reply.reply(envelope);
        }

        @Override
        public void success(Object result) {
            submit(successEnvelope(result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            submit(errorEnvelope(errorCode, errorMessage, errorDetails));
        }

        @Override
        public void notImplemented() {
            submit(null);
        }
    }
}
