/*
 * Robolectric tests for u_2 in media-session, controller, cast, split-library and builder roles,
 * and for its static helpers for playback position, controller attachment and bundle unparcelling.
 * The shared string rec collects callback traces that tests compare whole against exact expected
 * strings, so the order of callbacks matters. st builds a playback state from state, position,
 * speed and update time, and meta builds metadata holding only a duration.
 */
package android.support.v4.media.session;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.support.v4.media.MediaMetadataCompat;
import castclient.CastClientImpl;
import com.google.android.gms.internal.cast.*;
import com.google.android.gms.internal.cast.z_2;
import errors.StatusException;
import extractor.*;
import java.io.*;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.*;
import mediautil.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import shared.*;
import splitcompat.*;
import tasks.TaskSource;
import transport.SendPriority;
import ts.TrackIdSource;

@RunWith(RobolectricTestRunner.class)
public class U2SessionCastAndSplitTest {
    Context ctx = RuntimeEnvironment.getApplication();
    String rec = "";

    PlaybackStateCompat st(int state, long pos, float speed, long at) {
        return new PlaybackStateCompat(state, pos, 0, speed, 0, 0, null, at, new ArrayList<>(), -1, null);
    }

    MediaMetadataCompat meta(long duration) {
        Bundle b = new Bundle();
        b.putLong("android.media.metadata.DURATION", duration);
        return new MediaMetadataCompat(b);
    }

    @Test public void position() {
        // Advancing the clock first keeps now - 3000 positive.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        long now = SystemClock.elapsedRealtime();
        // Trace: state 3, 2000 ms since the update at speed 1.5, gives 10000 + 3000 = 13000, and
        // the update time moves to now.
        PlaybackStateCompat p = st(3, 10000, 1.5f, now - 2000);
        PlaybackStateCompat q = u_2.withUpdatedPosition(p, null);
        assertEquals(13000, q.s);
        assertEquals(now, q.y);
        // A duration of 12000 ms caps the computed 13000.
        assertEquals(12000, u_2.withUpdatedPosition(p, meta(12000)).s);
        // State 5 at speed -2 over 3000 ms gives 4000 - 6000 = -2000, which is clamped to 0.
        assertEquals(0, u_2.withUpdatedPosition(st(5, 4000, -2, now - 3000), null).s);
        // Returned as the same object, unchanged: state 2, a negative position, and an update time
        // of 0.
        for (PlaybackStateCompat x : new PlaybackStateCompat[] {st(2, 1, 1, 9), st(3, -1, 1, 9), st(4, 1, 1, 0)})
            assertSame(x, u_2.withUpdatedPosition(x, null));
    }

