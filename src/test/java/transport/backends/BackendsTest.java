/*
 * Exercises the backend plumbing under Robolectric against the real application context. It covers
 * the loader that maps backend names to factory class names, and the registry that builds backends
 * through factories and caches them. It also covers the provider, whose last argument picks what
 * it yields (kind 1 gives an event database helper), and BackendResponse as a value type.
 */
package transport.backends;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.google.android.datatransport.cct.CctBackend;
import com.google.android.datatransport.cct.CctBackendFactory;
import factories.InstanceFactory;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import storage.DatabaseHelper;
import suppliers.ValueProvider;
import time.Clock;
import time.MonotonicClock;

@RunWith(RobolectricTestRunner.class)
public class BackendsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void loaderCreatesManifestFactoryByName() {
        BackendFactoryLoader loader = new BackendFactoryLoader(ctx);
        CctBackendFactory f = loader.loadBackendFactory("cct");
        assertEquals(CctBackendFactory.class, f.getClass());
        // The loader caches nothing: each call creates a fresh factory instance.
        assertNotSame(f, loader.loadBackendFactory("cct"));
        // After a load, extra holds the name-to-class-name map, here only the manifest's single
        // cct entry.
        assertEquals(Collections.singletonMap("cct", CctBackendFactory.class.getName()), loader.extra);
        assertNull(loader.loadBackendFactory("nothing"));
    }

    @Test
    public void loaderErrorBranchesAndMapReadOnce() {
        BackendFactoryLoader loader = new BackendFactoryLoader(ctx);
        Map<String, String> m = new HashMap<>();
        m.put("gone", "no.such.Factory");
        m.put("str", "java.lang.String");
        // Setting extra before any load makes the loader use this map instead of reading its own.
        loader.extra = m;
        // A class name that cannot be found yields null and logs under the BackendRegistry tag.
        assertNull(loader.loadBackendFactory("gone"));
        assertEquals("Class no.such.Factory is not found.", ShadowLog.getLogsForTag("BackendRegistry").get(0).msg);
        // cct now returns null because the replaced map lacks it, so the map is not read again.
        assertNull(loader.loadBackendFactory("cct"));
        // A class that exists but is not a factory is not caught, so the ClassCastException
        // reaches the caller.
        assertThrows(ClassCastException.class, () -> loader.loadBackendFactory("str"));
    }

    @Test
    public void registryCreatesBackendOnceAndDoesNotCacheMisses() {
        Clock wall = System::currentTimeMillis;
        Clock mono = new MonotonicClock();
        BackendRegistry r = (BackendRegistry) new BackendRegistryFactory(new InstanceFactory(ctx),
                new BackendFactoryProvider(new InstanceFactory(ctx), new ValueProvider(wall), new ValueProvider(mono), 0)).get();
        CctBackend b = (CctBackend) r.getBackend("cct");
        assertSame(b, r.getBackend("cct"));
        assertEquals("cct", b.context.backendName);
        assertSame(ctx, b.context.applicationContext);
        assertSame(wall, b.context.wallClock);
        assertSame(mono, b.context.monotonicClock);
        assertNull(r.getBackend("gone"));
        // A failed lookup leaves no entry in the cache, so only the successful cct lookup is
        // stored.
        assertEquals(Collections.singleton("cct"), r.backendCache.keySet());
    }

    @Test
    public void providerKind1OpensEventDatabase() {
        DatabaseHelper h = (DatabaseHelper) new BackendFactoryProvider(new InstanceFactory(ctx),
                new ValueProvider("other.db"), new ValueProvider(3), 1).get();
        assertEquals("other.db", h.getDatabaseName());
        SQLiteDatabase db = h.getWritableDatabase();
        assertEquals(3, db.getVersion());
        ContentValues v = new ContentValues();
        v.put("transport_name", "cct");
        v.put("payload", new byte[] {1});
        db.insertOrThrow("events", null, v);
        // num_attempts was not supplied, so it holds the schema default of 0.
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT num_attempts FROM events", null));
        db.execSQL("INSERT INTO next_requests VALUES ('cct', 5)");
        assertEquals(5, DatabaseUtils.longForQuery(db, "SELECT next_request_ms FROM next_requests", null));
    }

    @Test
    public void responseIsAValue() {
        // Status code 2 prints as TRANSIENT_ERROR.
        assertEquals("BackendResponse{status=TRANSIENT_ERROR, nextRequestWaitMillis=5}", new BackendResponse(2, 5).toString());
        assertEquals(new BackendResponse(1, 7), new BackendResponse(1, 7));
        assertEquals(new BackendResponse(1, 7).hashCode(), new BackendResponse(1, 7).hashCode());
        assertNotEquals(new BackendResponse(1, 7), new BackendResponse(3, 7));
        assertNotEquals(new BackendResponse(1, 7), new BackendResponse(1, 8));
        // The 64-bit wait is folded into 32 bits, so 2^32+1 (high word 1 XOR low word 1 = 0)
        // hashes like 0.
        assertEquals(new BackendResponse(4, 0).hashCode(), new BackendResponse(4, (1L << 32) + 1).hashCode());
        // Code 0 maps to no status, so the constructor rejects it.
        assertEquals("Null status", assertThrows(NullPointerException.class, () -> new BackendResponse(0, 1)).getMessage());
    }
}
