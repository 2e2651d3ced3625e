package com.alrora.eng;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * The Flutter screen. Sets up the "com.aliyun.download" and "com.aliyun.upload" channels and sends their
 * events to Dart as maps {status, value, message} on the event channel of the event's id.
 */
public class MainActivity extends FlutterActivity {
    /** Event channels by id, shared by both managers. */
    private final Map<String, StreamEventChannel> betterEvents = new HashMap<>();

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        Function4<String, Integer, String, String, Unit> send = this::sendEventMessage;
        new DownloadManager(this, betterEvents, send).configureDownload(flutterEngine);
        new UploadManager(this, betterEvents, send).configureUpload(flutterEngine);
    }

    /** Called by the managers from any thread; the event is delivered on the UI thread. */
    private Unit sendEventMessage(String id, Integer status, String value, String message) {
        runOnUiThread(new RunnableDispatcher(this, id, status, value, message));
        return Unit.INSTANCE;
    }

    public static void dispatchEventMessage(MainActivity activity, String id, int status, String value, String message) {
        StreamEventChannel channel = activity.betterEvents.get(id);
        if (channel != null) {
            Map<String, Object> event = new HashMap<>();
            event.put("status", status);
            event.put("value", value);
            event.put("message", message);
            channel.success(event);
        }
    }
}
