/*
 * Exercises BackgroundTask, built from a kind number and a target, against the target types used
 * for each kind below, and checks the side effects each run leaves. Helpers build fixtures in a
 * per-test TemporaryFolder and search Robolectric's captured log. Several tests control Android
 * timing by idling the main Looper, or by completing a pending result by hand, so each delayed
 * step happens at a point the test chooses.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.internal.cast.*;
import io.flutter.plugin.common.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import async.PendingResult;
import audio.*;
import bridge.PlayerChannel;
import castui.UiController;
import common.LazyProvider;
import packs.*;
import playback.Player;
import playerui.ControlsView;
import receivers.ReceiverManager;
import sinks.FileSink;
import splitcompat.*;
import tracking.PendingRequest;
import timers.PlayerTimer;
import transfer.*;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskKinds14To26Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Calls run() directly on a new BackgroundTask, so the work for that kind finishes on the test
     * thread before the assertions that follow.
     */
    static void run(int kind, Object target) {
        new BackgroundTask(kind, target).run();
    }

    /**
     * mkdirs creates every missing parent, so one call such as dir("packA/2/1") also yields packA
     * and packA/2; its boolean result is ignored.
     */
    void dir(String path) {
        new File(tmp.getRoot(), path).mkdirs();
    }

    /**
     * Matches on message text only, across every tag and level Robolectric has captured, so a hit
     * shows the text was logged but not which component logged it.
     */
    static boolean logged(String text) { return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text)); }

    /**
     * Builds a FileTransfer whose sink already holds the first 5000 bytes of data, so a run that
     * resumes from the sink's size starts 5000 bytes in; with 20000 bytes of data that is 25
     * percent. Every progress value the transfer reports is appended to seen. When failing is set,
     * every read from the source throws an IOException with the message "boom".
     */
    FileTransfer transfer(byte[] data, List<Integer> seen, boolean failing) throws IOException {
        // The destination has the fixed name "dst" so tests can reopen it by path;
        // TemporaryFolder.newFile refuses a name that already exists, so this helper works only
        // once per folder.
        File src = tmp.newFile(), dst = tmp.newFile("dst");
        Files.write(src.toPath(), data);
        // Arrays.copyOf truncates here; data shorter than 5000 bytes would instead be padded with
        // zeros up to 5000.
        Files.write(dst.toPath(), Arrays.copyOf(data, 5000));
        return new FileTransfer(new FileSink(dst), new DataSource(src) {
            @Override
            public int read(byte[] b) throws IOException {
                if (failing) throw new IOException("boom");
                return super.read(b);
            }
        }, seen::add);
    }

    @Test
    public void transferResumesAtSinkSize() throws Exception {
        byte[] data = new byte[20000];
        new Random(1).nextBytes(data);
        List<Integer> seen = new ArrayList<>();
        FileTransfer t = transfer(data, seen, false);
        new BackgroundTask(t).run();
        assertArrayEquals(data, Files.readAllBytes(new File(tmp.getRoot(), "dst").toPath()));
        // Expected progress reports, in order, ending at 100 once the sink matches all 20000
        // source bytes.
        assertEquals(Arrays.asList(65, 99, 100), seen);
        assertTrue(t.finished);
        assertEquals(0, t.failures.get());
    }

    @Test
    public void transferStopsOnCancelAndCountsFailure() throws Exception {
        FileTransfer t = transfer(new byte[20000], new ArrayList<>(), false);
        // Cancelling before the run is expected to leave dst at its prefilled 5000 bytes and
        // progress at 5000 * 100 / 20000 = 25, with finished still false.
        t.cancelled = true;
        run(14, t);
        assertEquals(5000, new File(tmp.getRoot(), "dst").length());
        assertFalse(t.finished);
        assertEquals(25, t.progress);
        // Recreates the temporary folder because transfer() names its sink "dst" and newFile would
        // fail on the file already there.
        tmp.delete();
        tmp.create();
        // With every read failing, the run is expected to count one failure and log the
        // IOException itself under the FileTransfer tag.
        t = transfer(new byte[20000], new ArrayList<>(), true);
        run(14, t);
        assertEquals(1, t.failures.get());
        assertEquals("boom", ShadowLog.getLogsForTag("FileTransfer").get(0).throwable.getMessage());
    }

    @Test
    public void guardedRunLogsException() {
        // A one-element array lets the lambda set a flag, since a lambda can only capture
        // effectively final locals.
        boolean[] ran = {false};
        run(15, (Runnable) () -> ran[0] = true);
        // The second run must return normally even though the Runnable throws; the exception is
        // then expected in the log with its original throwable, under the tag LogTags builds from
        // "Executor".
        run(15, (Runnable) () -> {
            throw new IllegalStateException("x");
        });
        assertTrue(ran[0]);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag(LogTags.tag("Executor")).get(0);
        assertEquals("Background execution failure.", item.msg);
        assertEquals("x", item.throwable.getMessage());
    }

    @Test
    public void uiRefreshAndSeekBarAnnounce() {
        // The supplier gives the text the controller is expected to copy into its bound view when
        // kind 16 runs.
        UiController ui = new UiController(() -> "Playing 0:42");
        TextView view = new TextView(ctx);
        ui.bind(view);
        run(16, ui);
        assertEquals("Playing 0:42", view.getText().toString());
        CastSeekBar bar = new CastSeekBar(ctx);
        List<Integer> types = new ArrayList<>();
        // The delegate records each accessibility event type the bar sends, so the assertion can
        // require exactly one event from the kind 17 run.
        bar.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int type) {
                types.add(type);
            }
        });
        run(17, bar);
        assertEquals(Collections.singletonList(4), types);
    }

    @Test
    public void pendingRequestTimesOutOnce() {
        List<Integer> got = new ArrayList<>();
        PendingRequest request = new PendingRequest(7, got::add);
        // Kind 18 runs twice, yet the callback is expected to fire only once, with 15; afterwards
        // the request id is -1 and the second run adds nothing to got.
        run(18, request);
        run(18, request);
        assertEquals(Collections.singletonList(15), got);
        assertEquals(-1, request.requestId);
    }

    @Test
    public void featureUsageReport() {
        // Seeds a detected-usage timestamp of 1000 for feature 1 before the reporter is built.
        SharedPreferences prefs = ctx.getSharedPreferences("f", 0);
        prefs.edit().putLong("feature_usage_timestamp_detected_feature_1", 1000).commit();
        g4_2 reporter = new g4_2(new AnalyticsSink(), prefs, "client-1");
        // The first run happens before the feature is added to reporter.f. Across all three runs a
        // single recorded event is expected, carrying number 243, the added feature and the client
        // id.
        run(20, reporter);
        y0_2 feature = y0_2.CAST_TRANSFER_TO_LOCAL_ENABLED;
        reporter.f.add(feature);
        run(20, reporter);
        run(20, reporter);
        assertEquals(1, reporter.a.events.size());
        o1_2 event = (o1_2) reporter.a.events.get(0)[0];
        assertEquals(243, reporter.a.events.get(0)[1]);
        assertEquals(Collections.singletonList(feature), event.usage.features);
        assertEquals("client-1", event.usage.info.clientId);
        assertEquals(Collections.singleton(feature), reporter.g);
        // The seeded value 1000 is expected to move from the detected key to the reported key, and
        // the last report time to equal reporter.h.
        assertFalse(prefs.contains("feature_usage_timestamp_detected_feature_1"));
        assertEquals(1000, prefs.getLong("feature_usage_timestamp_reported_feature_1", 0));
        assertEquals(reporter.h, prefs.getLong("feature_usage_last_report_time", 0));
    }

    @Test
    public void packStoragePrunesAndMarksStale() {
        // Lays out empty directories: packA with numbered subdirectories 0 and 2, where 2 holds 1
        // and 2; packB with none; and packC with 1.
        dir("packA/0");
        dir("packA/2/1");
        dir("packA/2/2");
        dir("packB");
        dir("packC/1");
        run(21, new PackStorage(tmp.getRoot(), new VersionSource(ctx)));
        // Expected result: under packA only 2/2 survives and packA/2 gains stale.tmp, while
        // packC/1 gets no stale.tmp and a failed marker write appears in the log.
        assertFalse(new File(tmp.getRoot(), "packA/0").exists());
        assertFalse(new File(tmp.getRoot(), "packA/2/1").exists());
        assertTrue(new File(tmp.getRoot(), "packA/2/2").exists());
        assertTrue(new File(tmp.getRoot(), "packA/2/stale.tmp").exists());
        assertFalse(new File(tmp.getRoot(), "packC/1/stale.tmp").exists());
        assertTrue(logged("Could not write staleness marker."));
    }

    @Test
    public void installedPacksSync() {
        // Only packA/1 has an assets directory; the test expects only packA, mapped to 1 as a
        // Long, to reach the service, and a missing assets directory to be logged.
        dir("packA/1/assets");
        dir("packB/1");
        PackStorage storage = new PackStorage(tmp.getRoot(), new VersionSource(ctx));
        PendingResult result = new PendingResult();
        Map<String, Object> sent = new HashMap<>();
        // The service records the map it is sent and returns a PendingResult that the test
        // completes later, so nothing after the call runs until result.complete is called.
        PackService service = states -> {
            sent.putAll(states);
            return result;
        };
        int[] runs = {0};
        run(22, new PackSync(new LazyProvider<>(() -> service),
                new LazyProvider<>(() -> r -> { runs[0]++; r.run(); }), storage));
        assertEquals(Collections.singletonMap("packA", 1L), sent);
        assertTrue(logged("Failed to find assets directory: "));
        assertEquals(0, runs[0]);
        // No executor task may run before the pending result completes; completing it with packB
        // is expected to trigger two runs and delete packB's directory.
        result.complete(Collections.singletonList("packB"));
        assertEquals(2, runs[0]);
        assertFalse(new File(tmp.getRoot(), "packB").exists());
    }

    @Test
    public void splitReceiverAlwaysOnAndStorageCleanup() {
        // Kind 23 on a Context is expected to register the ReceiverManager singleton as a
        // broadcast receiver on the application.
        run(23, ctx);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == ReceiverManager.getInstance(ctx)));
        dir("0/x");
        dir("1");
        // With directories 0/x and 1 in storage, cleanup is expected to leave only 1 at the root.
        run(24, new SplitLoader(new SplitStorage(tmp.getRoot(), new VersionSource(ctx))));
        assertArrayEquals(new String[] {"1"}, tmp.getRoot().list());
        // The overriding cleanup always throws; the run must still return normally and log the
        // failure.
        run(24, new SplitLoader(new SplitStorage(null, null) {
            @Override
            public void cleanup() throws IOException {
                throw new IOException("no");
            }
        }));
        assertTrue(logged("Failed to cleanup splitcompat storage"));
    }

    @Test
    public void controlsPollByState() {
        // Each case is {state, playing flag where 1 means true, delay before the next state poll},
        // and a delay of 0 means no further poll is expected. For {3, 1, 500}: one poll happens
        // during the run, none in the next 499 ms of idling, and a second one after 1 ms more.
        int[][] cases = {{3, 1, 500}, {3, 0, 1000}, {2, 0, 200}, {4, 0, 0}};
        for (int[] c : cases) {
            int[] polls = {0};
            Player player = new Player() {
                public int currentWindow() { return 1; }

                public int getState() {
                    polls[0]++;
                    return c[0];
                }

                public boolean isPlaying() { return c[1] == 1; }
            };
            ControlsView view = new ControlsView(ctx, player);
            // Starts the view on window 0 so the run must pick up the player's window 1.
            view.lastWindow = 0;
            run(25, view);
            assertEquals(1, view.lastWindow);
            // Math.max keeps the idle time at 0 rather than -1 ms for the case whose delay is 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(c[2] - 1, 0)));
            assertEquals(1, polls[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            // For {4, 0, 0} the count stays at 1 after both idles, showing that no poll was
            // scheduled.
            assertEquals(c[2] == 0 ? 1 : 2, polls[0]);
            // Drops this view's pending callbacks so they do not keep firing while later cases
            // idle the same main Looper.
            view.handler.removeCallbacksAndMessages(null);
        }
    }

    @Test
    public void sessionEndLoggedThenCleared() {
        z_2 client = new z_2(null, null);
        w0_2 s = new w0_2(ctx.getSharedPreferences("s", 0), client, new Bundle(), "k");
        client.c.f.add(s.c);
        s.c.accept("s1");
        // Kind 19 runs twice after "s1" is accepted, yet a single event carrying "s1" and 223 is
        // expected; afterwards s.g is null and s.c is gone from the collection it was added to.
        run(19, s);
        run(19, s);
        assertEquals(1, s.a.events.size());
        assertEquals("s1", ((o1_2) s.a.events.get(0)[0]).sessionId);
        assertEquals(223, s.a.events.get(0)[1]);
        assertNull(s.g);
        assertTrue(client.c.f.isEmpty());
    }

    @Test
    public void playerStartAndProgressToDart() {
        List<String> calls = new ArrayList<>();
        BinaryMessenger m = new BinaryMessenger() {
            // Messages arrive as MethodCall objects; each is recorded as its method name followed
            // by the string form of its arguments, which is what the final comparison matches.
            public void send(String c, Object msg, BinaryReply r) {
                calls.add(((MethodCall) msg).method + ((MethodCall) msg).arguments);
            }

            public void setMessageHandler(String c, BinaryMessageHandler h) { }
        };
        // The position starts above the 4000 duration; setting it below zero makes getDuration
        // throw.
        long[] pos = {4100};
        PlayerEngine engine = new PlayerEngine() {
            public long getPosition() { return pos[0]; }

            public long getDuration() {
                if (pos[0] < 0) throw new IllegalStateException("gone");
                return 4000;
            }

            public void release() { }
        };
        AudioPlayer p = new AudioPlayer(engine, new PlayerChannel(new MethodChannel(m, "p"), () -> 1));
        PlayerTimer timer = new PlayerTimer(p);
        run(26, p);
        run(27, timer);
        pos[0] = 4050;
        run(27, timer);
        // Both progress reports carry position 4000, yet lastPosition keeps 4100 even after the
        // engine moves back to 4050.
        assertEquals(4100, p.lastPosition);
        pos[0] = -1;
        // With the position at -1, getDuration throws and the restart is expected to report
        // duration 0. After the next two timer runs, engine is expected to be null, lastPosition
        // 0, and exactly one stopPlayerCompleted sent.
        run(26, p);
        run(27, timer);
        run(27, timer);
        assertNull(p.engine);
        assertEquals(0, p.lastPosition);
        assertTrue(logged("Position is decreasing"));
        assertEquals("[startPlayerCompleted{duration=4000, state=1}, updateProgress{duration=4000, position=4000}, "
                + "updateProgress{duration=4000, position=4000}, startPlayerCompleted{duration=0, state=1}, "
                + "stopPlayerCompleted{success=true, arg=true}]", calls.toString());
    }
}
