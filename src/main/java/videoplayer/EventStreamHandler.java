package videoplayer;

import io.flutter.plugin.common.EventChannel;

/**
 * Attaches Dart's sink to the handler's buffered sink on listen, which replays what was queued,
 * and detaches it on cancel, so events queue again until the next listen.
 */
public final class EventStreamHandler implements EventChannel.StreamHandler {
    private final VideoPlayerHandler handler;

    public EventStreamHandler(VideoPlayerHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        handler.eventSink.sink = events;
        handler.eventSink.flush();
    }

    @Override
    public void onCancel(Object arguments) {
        handler.eventSink.sink = null;
    }
}
