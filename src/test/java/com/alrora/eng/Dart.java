package com.alrora.eng;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The Dart side of MainActivity's channels: calls, replies (envelopes) and the events of listened streams. */
final class Dart {
    final MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
    final DartExecutor ex = act.getFlutterEngine().getDartExecutor();
    final List<Object> events = new CopyOnWriteArrayList<>();

    /** The reply envelope, or "none" when no reply came. */
    Object call(String channel, String method, Object args) {
        Object[] r = {"none"};
        ex.handleMessageFromDart(channel, new MethodCall(method, args), x -> r[0] = x);
        return r[0];
    }

    void listen(String name) {
        ex.setDartMessageHandler(name, (m, r) -> events.add(m));
        call(name, "listen", null);
    }

    /** Runs the main looper until n events are in, for at most steps * 20 ms. */
    void await(int n, int steps) throws InterruptedException {
        until(steps, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return events.size() >= n;
        });
    }

    void await(int n) throws InterruptedException {
        await(n, 500);
    }

    static void until(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** An event envelope as Dart receives it. */
    static List<Object> ev(int status, String value, String message) {
        return List.of(map("status", status, "value", value, "message", message));
    }
}
