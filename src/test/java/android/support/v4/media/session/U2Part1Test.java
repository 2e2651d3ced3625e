package android.support.v4.media.session;

import static java.nio.file.attribute.PosixFilePermission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.MediaDescription;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.*;
import android.support.v4.media.MediaMetadataCompat;
import castclient.CastClientImpl;
import com.google.android.gms.internal.cast.*;
import com.google.android.gms.internal.cast.z_2;
import errors.StatusException;
import extractor.*;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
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
public class U2Part1Test {
    Context ctx = RuntimeEnvironment.getApplication();
    String rec = "";

    static PlaybackStateCompat st(int state, long pos, float speed, long at) {
        return new PlaybackStateCompat(state, pos, 0, speed, 0, 0, null, at, new ArrayList<>(), -1, null);
    }

    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(msg));
    }

    @Test public void positionMovesBySpeedWithinDuration() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        long now = SystemClock.elapsedRealtime();
        PlaybackStateCompat p = st(3, 10000, 1.5f, now - 2000);
        assertEquals(13000, u_2.withUpdatedPosition(p, null).s);
        assertEquals(now, u_2.withUpdatedPosition(p, null).y);
        Bundle b = new Bundle();
        b.putLong("android.media.metadata.DURATION", 12000);
        assertEquals(12000, u_2.withUpdatedPosition(p, new MediaMetadataCompat(b)).s);
        assertEquals(0, u_2.withUpdatedPosition(st(5, 4000, -2, now - 3000), null).s);
        for (PlaybackStateCompat same : new PlaybackStateCompat[] {st(2, 10, 1, now - 9), st(3, -1, 1, now - 9), st(4, 10, 1, 0)})
            assertSame(same, u_2.withUpdatedPosition(same, null));
    }

    @Test public void styledAttributesWrapped() {
        u_2 a = u_2.obtainStyledAttributes(ctx, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "hi").build(), new int[] {android.R.attr.text}, 0);
        assertSame(ctx, a.fieldS);
        assertEquals("hi", a.getString(0));
    }

    @Test public void controllerOnActivity() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        u_2 c = new u_2(ctx, new u_2(ctx));
        u_2.setMediaController(a, c);
        assertSame(c, a.getWindow().getDecorView().getTag(2131362056));
        assertEquals(c.sessionToken().s, a.getMediaController().getSessionToken());
        u_2.setMediaController(a, null);
        assertNull(a.getWindow().getDecorView().getTag(2131362056));
        assertNull(a.getMediaController());
    }

    @Test public void unparcelOrNull() {
        Parcel p = Parcel.obtain();
        Bundle in = new Bundle();
        in.putString("k", "v");
        p.writeBundle(in);
        p.writeInt(16);
        p.writeInt(0x4C444E42);
        p.writeInt(1);
        p.writeString("k");
        p.writeInt(9999);
        p.setDataPosition(0);
        Bundle good = p.readBundle();
        assertSame(good, u_2.unparcelWithClassLoader(good));
        assertSame(u_2.class.getClassLoader(), good.getClassLoader());
        assertNull(u_2.unparcelWithClassLoader(p.readBundle()));
        assertTrue(logged("MediaSessionCompat", "Could not unparcel"));
        assertNull(u_2.unparcelWithClassLoader(null));
    }

    @Test public void mediaSession() {
        ComponentName r = new ComponentName(ctx, "x.Receiver");
        shadowOf(ctx.getPackageManager()).addReceiverIfNotPresent(r);
        shadowOf(ctx.getPackageManager()).addIntentFilterForReceiver(r, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        u_2 s = new u_2(ctx);
        assertNotNull(PendingIntent.getBroadcast(ctx, 0, new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(r), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
        f0_2 impl = (f0_2) s.fieldS;
        assertEquals(0, ((u_2) s.fieldT).kind);
        assertEquals(320, u_2.defaultWidth);
        assertFalse(s.isSessionActive());
        s.setActive(true);
        assertTrue(s.isSessionActive());
        MediaDescription d = new MediaDescription.Builder().setMediaId("m").build();
        s.setQueue(Arrays.asList(new MediaSessionCompat$QueueItem(d, 1), new MediaSessionCompat$QueueItem(d, 1)));
        assertTrue(logged("MediaSessionCompat", "Found duplicate queue id: 1"));
        assertEquals(2, impl.queue.size());
        assertThrows(IllegalArgumentException.class, () -> s.setQueue(Collections.singletonList(null)));
        Bundle b = new Bundle();
        b.putLong("android.media.metadata.DURATION", 5000);
        s.setMetadata(new MediaMetadataCompat(b));
        assertSame(b.get("android.media.metadata.DURATION"), impl.metadata.g.get("android.media.metadata.DURATION"));
        assertSame(impl.session.getSessionToken(), s.sessionToken().s);
        s.release();
        assertThrows(IllegalArgumentException.class, () -> new u_2(null, null, null, "t"));
        assertThrows(IllegalArgumentException.class, () -> new u_2(ctx, "", null, null));
    }

    @Test public void controllerCallbacks() {
        u_2 c = new u_2(ctx, new u_2(ctx).sessionToken());
        i_2 cb = new i_2() {
            public void onSessionDestroyed() { rec += "gone"; }
        };
        c.addCallback(cb);
        c.addCallback(cb);
        assertTrue(logged("MediaControllerCompat", "already been registered"));
        ShadowMediaController mc = shadowOf(((l_2) c.fieldS).controller);
        assertEquals(1, mc.getCallbacks().size());
        assertNotNull(cb.handler);
        mc.executeOnSessionDestroyed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gone", rec);
        c.removeCallback(cb);
        assertNull(cb.handler);
        assertEquals(0, mc.getCallbacks().size());
        c.removeCallback(cb);
        assertTrue(logged("MediaControllerCompat", "never been registered"));
        assertThrows(IllegalArgumentException.class, () -> c.addCallback(null));
        assertThrows(IllegalArgumentException.class, () -> new u_2(ctx, (MediaSessionCompat$Token) null));
    }

    @Test public void sectionReader() {
        u_2 r = new u_2("application/x-scte35");
        ByteReader data = new ByteReader(new byte[12], 2, 12);
        assertThrows(NullPointerException.class, () -> r.consume(data));
        TimeOffsetAdjuster adj = new TimeOffsetAdjuster(200);
        r.initialize(adj, (id, type) -> {
            rec += id + ":" + type;
            return new SampleSink() {
                public void format(format.TrackFormat f) { rec += " " + f.sampleMimeType + "@" + f.subsampleOffsetUs; }
                public void sampleData(int n, ByteReader d) { rec += " " + n; }
                public void sampleMetadata(long t, int fl, int n, int off, Object c) { rec += " " + t + "," + fl + "," + n + "," + off; }
            };
        }, new TrackIdSource(7, 100));
        r.consume(data);
        adj.offsetUs = 500;
        r.consume(data);
        adj.lastTimestampUs = 1_000_000;
        r.consume(data);
        assertEquals("7:5 application/x-scte35@9223372036854775807 application/x-scte35@500 10 200,1,10,0 10 1000500,1,10,0", rec);
    }

    @Test public void inputContent() {
        Uri content = Uri.parse("content://a/1"), link = Uri.parse("https://x/1");
        ClipDescription d = new ClipDescription("img", new String[] {"image/png"});
        u_2 c = new u_2(content, d, (Object) link, 16);
        assertSame(content, c.getContentUri());
        assertSame(d, c.getDescription());
        assertSame(link, c.getUri());
        assertNull(c.getInputContentInfo());
    }

    @Test public void castLaunch() throws Exception {
        CastClientImpl cl = new CastClientImpl();
        cl.onServiceConnected(new Binder() {
            protected boolean onTransact(int code, Parcel d, Parcel reply, int flags) {
                d.enforceInterface("com.google.android.gms.cast.internal.ICastDeviceController");
                rec += code + "/" + flags + " " + d.readString() + " " + d.readInt() + d.readInt() + ";";
                return true;
            }
        });
        DeviceClient dev = new DeviceClient();
        dev.connectionState = 2;
        u_2 call = new u_2(dev, "CC1AD845", new LaunchRequest(true), 0);
        TaskSource t1 = new TaskSource(), t2 = new TaskSource();
        call.execute(cl, t1);
        call.execute(cl, t2);
        assertEquals("13/1 CC1AD845 11;13/1 CC1AD845 11;", rec);
        assertEquals(2477, ((StatusException) t1.task.getException()).status.getStatusCode());
        assertSame(t2, dev.getPendingTask());
        dev.connectionState = 1;
        assertEquals("Not connected to device", assertThrows(IllegalStateException.class, () -> call.execute(cl, t1)).getMessage());
        assertEquals(2, rec.split(";").length);
    }

    @Test public void castListener() throws Exception {
        z_2.Registrar reg = new z_2.Registrar();
        z_2 cl = new z_2(new Handler(Looper.getMainLooper()), reg);
        SharedPreferences sp = ctx.getSharedPreferences("x", 0);
        sp.edit().putString("com.example", "s1").commit();
        u_2 l = new u_2(cl, "com.example", sp, 0);
        l.sharedPreferencesChanged(new Bundle());
        w0_2 w = ((v0_2) reg.b.get(0)).a;
        assertTrue(cl.c.f.contains(w.c));
        assertNull(w.g);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s1", w.g.sessionId);
        Object[] err = {null};
        Thread t = new Thread(() -> err[0] = assertThrows(IllegalStateException.class, () -> l.sharedPreferencesChanged(new Bundle())));
        t.start();
        t.join();
        assertNotNull(err[0]);
        cl.b = null;
        l.sharedPreferencesChanged(new Bundle());
        assertEquals(1, reg.b.size());
        assertEquals(3, cl.c.f.size());
        cl.a = null;
        assertThrows(NullPointerException.class, () -> l.sharedPreferencesChanged(new Bundle()));
    }

    @Test public void nativeLibraries() throws Exception {
        File dir = ctx.getCacheDir(), apk = new File(dir, "split.apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("lib/x86_64/libfoo.so"));
            z.write(new byte[10000]);
        }
        ZipFile zip = new ZipFile(apk);
        HashSet<Object> good = new HashSet<>(Arrays.asList(new NativeLibraryEntry(zip.getEntry("lib/x86_64/libfoo.so"), "libfoo.so")));
        SplitFile split = new SplitFile(apk, "feature");
        NativeLibraryExtractor ex = new NativeLibraryExtractor(dir);
        File so = new File(dir, "native-libraries/feature/libfoo.so");
        for (int i = 0; i < 2; i++) {
            HashSet<Object> out = new HashSet<>();
            new u_2(ex, out, split).processZip(zip, good);
            assertEquals(Collections.singleton(so), out);
        }
        assertEquals(10000, so.length());
        assertEquals(EnumSet.of(OWNER_READ, GROUP_READ, OTHERS_READ), Files.getPosixFilePermissions(so.toPath()));
        assertEquals(1, ShadowLog.getLogsForTag("SplitCompat").size());
        assertTrue(logged("SplitCompat", "split 'feature' has native library 'libfoo.so'"));
        good.add(new NativeLibraryEntry(new ZipEntry("lib/none.so"), "none.so"));
        HashSet<Object> out = new HashSet<>();
        assertThrows(Exception.class, () -> new u_2(ex, out, split).processZip(zip, good));
        assertTrue(out.isEmpty());
    }

    @Test public void backendAndRouteFields() {
        u_2 b = new u_2(30);
        b.setBackendName("cct");
        b.setPriority(SendPriority.DEFAULT);
        assertEquals("cct", b.buildBackend().backendName);
        assertEquals("Null backendName", assertThrows(NullPointerException.class, () -> b.setBackendName(null)).getMessage());
        assertEquals("Null priority", assertThrows(NullPointerException.class, () -> b.setPriority(null)).getMessage());
        u_2 r = new u_2("r1", "TV");
        IntentFilter f1 = new IntentFilter("a"), f2 = new IntentFilter("a");
        r.setFilters(Arrays.asList(f1, null, f1, f2));
        assertEquals(Arrays.asList(f1, f2), r.fieldU);
        assertEquals("r1", ((Bundle) r.fieldS).getString("id"));
        r.fieldU = null;
        r.setFilters(Collections.emptyList());
        assertNull(r.fieldU);
        assertThrows(IllegalArgumentException.class, () -> r.setFilters(null));
        assertThrows(NullPointerException.class, () -> new u_2(null, "TV"));
    }
}
