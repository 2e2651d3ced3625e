/*
 * Wraps one Flutter EventChannel and keeps the sink that Dart provides while it listens. Native
 * code can then push events without tracking subscription state itself.
 */
package com.alrora.eng;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import kotlin.jvm.internal.Intrinsics;

public final class StreamEventChannel {
    private final EventChannel channel;
    /**
     * Set by onListen and cleared by onCancel. While it is null, every send method below does
     * nothing, so events sent before Dart listens or after it cancels are dropped, not queued.
     */
    private EventChannel.EventSink eventSink;

    public StreamEventChannel(BinaryMessenger messenger, String channelName) {
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        EventChannel eventChannel = new EventChannel(messenger, channelName);
        this.channel = eventChannel;
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override // io.flutter.plugin.common.EventChannel.StreamHandler
            public void onCancel(Object arguments) {
                StreamEventChannel.this.eventSink = null;
            }

            @Override // io.flutter.plugin.common.EventChannel.StreamHandler
            public void onListen(Object arguments, EventChannel.EventSink events) {
                StreamEventChannel.this.eventSink = events;
            }
        });
    }

    public final void error(String code, String message, Object details) {
        Intrinsics.checkNotNullParameter(code, "code");
        EventChannel.EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.error(code, message, details);
        }
    }

    /**
     * Does not clear the sink, so later success or error calls still go to the same sink object.
     */
    public final void endOfStream() {
        EventChannel.EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.endOfStream();
        }
    }

    /**
     * event must be non-null: Intrinsics throws on null before the sink is even checked.
     */
    public final void success(Object event) {
        Intrinsics.checkNotNullParameter(event, "event");
        EventChannel.EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.success(event);
        }
    }
}
