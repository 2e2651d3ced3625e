/*
 * Robolectric tests that drive BackgroundTask kinds 0 to 13, kind 2 through
 * StatefulView.deferStateUpdate and the rest through run, which calls run on a fresh task
 * synchronously. Each test builds the target type one kind expects and checks that kind's effect
 * on it, including empty, refused and failing cases.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.*;
import android.media.MediaCodec;
import android.os.*;
import android.view.*;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.appcompat.widget.*;
import androidx.lifecycle.b0_2;
import androidx.preference.PreferenceGroup;
import com.aliyun.utils.*;
import drawables.UpdatingDrawable;
import java.net.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import jobs.JobQueue;
import media.*;
import menu.PanelMenu;
import monitor.CpuMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import scroll.ListAutoScroller;
import widgets.*;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskKinds0To13Test {
    /**
     * The activity supplies the menu for kind 0. Without a mode set, it offers Share and Delete.
     */
    public static class Host extends Activity {
        int mode; // 1: refuse to prepare, 2: throw

        @Override
        public boolean onCreateOptionsMenu(Menu m) {
            if (mode == 2) throw new IllegalStateException();
            m.add("Share");
            m.add("Delete");
            return true;
        }

        @Override
        public boolean onPrepareOptionsMenu(Menu m) {
            return mode != 1;
        }
    }

    static void run(int kind, Object target) {
        new BackgroundTask(kind, target).run();
    }

    @Test
    public void panelMenuRebuiltOnceEmptiedOnRefusalResumedOnThrow() {
        Host a = Robolectric.buildActivity(Host.class).setup().get();
        int[] updates = {0};
        // updates counts the PanelMenu's change notifications.
        PanelMenu m = new PanelMenu(new PopupMenu(a, new View(a)).getMenu(), () -> updates[0]++);
        m.add("Old");
        PanelMenuHost host = new PanelMenuHost(a, m);
        // Kind 0 drops Old and rebuilds from the activity, giving Share and Delete. Counting the
        // add of Old, updates reaches only 2, so the rebuild's changes come as one notification.
        run(0, host);
        assertEquals(2, m.size());
        assertEquals("Delete", m.getItem(1).getTitle());
        assertEquals(2, updates[0]);
        a.mode = 1;
        // A refused prepare leaves the menu empty.
        run(0, host);
        assertEquals(0, m.size());
        a.mode = 2;
        assertThrows(IllegalStateException.class, () -> run(0, host));
        // The add after a throwing rebuild still notifies, bringing the count to 5, so the throw
        // does not leave notifications held back.
        m.add("x");
        assertEquals(5, updates[0]);
    }

    @Test
    public void drawableFadeStepRedrawsAndReschedules() {
        UpdatingDrawable d = new UpdatingDrawable(200);
        List<Object> calls = new ArrayList<>();
        Drawable.Callback callback = new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) { calls.add(who); }
            public void scheduleDrawable(Drawable who, Runnable what, long when) { calls.add(when); }
            public void unscheduleDrawable(Drawable who, Runnable what) {}
        };
        d.setCallback(callback);
        ColorDrawable red = new ColorDrawable(0xffff0000), green = new ColorDrawable(0xff00ff00);
        d.select(red);
        // Advancing 300 ms lets red's own 200 ms fade finish before green is selected.
        ShadowSystemClock.advanceBy(300, TimeUnit.MILLISECONDS);
        d.select(green);
        ShadowSystemClock.advanceBy(100, TimeUnit.MILLISECONDS);
        calls.clear();
        // Halfway through green's 200 ms fade, kind 1 sets green and red to about 127 alpha each.
        // It schedules the next step 16 ms ahead, then invalidates, in that order.
        run(1, d);
        assertEquals(Arrays.asList(SystemClock.uptimeMillis() + 16, d), calls);
        assertEquals(127, green.getAlpha(), 2);
        assertEquals(127, red.getAlpha(), 2);
        assertSame(callback, d.getCallback());
    }

    @Test
    public void deferredStateRefreshReleased() {
        StatefulView v = new StatefulView(RuntimeEnvironment.getApplication());
        StateListDrawable bg = new StateListDrawable();
        ColorDrawable pressed = new ColorDrawable(1);
        bg.addState(new int[] {android.R.attr.state_pressed}, pressed);
        bg.addState(new int[0], new ColorDrawable(2));
        v.setBackground(bg);
        // Posts a kind-2 task; until it runs, setPressed does not switch the background to its
        // pressed drawable.
        v.deferStateUpdate();
        v.setPressed(true);
        assertNotSame(pressed, bg.getCurrent());
        // Running the task clears deferredState and applies the refresh that was held back.
        v.deferredState.run();
        assertNull(v.deferredState);
        assertSame(pressed, bg.getCurrent());
    }

    @Test
    public void toolbarOverflowShown() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Toolbar tb = new Toolbar(a);
        // Kind 3 does nothing, without throwing, when there is no action menu view, and again when
        // the view has no presenter. With a presenter holding Settings, it opens the popup.
        run(3, tb);
        ActionMenuView amv = new ActionMenuView(a);
        tb.g_3 = amv;
        tb.addView(amv);
        a.setContentView(tb);
        run(3, tb);
        amv.K = new OverflowPresenter(amv);
        amv.K.overflowItems.add("Settings");
        run(3, tb);
        PopupMenu p = amv.K.popup;
        assertSame(p, ShadowPopupMenu.getLatestPopupMenu());
        assertEquals("Settings", p.getMenu().getItem(0).getTitle());
    }

    @Test
    public void listAutoScrollsToTheEnd() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> touches = new ArrayList<>();
        ListView lv = new ListView(a) {
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                touches.add(e.getAction());
                return super.onTouchEvent(e);
            }
        };
        lv.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Collections.nCopies(30, "row")));
        a.setContentView(lv);
        ShadowLooper.idleMainLooper();
        ListAutoScroller s = new ListAutoScroller(lv, 500, 500);
        s.start(2f);
        // The frames run one after another, each 16 ms later, until the list's end stops them.
        ShadowLooper.idleMainLooper();
        assertFalse(s.running || lv.canScrollList(1));
        // A single ACTION_CANCEL is the only touch event the list receives.
        assertEquals(Arrays.asList(MotionEvent.ACTION_CANCEL), touches);
        // Never started: lastTime is still 0.
        ListAutoScroller t = new ListAutoScroller(lv, 500, 500);
        t.running = true;
        t.animator.velocity = -1;
        // Kind 4 runs one frame directly; with velocity set but no start time, it fails with a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> run(4, t));
    }

    @Test
    public void encoderEndsInputAndStopsIgnoringFailures() throws Exception {
        MediaEncoder e = new MediaEncoder(MediaCodec.createEncoderByType("video/avc"));
        // Kind 5 ends the encoder's input. Kind 6 stops the encoder and drops its codec.
        run(5, new EncoderSession(e));
        run(6, e);
        assertNull(e.codec);
        // Neither a second kind 5 after the codec is gone nor kind 6 on an encoder whose stop
        // throws raises anything.
        run(5, new EncoderSession(e));
        run(6, new MediaEncoder(null) {
            @Override
            public void stop() {
                throw new IllegalStateException();
            }
        });
    }

    @Test
    public void liveValueJobQueuePreferencesAndRequest() {
        b0_2 live = new b0_2();
        List<Object> got = new ArrayList<>();
        live.observe(got::add);
        live.f = "hello";
        // Kind 7 hands the pending value f to the observer and resets f to b0_2.j.
        run(7, live);
        assertEquals(Arrays.asList("hello"), got);
        assertSame(b0_2.j, live.f);

        JobQueue q = new JobQueue();
        q.add(() -> got.add(1));
        q.add(() -> q.add(() -> got.add(3)));
        q.add(() -> got.add(2));
        // Kind 8 drains the queue in order, including a job added while draining, which runs after
        // those already queued: 1, 2, then 3.
        run(8, q);
        assertEquals(Arrays.asList("hello", 1, 2, 3), got);

        PreferenceGroup g = new PreferenceGroup();
        g.D.put("notifications", 7L);
        // Kind 9 empties the group's D map.
        run(9, g);
        assertTrue(g.D.isEmpty());

        boolean[] ran = {false};
        // Kind 11 calls runInBackground on the target.
        run(11, new e_2() {
            @Override
            public void runInBackground() {
                ran[0] = true;
            }
        });
        assertTrue(ran[0]);
    }

    @Test
    public void cpuSampleFromTopOnNewAndOldApis() {
        // The shadow pid is set to the JVM's real pid and a thread spins, so the process shows
        // measurable CPU use.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Thread busy = new Thread(() -> { while (!Thread.interrupted()) Thread.onSpinWait(); });
        busy.start();
        try {
            // Kinds 10 and 12 run under SDK 35 and then 25. The finally block restores 35 and
            // stops the spinning thread.
            for (int sdk : new int[] {35, 25}) {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
                CpuMonitor m = new CpuMonitor();
                g_2 g = new g_2();
                run(10, m);
                run(12, g);
                assertTrue(sdk + ": " + m.cpuUsage + " " + g.cpuUsage, m.cpuUsage > 0 && g.cpuUsage > 0);
            }
        } finally {
            busy.interrupt();
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /**
     * A connection whose disconnect can be made to throw. connect and usingProxy are stubs, so
     * nothing goes on the network.
     */
    static class Conn extends HttpURLConnection {
        boolean fail, closed;

        Conn() throws Exception {
            super(new URL("http://localhost/"));
        }

        @Override
        public void disconnect() {
            if (fail) throw new IllegalStateException();
            closed = true;
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public void connect() {}
    }

    /**
     * Runs kind 13 on a fresh h_2 holding c and returns the first message logged under tag d, or
     * null if there is none.
     */
    String stop(URLConnection c) {
        ShadowLog.clear();
        h_2 h = new h_2();
        h.a = c;
        run(13, h);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("d");
        return logs.isEmpty() ? null : logs.get(0).msg;
    }

    @Test
    public void httpRequestStoppedOthersIgnored() throws Exception {
        Conn c = new Conn();
        // An HTTP connection is disconnected and logged with its class, and an HTTPS one is logged
        // under its own class. A file connection logs nothing.
        assertEquals("HttpClientHelper stop().... HttpURLConnection.disconnect ", stop(c));
        assertTrue(c.closed);
        assertTrue(stop(new URL("https://localhost/").openConnection()).contains("HttpsURLConnection"));
        assertNull(stop(new URL("file:/").openConnection()));
        // When disconnect throws, a second message reading null is logged, which matches the
        // thrown exception's null message.
        c.fail = true;
        stop(c);
        assertEquals("null", ShadowLog.getLogsForTag("d").get(1).msg);
    }
}
