// Stand-in for Flutter's io.flutter.plugin.common.EventChannel (object envelopes instead of a byte codec).
package io.flutter.plugin.common;

/**
 * A stream of events to Dart. Dart sends MethodCall "listen" or "cancel" on the name; events go back on the
 * same name as MethodChannel envelopes: [event], [code, message, details], and null for end of stream.
 */
public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamRequestHandler(handler));
    }

    private final class IncomingStreamRequestHandler implements BinaryMessenger.BinaryMessageHandler {
        private final StreamHandler handler;
        private volatile Sink activeSink;

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = (MethodCall) message;
            if (call.method.equals("listen")) {
                if (activeSink != null) {
                    handler.onCancel(null);
                }
                activeSink = new Sink();
                handler.onListen(call.arguments, activeSink);
            } else if (call.method.equals("cancel")) {
                activeSink = null;
                handler.onCancel(call.arguments);
            } else {
                reply.reply(null);
                return;
            }
            reply.reply(MethodChannel.successEnvelope(null));
        }

        /** Sends while it is the active sink and until end of stream. */
        private final class Sink implements EventSink {
            private volatile boolean ended;

            private void send(Object envelope) {
                if (ended || activeSink != this) {
                    return;
                }
                messenger.send(name, envelope, null);
            }

            @Override
            public void success(Object event) {
                send(MethodChannel.successEnvelope(event));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                send(MethodChannel.errorEnvelope(errorCode, errorMessage, errorDetails));
            }

            @Override
            public void endOfStream() {
                send(null);
                ended = true;
            }
        }
    }
}