    @Test public void attachController() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        u_2 c = new u_2(ctx, new u_2(ctx));
        // Stores the controller as a tag on the decor view and installs its session token on the
        // activity; null removes both.
        u_2.setMediaController(a, c);
        View v = a.getWindow().getDecorView();
        assertSame(c, v.getTag(2131362056));
        assertEquals(c.sessionToken().s, a.getMediaController().getSessionToken());
        u_2.setMediaController(a, null);
        assertNull(v.getTag(2131362056));
        assertNull(a.getMediaController());
    }

    @Test public void unparcel() {
        Parcel p = Parcel.obtain();
        p.writeInt(16);
        p.writeInt(0x4C444E42);
        p.writeInt(1);
        p.writeString("k");
        p.writeInt(9999);
        p.setDataPosition(0);
        // An empty bundle comes back with u_2's class loader set. A hand-built parcel that cannot
        // be read back as a bundle makes the helper return null rather than throw.
        assertSame(u_2.class.getClassLoader(), u_2.unparcelWithClassLoader(new Bundle()).getClassLoader());
        assertNull(u_2.unparcelWithClassLoader(p.readBundle()));
    }

    @Test public void mediaSession() {
        ComponentName r = new ComponentName(ctx, "x.Receiver");
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        // The receiver is registered for media-button intents; once the session is built, a
        // media-button PendingIntent aimed at it exists.
        pm.addReceiverIfNotPresent(r);
        String mb = Intent.ACTION_MEDIA_BUTTON;
        pm.addIntentFilterForReceiver(r, new IntentFilter(mb));
        u_2 s = new u_2(ctx);
        assertNotNull(PendingIntent.getBroadcast(ctx, 0, new Intent(mb).setComponent(r), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
        f0_2 impl = (f0_2) s.fieldS;
        assertFalse(s.isSessionActive());
        s.setActive(true);
        assertTrue(s.isSessionActive());
        MediaDescription d = new MediaDescription.Builder().setMediaId("m").build();
        // A queue with a duplicate id is kept whole, both items, but a warning naming the id is
        // logged. A null item is rejected.
        s.setQueue(Arrays.asList(new MediaSessionCompat$QueueItem(d, 1), new MediaSessionCompat$QueueItem(d, 1)));
        assertTrue(ShadowLog.getLogsForTag("MediaSessionCompat").get(0).msg.endsWith("duplicate queue id: 1"));
        assertEquals(2, impl.queue.size());
        assertThrows(IllegalArgumentException.class, () -> s.setQueue(Collections.singletonList(null)));
        // The metadata's bundle reaches the implementation intact.
        s.setMetadata(meta(5000));
        assertEquals(5000, impl.metadata.g.getLong("android.media.metadata.DURATION"));
        // The four-argument constructor rejects these all-null arguments with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new u_2(null, null, null, "t"));
    }

    @Test public void controller() {
        u_2 c = new u_2(ctx, new u_2(ctx).sessionToken());
        i_2 cb = new i_2() {
            public void onSessionDestroyed() { rec += "x"; }
        };
        // Adding the same callback twice registers it only once with the platform controller.
        c.addCallback(cb);
        c.addCallback(cb);
        ShadowMediaController mc = shadowOf(((l_2) c.fieldS).controller);
        assertEquals(1, mc.getCallbacks().size());
        mc.executeOnSessionDestroyed();
        // The destroyed event is delivered through the main looper, so the looper is idled before
        // rec is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x", rec);
        // Removing clears the callback's handler and unregisters it from the platform controller.
        c.removeCallback(cb);
        assertNull(cb.handler);
        assertEquals(0, mc.getCallbacks().size());
    }

    @Test public void sectionReader() {
        u_2 r = new u_2("a/b");
        ByteReader data = new ByteReader(new byte[12], 2, 12);
        // consume before initialize throws NullPointerException.
        assertThrows(NullPointerException.class, () -> r.consume(data));
        TimeOffsetAdjuster adj = new TimeOffsetAdjuster(200);
        // Initializing asks for track id 7 of type 5, which rec records as 7:5.
        r.initialize(adj, (id, type) -> {
            rec += id + ":" + type;
            return new SampleSink() {
                public void format(format.TrackFormat f) { rec += " " + f.sampleMimeType + "@" + f.subsampleOffsetUs; }
                public void sampleData(int n, ByteReader d) { rec += " " + n; }
                public void sampleMetadata(long t, int fl, int n, int off, Object c) { rec += " " + t + "," + fl + "," + n + "," + off; }
            };
        }, new TrackIdSource(7, 100));
        // Trace: the first consume only announces the format, with Long.MAX_VALUE as the subsample
        // offset. After offsetUs becomes 500, the format is announced again with 500, and the 10
        // bytes between positions 2 and 12 go out as one sample at 200 with flags 1. With
        // lastTimestampUs at 1,000,000, the next sample is timed 1,000,000 plus the 500 offset.
        r.consume(data);
        adj.offsetUs = 500;
        r.consume(data);
        adj.lastTimestampUs = 1_000_000;
        r.consume(data);
        assertEquals("7:5 a/b@9223372036854775807 a/b@500 10 200,1,10,0 10 1000500,1,10,0", rec);
    }

    @Test public void inputContent() {
        Uri content = Uri.parse("content://a/1"), link = Uri.parse("https://x/1");
        ClipDescription d = new ClipDescription("img", new String[0]);
        u_2 c = new u_2(content, d, (Object) link, 16);
        assertSame(content, c.getContentUri());
        assertSame(d, c.getDescription());
        // The link passed as an Object is what getUri returns; no InputContentInfo is available
        // here.
        assertSame(link, c.getUri());
        assertNull(c.getInputContentInfo());
    }

    @Test public void castLaunch() throws Exception {
        CastClientImpl cl = new CastClientImpl();
        // The fake binder checks the interface token, then records the transaction code, flags,
        // namespace and the two ints written after it.
        cl.onServiceConnected(new Binder() {
            protected boolean onTransact(int code, Parcel d, Parcel r, int flags) {
                d.enforceInterface(castservice.DeviceService.DESCRIPTOR);
                rec += code + "/" + flags + " " + d.readString() + " " + d.readInt() + d.readInt() + ";";
                return true;
            }
        });
        DeviceClient dev = new DeviceClient();
        dev.connectionState = 2;
        u_2 call = new u_2(dev, "ns", new LaunchRequest(true), 0);
        TaskSource t1 = new TaskSource(), t2 = new TaskSource();
        // Both calls send transaction 13 with flag 1, Binder's one-way flag. The first task then
        // fails with status 2477, and only t2 is left as the device's pending task.
        call.execute(cl, t1);
        call.execute(cl, t2);
        assertEquals("13/1 ns 11;13/1 ns 11;", rec);
        assertEquals(2477, ((StatusException) t1.task.getException()).status.getStatusCode());
        assertSame(t2, dev.getPendingTask());
        // With connection state 1, execute throws before sending anything, so rec still holds two
        // records.
        dev.connectionState = 1;
        assertEquals("Not connected to device", assertThrows(IllegalStateException.class, () -> call.execute(cl, t1)).getMessage());
        assertEquals(2, rec.split(";").length);
    }

    @Test public void castListener() throws Exception {
        z_2.Registrar reg = new z_2.Registrar();
        z_2 cl = new z_2(new Handler(Looper.getMainLooper()), reg);
        SharedPreferences sp = ctx.getSharedPreferences("x", 0);
        sp.edit().putString("k", "s1").commit();
        u_2 l = new u_2(cl, "k", sp, 0);
        // The first change registers one listener with reg and adds it to the client's set. Once
        // the main looper runs, the listener carries the session id s1 read from the preferences.
        l.sharedPreferencesChanged(new Bundle());
        w0_2 w = ((v0_2) reg.b.get(0)).a;
        assertTrue(cl.c.f.contains(w.c));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s1", w.g.sessionId);
        // Called off the main thread, sharedPreferencesChanged throws IllegalStateException.
        Executors.newSingleThreadExecutor().submit(() -> assertThrows(IllegalStateException.class, () -> l.sharedPreferencesChanged(new Bundle()))).get();
        // With cl.b cleared, a further change registers no new listener.
        cl.b = null;
        l.sharedPreferencesChanged(new Bundle());
        assertEquals(1, reg.b.size());
        assertEquals(3, cl.c.f.size());
    }

    @Test public void nativeLibraries() throws Exception {
        File dir = ctx.getCacheDir(), apk = new File(dir, "split.apk");
        // Writes a split APK holding one 10000-byte library into the cache directory.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("lib/x86_64/libfoo.so"));
            z.write(new byte[10000]);
        }
        ZipFile zip = new ZipFile(apk);
        HashSet<Object> good = new HashSet<>(), out = new HashSet<>();
        good.add(new NativeLibraryEntry(zip.entries().nextElement(), "libfoo.so"));
        SplitFile split = new SplitFile(apk, "feature");
        NativeLibraryExtractor ex = new NativeLibraryExtractor(dir);
        File so = new File(dir, "native-libraries/feature/libfoo.so");
        // Two runs yield the same single file under native-libraries/feature. Across both runs,
        // one SplitCompat message is logged.
        for (int i = 0; i < 2; i++) {
            out.clear();
            new u_2(ex, out, split).processZip(zip, good);
            assertEquals(Collections.singleton(so), out);
        }
        assertEquals(10000, so.length());
        // The extracted library is made read-only for everyone.
        assertEquals(PosixFilePermissions.fromString("r--r--r--"), Files.getPosixFilePermissions(so.toPath()));
        assertEquals(1, ShadowLog.getLogsForTag("SplitCompat").size());
        // An entry missing from the zip makes processZip throw, and out stays empty even though
        // libfoo.so could have been extracted.
        good.add(new NativeLibraryEntry(new ZipEntry("lib/none.so"), "none.so"));
        out.clear();
        assertThrows(Exception.class, () -> new u_2(ex, out, split).processZip(zip, good));
        assertTrue(out.isEmpty());
    }

    @Test public void backendAndRoute() {
        u_2 b = new u_2(30);
        b.setBackendName("cct");
        b.setPriority(SendPriority.DEFAULT);
        assertEquals("cct", b.buildBackend().backendName);
        // Each setter rejects null with a message naming its property.
        assertEquals("Null backendName", assertThrows(NullPointerException.class, () -> b.setBackendName(null)).getMessage());
        assertEquals("Null priority", assertThrows(NullPointerException.class, () -> b.setPriority(null)).getMessage());
        u_2 r = new u_2("r1", "TV");
        IntentFilter f1 = new IntentFilter("a"), f2 = new IntentFilter("a");
        // An empty list leaves fieldU null.
        r.setFilters(Collections.emptyList());
        assertNull(r.fieldU);
        // Nulls and repeated instances are dropped in order. f2 survives because IntentFilter
        // compares by identity, so only the second f1 goes. A null list is rejected.
        r.setFilters(Arrays.asList(f1, null, f1, f2));
        assertEquals(Arrays.asList(f1, f2), r.fieldU);
        assertThrows(IllegalArgumentException.class, () -> r.setFilters(null));
    }
}
