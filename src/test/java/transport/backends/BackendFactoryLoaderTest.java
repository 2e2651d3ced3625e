/*
 * Covers the many roles of BackendFactoryLoader. Each test builds it with a different constructor
 * and a different trailing int, then checks one behavior: grouping sessions by name, returning a
 * provided instance, a oneway device call, leaving a task tracker, setting up the router's output
 * switcher, toString, completing an image request, unregistering under a lock, status-code lookup
 * and building a read-only config. Several tests use Robolectric shadows for the package manager,
 * the main looper and the log.
 */
package transport.backends;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.*;
import android.support.v4.media.h_2;
import android.util.SparseIntArray;
import api.ApiConnection;
import castclient.CastClient;
import castclient.CastClientImpl;
import castoptions.CastSettings;
import castservice.*;
import com.google.android.gms.internal.cast.*;
import errors.StatusException;
import images.ImageRequest;
import install.InstallClient;
import installstate.*;
import java.util.*;
import mediarouting.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import pending.TaskTracker;
import sessions.*;
import state.StateListener;
import tasks.TaskSource;
import testing.ErrorCodeConfig;

@RunWith(RobolectricTestRunner.class)
public class BackendFactoryLoaderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The map key passed here is independent of the session's own id, so ties and ordering can be
     * set up.
     */
    private static Session put(SessionStore s, int key, int id, String name) {
        Session session = new Session(id, new SessionInfo(name));
        s.sessions.put(key, session);
        return session;
    }

    @Test
    public void sessionsKeepHighestIdPerRequestedNameFirstOnTies() {
        SessionStore s = new SessionStore();
        put(s, 1, 1, "a");
        Session a3 = put(s, 2, 3, "a");
        Session b2 = put(s, 3, 2, "b");
        put(s, 4, 5, "c");
        put(s, 5, 2, "b");
        // Name a has ids 1 and 3, so id 3 is kept. Name b has two sessions with id 2, and the one
        // under key 3 is kept. Name c was not requested, and d has no session, so neither appears.
        assertEquals(Map.of("a", a3, "b", b2), new BackendFactoryLoader(List.of("a", "b", "d"), s, 17).get());
    }

    @Test
    public void providedInstanceRefusesNull() {
        InstallClient client = new InstallClient() {};
        // The instance from the source is returned as is. A null from the source is refused with
        // NullPointerException.
        assertSame(client, new BackendFactoryLoader(null, (InstanceSource) () -> client, 5, 0).get());
        assertEquals("Cannot return null from a non-@Nullable @Provides method", assertThrows(NullPointerException.class,
                () -> new BackendFactoryLoader(null, (InstanceSource) () -> null, 5, 0).get()).getMessage());
    }

    @Test
    public void deviceCallSendsOnewayAndKeepsFirstPending() {
        List<String> sent = new ArrayList<>();
        CastClientImpl device = new CastClientImpl();
        device.onServiceConnected(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(DeviceService.DESCRIPTOR);
                // The binder records the transaction code, the flags and the first string. Flags 1
                // is IBinder.FLAG_ONEWAY, so no reply is read.
                sent.add(code + "/" + flags + "/" + data.readString());
                return true;
            }
        });
        CastClient cast = new CastClient();
        cast.connectionState = 2;
        BackendFactoryLoader call = new BackendFactoryLoader(cast, "sess-1", 7, 0);
        TaskSource t1 = new TaskSource(), t2 = new TaskSource();
        call.accept(device, t1);
        call.accept(device, t2);
        // Both calls reach the device with code 5, the oneway flag and the session id.
        assertEquals(List.of("5/1/sess-1", "5/1/sess-1"), sent);
        // Only the first TaskSource becomes pendingRequest. The second fails with status code
        // 2001, even though its call was still sent.
        assertSame(t1, cast.pendingRequest);
        assertEquals(2001, ((StatusException) t2.task.getException()).status.getStatusCode());

        cast.connectionState = 1;
        assertEquals("Not connected to device",
                assertThrows(IllegalStateException.class, () -> call.accept(device, t2)).getMessage());
        // With connectionState 1 the call throws before any transaction, so the count stays at 2.
        assertEquals(2, sent.size());
    }

    @Test
    public void completedSourceLeavesTracker() {
        TaskTracker tr = new TaskTracker();
        TaskSource src = new TaskSource();
        tr.sources.put(src, true);
        src.setResult("x");
        // onComplete removes the source from the tracker's map once its task has a result.
        new BackendFactoryLoader(tr, src, 9).onComplete(src.task);
        assertTrue(tr.sources.isEmpty());
    }

    /**
     * Builds a completed TaskSource whose Bundle holds the output switcher boolean, or has no such
     * key when on is null.
     */
    private static TaskSource flag(Boolean on) {
        TaskSource source = new TaskSource();
        Bundle bundle = new Bundle();
        if (on != null) {
            bundle.putBoolean("com.google.android.gms.cast.FLAG_OUTPUT_SWITCHER_ENABLED", on);
        }
        source.setResult(bundle);
        return source;
    }

    @Test
    public void outputSwitcherSetsUpRouter() {
        SharedPreferences prefs = ctx.getSharedPreferences("u", 0);
        g4_2 usage = new g4_2(new AnalyticsSink(), prefs, "c");
        p_2 m = new p_2();
        m.g = new CastSettings();
        m.g.transferToLocalEnabled = m.g.inAppOutputSwitcherEnabled = true;
        m.i = new r_2();
        CastSettings opt = new CastSettings();
        opt.outputSwitcherEnabled = true;
        BackendFactoryLoader l = new BackendFactoryLoader(m, opt, 8, 0);
        ReflectionHelpers.setStaticField(Router.class, "globalRouter", null);
        Router router = Router.getInstance(ctx);
        GlobalRouter gr = Router.getGlobalRouter();
        List<RouterParams> seen = new ArrayList<>();
        // Records each RouterParams the global router reports to its callbacks.
        gr.callbacks.add(seen::add);
        gr.updateDiscoveryRequest();

        l.onComplete(flag(true).task);
        // While m.f is unset, a true flag leaves routerParams null.
        assertNull(gr.routerParams);

        m.f = router;
        // With the router set, a true flag turns on session transfer, transfer to local and the
        // in-app switcher. It also adds a TransferRouteProvider holding the current discovery
        // request, queues message 2 on its handler, schedules the watcher's scan, and records the
        // feature in usage and in prefs.
        l.onComplete(flag(true).task);
        RouterParams params = gr.routerParams;
        assertTrue(params.sessionTransferEnabled && params.transferToLocalEnabled && params.inAppOutputSwitcherEnabled);
        TransferRouteProvider tp = gr.transferProvider;
        assertSame(gr.discoveryRequest, tp.pendingRequest);
        ProviderWatcher watcher = gr.providerWatcher;
        assertTrue(gr.providers.contains(tp) && tp.requestChangePending
                && tp.handler.hasMessages(2) && watcher.handler.hasCallbacks(watcher.scanTask));
        y0_2 feature = y0_2.CAST_TRANSFER_TO_LOCAL_ENABLED;
        assertTrue(usage.f.contains(feature) && prefs.contains("feature_usage_timestamp_detected_feature_" + feature.g));
        // Running the looper handles message 2: the pending request becomes active, the callback
        // sees the params once, and the transfer listener wraps m.i.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tp.requestChangePending || tp.handler.hasMessages(2));
        assertSame(gr.discoveryRequest, tp.activeRequest);
        assertEquals(List.of(params), seen);
        assertSame(m.i, ((o_2) gr.transferListener).a);
        // Index 1 selects the second log line under the MediaRouterProxy tag.
        assertEquals("Set up output switcher flags: true (from module), true (from CastOptions)",
                ShadowLog.getLogsForTag("MediaRouterProxy").get(1).msg);

        l.onComplete(flag(false).task);
        // A false flag removes the transfer provider.
        assertFalse(gr.transferProvider != null || gr.providers.contains(tp));

        TaskSource fail = new TaskSource();
        fail.setException(new Exception());
        l.onComplete(fail.task);
        // A failed task brings the transfer provider back. A bundle without the key leaves session
        // transfer enabled.
        assertNotNull(gr.transferProvider);
        l.onComplete(flag(null).task);
        assertTrue(gr.routerParams.sessionTransferEnabled);
    }

    @Test
    public void toStringListsAddedFields() {
        BackendFactoryLoader helper = new BackendFactoryLoader((Object) new ArrayList<>());
        helper.addField(3, "id");
        helper.addField(null, "b");
        // toString starts with the wrapped object's simple class name and lists fields in the
        // order added, printing null as "null". A null object is refused at construction.
        assertEquals("ArrayList{id=3, b=null}", helper.toString());
        assertThrows(NullPointerException.class, () -> new BackendFactoryLoader((Object) null));
    }

    @Test
    public void bitmapCompletesRequestWithTarget() {
        BackendFactoryLoader target = new BackendFactoryLoader(14, "uri");
        ImageRequest request = new ImageRequest();
        List<Object> got = new ArrayList<>();
        request.addListener(got::add);
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        new BackendFactoryLoader(request, target, 15).onBitmap(bitmap);
        // onBitmap stores the bitmap in target.extra and notifies the request's listeners with
        // target.
        assertSame(bitmap, target.extra);
        assertEquals(List.of(target), got);
    }

    @Test
    public void unregisterRemovesUnderLock() {
        ListenerRegistry reg = new ListenerRegistry();
        StateListener listener = new StateListener() {};
        boolean[] locked = {false};
        reg.listeners = new ArrayList<StateListener>(List.of(listener)) {
            @Override
            public boolean remove(Object o) {
                // The overridden remove records whether the caller holds reg.lock, which shows
                // that unregister removes while synchronized on it.
                locked[0] = Thread.holdsLock(reg.lock);
                return super.remove(o);
            }
        };
        new BackendFactoryLoader(reg, listener, 4, 0).unregister();
        assertTrue(locked[0] && reg.listeners.isEmpty());
    }

    @Test
    public void statusCodeIsCachedPerVersion() {
        DeviceClient client = new DeviceClient();
        BackendFactoryLoader cached = new BackendFactoryLoader(), known = new BackendFactoryLoader();
        ((SparseIntArray) cached.value).put(13000000, 2);
        ((SparseIntArray) known.value).put(14000000, 0);
        // The answers depend on the seeded SparseIntArray entries. With no package installed, the
        // first instance gives 1 and the second gives 0.
        assertEquals(1, cached.resolveStatusCode(ctx, client));
        assertEquals(0, known.resolveStatusCode(ctx, client));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.setLongVersionCode(20000000);
        shadowOf(ctx.getPackageManager()).installPackage(info);
        // After version 20000000 is installed, the first instance still gives 1 and a fresh
        // instance gives 0. A null context throws NullPointerException.
        assertEquals(1, cached.resolveStatusCode(ctx, client));
        assertEquals(0, new BackendFactoryLoader().resolveStatusCode(ctx, client));
        assertThrows(NullPointerException.class, () -> cached.resolveStatusCode(null, client));
    }

    @Test
    public void buildMakesReadOnlyConfig() {
        BackendFactoryLoader builder = new BackendFactoryLoader(3);
        ((Map<String, Integer>) builder.extra).put("m", -2);
        builder.value = -100;
        ErrorCodeConfig config = builder.build();
        assertEquals(-100, (int) config.defaultErrorCode);
        assertEquals(Map.of("m", -2), config.errorCodeByModule);
        // extra could still be changed before build, yet now it is the same read-only map as
        // errorCodeByModule. So build replaced extra with the map it handed to the config.
        assertSame(config.errorCodeByModule, builder.extra);
        assertThrows(UnsupportedOperationException.class, () -> config.errorCodeByModule.put("n", 1));
        // An instance made with 4 and nothing set fails to build with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new BackendFactoryLoader(4).build());
    }

    @Test
    public void unsupportedAlwaysThrows() {
        h_2 owner = new h_2();
        owner.t = new ApiConnection() {};
        // With a null second argument, unsupported throws NullPointerException.
        assertThrows(NullPointerException.class, () -> new BackendFactoryLoader(owner, null).unsupported());
    }
}
