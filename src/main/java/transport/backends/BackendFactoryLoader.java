/*
 * Holds several unrelated roles in one class, chosen by the final kind field that each constructor
 * sets; value and extra carry that role's state, and every method casts them to the types it
 * expects, so a method called on an instance built for another role can throw ClassCastException.
 * The Context role reads backend names and factory class names from the app's service metadata
 * once, caches that map in extra, and then creates factories by reflection for BackendRegistry.
 * Other roles pick the newest session per name, send a device request and claim a single
 * pending-request slot, apply output-switcher flags to the global media router, collect name=value
 * fields for toString, cache availability results by minimum version, and build an error-code
 * config.
 */
package transport.backends;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.util.SparseIntArray;

import api.ApiConnection;
import api.RegistrationCall;
import api.RegistrationKey;
import api.RemoteCall;

import apioptions.OptionsHolder;

import availability.AvailabilityChecker;
import availability.DefaultAvailabilityChecker;

import binder.BinderProxy;

import castclient.CastClient;

import castoptions.CastSettings;

import castservice.CastLogger;
import castservice.DeviceClient;
import castservice.DeviceService;

import checks.Checks;

import clients.BaseClient;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.g4_2;
import com.google.android.gms.internal.cast.p_2;
import com.google.android.gms.internal.cast.r_2;
import com.google.android.gms.internal.cast.y0_2;

import errors.StatusException;

import images.ImageCallback;
import images.ImageRequest;

import install.InstallClient;

import installstate.InstanceSource;
import installstate.ListenerRegistry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mediarouting.CallbackHandler;
import mediarouting.GlobalRouter;
import mediarouting.ProviderCallback;
import mediarouting.ProviderWatcher;
import mediarouting.RouteProvider;
import mediarouting.Router;
import mediarouting.RouterParams;
import mediarouting.RouterParamsBuilder;
import mediarouting.TransferRouteProvider;

import pending.TaskTracker;

import provision.ProvisionChecks;

import sessions.Session;
import sessions.SessionStore;
import sessions.ValueSupplier;

import state.StateListener;

import tasks.CompletionListener;
import tasks.PendingResult;
import tasks.TaskSource;

import testing.ErrorCodeConfig;

/**
 * Multi-purpose holder whose behaviour is selected by {@code kind}; {@code value} and
 * {@code extra} carry the state used by the respective role.
 */
public final class BackendFactoryLoader implements ImageCallback, RemoteCall, CompletionListener, ValueSupplier, InstanceSource {
    /**
     * Fixed at construction; only get, onComplete and toString branch on it, while the other
     * methods assume their role without checking it.
     */
    public final int kind;
    /**
     * Its meaning depends on the role: the Context in the backend-loading role, a field list for
     * kind 12, and a version-to-status SparseIntArray for kind 13.
     */
    public Object value;
    /**
     * In the backend-loading role this starts null and holds the cached name-to-class map after
     * the first loadBackendFactory call.
     */
    public Object extra;

    @Override
    public final Object get() {
        // Any kind other than 17 treats extra as an InstanceSource and returns its InstallClient
        // after ProvisionChecks.checkProvided; kind 17 returns a map from name to session.
        if (this.kind != 17) {
            InstallClient client = (InstallClient) ((InstanceSource) this.extra).get();
            ProvisionChecks.checkProvided(client);
            return client;
        }
        SessionStore store = (SessionStore) this.value;
        List names = (List) this.extra;
        // Keeps, per requested name, the session with the highest id.
        HashMap latest = new HashMap<>();
        // Sessions whose name is not in the requested list are skipped, so a requested name with
        // no session gets no key in the result.
        for (Session session : (Collection<Session>) store.sessions.values()) {
            String name = session.info.name;
            if (!names.contains(name)) continue;
            Session existing = (Session) latest.get(name);
            // A missing entry counts as id -1 and the comparison is strict, so a session with a
            // negative id is never stored and equal ids keep the first one seen; for example, ids
            // 3, 7, 5 under one name store 3, replace it with 7, and ignore 5.
            if ((existing == null ? -1 : existing.id) < session.id) {
                latest.put(name, session);
            }
        }
        return latest;
    }

    /**
     * Backend-loading role with kind 1; a null extra marks the name-to-class map as not yet read.
     */
    public BackendFactoryLoader(Context context) {
        this.kind = 1;
        this.extra = null;
        this.value = context;
    }

    /**
     * Reads the metadata only when extra is null and caches even an empty result, so a failed read
     * is never retried; every successful call returns a new factory instance, and BackendRegistry
     * caches what it builds from that factory.
     */
    public final CctBackendFactory loadBackendFactory(String name) {
        if (this.extra == null) {
            Context context = (Context) this.value;
            BaseBundle metadata;
            try {
                PackageManager packageManager = context.getPackageManager();
                // A missing PackageManager, a missing ServiceInfo and NameNotFoundException all
                // end as null metadata, which the next step turns into an empty map.
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    metadata = null;
                } else {
                    // Without GET_META_DATA, metaData would be null.
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), PackageManager.GET_META_DATA);
                    if (serviceInfo != null) {
                        metadata = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        metadata = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.");
                metadata = null;
            }
            Map backends;
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                // Caching the empty map makes every later lookup return null without asking the
                // PackageManager again.
                backends = Collections.emptyMap();
            } else {
                HashMap found = new HashMap<>();
                // Keys of the form "backend:<factory class>" list comma-separated backend names.
                for (String key : metadata.keySet()) {
                    Object entry = metadata.get(key);
                    // Values that are not Strings and keys without the prefix are ignored.
                    if (!(entry instanceof String) || !key.startsWith("backend:")) continue;
                    // The limit of -1 keeps trailing empty parts, which are then trimmed and
                    // skipped; for example, key "backend:a.B" with value "cct, ,x," maps both
                    // "cct" and "x" to "a.B", because substring(8) drops the eight characters of
                    // "backend:".
                    for (String part : ((String) entry).split(",", -1)) {
                        String backendName = part.trim();
                        if (backendName.isEmpty()) continue;
                        // If two keys list the same backend name, the key that comes later in
                        // keySet order wins.
                        found.put(backendName, key.substring(8));
                    }
                }
                backends = found;
            }
            this.extra = backends;
        }
        // A name absent from the map yields null without attempting any class loading.
        String className = (String) ((Map) this.extra).get(name);
        if (className == null) {
            return null;
        }
        ReflectiveOperationException error;
        String message;
        try {
            // asSubclass throws ClassCastException when the class does not extend
            // CctBackendFactory; that exception is not caught here and propagates to the caller.
            return (CctBackendFactory) Class.forName(className).asSubclass(CctBackendFactory.class).getDeclaredConstructor().newInstance();
        }
        catch (ClassNotFoundException classNotFoundException) {
            error = classNotFoundException;
            message = String.format("Class %s is not found.", className);
        }
        catch (IllegalAccessException | InstantiationException instantiationError) {
            error = instantiationError;
            message = String.format("Could not instantiate %s.", className);
        }
        catch (NoSuchMethodException | InvocationTargetException cause) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", className), cause);
            return null;
        }
        Log.w("BackendRegistry", message, error);
        return null;
    }

    @Override
    public final void accept(BaseClient client, Object object) {
        CastClient castClient = (CastClient) this.value;
        String remId = (String) this.extra;
        BaseClient deviceClient = (DeviceClient) client;
        TaskSource holder = (TaskSource) object;
        Checks.checkState(castClient.connectionState == 2, "Not connected to device");
        BinderProxy service = (DeviceService) deviceClient.getService();
        Parcel parcel = service.obtainData();
        parcel.writeString(remId);
        service.transactOneway(parcel, 5);
        // Only one request can wait at a time: a second holder is failed with a StatusException
        // carrying status 2001, and the request already pending stays in place.
        synchronized (castClient.requestLock) {
            if (castClient.pendingRequest != null) {
                Status status = new Status(2001, null);
                holder.setException(new StatusException(status));
            } else {
                castClient.pendingRequest = holder;
            }
            return;
        }
    }

    @Override
    public final void onComplete(PendingResult result) {
        // Kind 9 only removes the value TaskSource from the tracker's sources; every other kind
        // applies output-switcher settings to the media router.
        if (this.kind != 9) {
            p_2 manager = (p_2) this.value;
            CastSettings options = (CastSettings) this.extra;
            boolean successful = result.isSuccessful();
            CastLogger logger = p_2.k;
            boolean moduleFlag;
            // A failed task or a bundle without the key leaves the module flag true, so only an
            // explicit false from the module disables it.
            if (successful) {
                Bundle bundle = (Bundle) result.getResult();
                boolean flagPresent = bundle != null
                        && bundle.containsKey("com.google.android.gms.cast.FLAG_OUTPUT_SWITCHER_ENABLED");
                logger.debug("The module-to-client output switcher flag %s", flagPresent ? "existed" : "not existed");
                if (flagPresent) {
                    moduleFlag = bundle.getBoolean("com.google.android.gms.cast.FLAG_OUTPUT_SWITCHER_ENABLED");
                } else {
                    moduleFlag = true;
                }
            } else {
                moduleFlag = true;
            }
            logger.info("Set up output switcher flags: %b (from module), %b (from CastOptions)", moduleFlag, options.outputSwitcherEnabled);
            // Both sources must agree; for example, a module flag of true with
            // outputSwitcherEnabled false gives false.
            boolean sessionTransfer = moduleFlag && options.outputSwitcherEnabled;
            // Unless manager.f and manager.g are both non-null, only the log line above runs; the
            // transfer-to-local and in-app flags come from manager.g, not from the options passed
            // in.
            if (manager.f != null) {
                CastSettings currentOptions = manager.g;
                if (currentOptions != null) {
                    RouterParamsBuilder builder = new RouterParamsBuilder();
                    int sdk = Build.VERSION.SDK_INT;
                    // On Android versions below R (API 30), none of the three builder fields are
                    // set and the builder keeps its defaults.
                    if (sdk >= Build.VERSION_CODES.R) {
                        builder.sessionTransferEnabled = sessionTransfer;
                    }
                    boolean transferToLocal = currentOptions.transferToLocalEnabled;
                    if (sdk >= Build.VERSION_CODES.R) {
                        builder.transferToLocalEnabled = transferToLocal;
                    }
                    boolean inAppSwitcher = currentOptions.inAppOutputSwitcherEnabled;
                    if (sdk >= Build.VERSION_CODES.R) {
                        builder.inAppOutputSwitcherEnabled = inAppSwitcher;
                    }
                    RouterParams params = new RouterParams(builder);
                    Router.checkCallingThread();
                    GlobalRouter router = Router.getGlobalRouter();
                    RouterParams oldParams = router.routerParams;
                    router.routerParams = params;
                    // When transfer is enabled, the transfer provider is created and registered
                    // only once, after which discovery is updated and a provider scan is posted.
                    if (router.isTransferEnabled()) {
                        if (router.transferProvider == null) {
                            ProviderCallback callback = new ProviderCallback(router, 1);
                            Context context = router.context;
                            router.transferProvider = new TransferRouteProvider(context, callback);
                            router.addProvider(router.transferProvider);
                            router.updateDiscoveryRequest();
                            ProviderWatcher watcher = router.providerWatcher;
                            watcher.handler.post(watcher.scanTask);
                        }
                        // Null old params count as transfer-to-local false, so going from null to
                        // true passes the current discovery request to the provider;
                        // requestChangePending ensures only one message is queued until the
                        // provider handles it.
                        if ((oldParams != null && oldParams.transferToLocalEnabled) != params.transferToLocalEnabled) {
                            RouteProvider provider = router.transferProvider;
                            provider.pendingRequest = router.discoveryRequest;
                            if (!provider.requestChangePending) {
                                provider.requestChangePending = true;
                                provider.handler.sendEmptyMessage(2);
                            }
                        }
                    } else {
                        // When transfer is disabled, an existing provider is unregistered and
                        // cleared, and a rescan is posted so the change takes effect.
                        TransferRouteProvider provider = router.transferProvider;
                        if (provider != null) {
                            router.removeProvider(provider);
                            router.transferProvider = null;
                            ProviderWatcher watcher = router.providerWatcher;
                            watcher.handler.post(watcher.scanTask);
                        }
                    }
                    // Router callbacks are told about the new params whether transfer was enabled
                    // or disabled.
                    router.callbackHandler.post(CallbackHandler.MSG_ROUTER_PARAMS_CHANGED, params);
                    logger.info("media transfer = %b, session transfer = %b, transfer to local = %b, in-app output switcher = %b",
                            manager.j, sessionTransfer, transferToLocal, inAppSwitcher);
                    // Enabling transfer to local installs a new transfer listener built from
                    // manager.i, which must be non-null.
                    if (transferToLocal) {
                        Object listenerState = com.google.android.gms.internal.cast.o_2.c;
                        r_2 castContext = manager.i;
                        Checks.checkNotNull(castContext);
                        com.google.android.gms.internal.cast.o_2 transferListener = new com.google.android.gms.internal.cast.o_2(castContext);
                        Router.checkCallingThread();
                        Router.getGlobalRouter().transferListener = transferListener;
                        g4_2.a(y0_2.CAST_TRANSFER_TO_LOCAL_ENABLED);
                    }
                }
            }
            return;
        }
        ((TaskTracker) this.extra).sources.remove((TaskSource) this.value);
    }

    @Override
    public final String toString() {
        // Only kind 12 is formatted, as SimpleName{fields}; for example, an extra of class Foo
        // with fields "x=1" and "y=null" gives "Foo{x=1, y=null}".
        if (this.kind != 12) {
            return super.toString();
        }
        StringBuilder stringBuilder = new StringBuilder(100);
        stringBuilder.append(this.extra.getClass().getSimpleName());
        stringBuilder.append('{');
        int size = ((List) this.value).size();
        int index = 0;
        while (index < size) {
            stringBuilder.append((String) ((List) this.value).get(index));
            // The separator goes only between entries, so an empty list gives "Foo{}".
            if (index < size - 1) {
                stringBuilder.append(", ");
            }
            ++index;
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        // The target loader receives the bitmap in its extra and is set as request.result before
        // complete() is called, so the completion sees both.
        BackendFactoryLoader target = (BackendFactoryLoader) this.value;
        target.extra = bitmap;
        ImageRequest request = (ImageRequest) this.extra;
        request.result = target;
        request.complete();
    }

    /**
     * Generic role; extra stays null.
     */
    public BackendFactoryLoader(int kind, Object object) {
        this.kind = kind;
        this.value = object;
    }

    public BackendFactoryLoader(OptionsHolder holder) {
        this.kind = 6;
        // A null holder leaves value null instead of throwing.
        this.value = holder == null ? null : holder.options;
    }

    /**
     * Helper for toString with kind 12: the object whose simple class name heads the output must
     * be non-null, and addField appends entries to the new list.
     */
    public BackendFactoryLoader(Object object) {
        this.kind = 12;
        Checks.checkNotNull(object);
        this.extra = object;
        this.value = new ArrayList<>();
    }

    /**
     * Kind 2 gets an empty String value and a new list, kind 3 gets a new HashMap in extra, and
     * any other kind leaves both fields null.
     */
    public BackendFactoryLoader(int kind) {
        this.kind = kind;
        if (kind != 2) {
            if (kind != 3) {
                return;
            }
            this.extra = new HashMap<>();
        } else {
            this.value = "";
            this.extra = new ArrayList<>();
        }
    }

    public BackendFactoryLoader(RegistrationKey key, RegistrationCall call) {
        this.kind = 10;
        this.extra = key;
        this.value = call;
    }

    public BackendFactoryLoader(android.support.v4.media.h_2 owner, AlertDialog alertDialog) {
        this.kind = 11;
        this.extra = owner;
        this.value = alertDialog;
    }

    /**
     * Puts first into extra and second into value, the reverse of the four-argument constructor
     * below.
     */
    public BackendFactoryLoader(Object first, Object second, int kind) {
        this.kind = kind;
        this.extra = first;
        this.value = second;
    }

    /**
     * variant is ignored; it only gives this constructor a distinct signature with the opposite
     * field order.
     */
    public BackendFactoryLoader(Object first, Object second, int kind, int variant) {
        this.kind = kind;
        this.value = first;
        this.extra = second;
    }

    public final void unregister() {
        ListenerRegistry registry = (ListenerRegistry) this.value;
        StateListener listener = (StateListener) this.extra;
        // The listener is removed while registry.lock is held.
        synchronized (registry.lock) {
            registry.listeners.remove(listener);
        }
    }

    public final void unsupported() {
        ((ApiConnection) ((android.support.v4.media.h_2) this.extra).t).getClass();
        throw null;
    }

    /**
     * Appends "name=text" to the field list, where String.valueOf turns a null object into "null";
     * the builder is sized exactly for the result, and a null name throws when its length is read.
     */
    public final void addField(Object object, String name) {
        List fields = (List) this.value;
        String text = String.valueOf(object);
        int length = text.length();
        fields.add(new StringBuilder(name.length() + 1 + length).append(name).append("=").append(text).toString());
    }

    /**
     * Kind 13 starts with an empty version-to-status cache and uses
     * DefaultAvailabilityChecker.INSTANCE for cache misses.
     */
    public BackendFactoryLoader() {
        DefaultAvailabilityChecker checker = DefaultAvailabilityChecker.INSTANCE;
        this.kind = 13;
        this.value = new SparseIntArray();
        this.extra = checker;
    }

    /**
     * In the cache, -1 means unknown, so a checker result of -1 is stored but checked again on the
     * next call.
     */
    public final int resolveStatusCode(Context context, BaseClient client) {
        Checks.checkNotNull(context);
        Checks.checkNotNull(client);
        int minVersion = client.getMinVersion();
        int status = ((SparseIntArray) this.value).get(minVersion, -1);
        if (status == -1) {
            // A higher version already known to be available means this one is too.
            status = 0;
            int index = 0;
            while (true) {
                if (index >= ((SparseIntArray) this.value).size()) {
                    status = -1;
                    break;
                }
                int key = ((SparseIntArray) this.value).keyAt(index);
                // For example, with the cache {12:0}, minVersion 10 resolves to 0 and caches 10
                // without calling the checker, while minVersion 14 finds no higher key and calls
                // the checker.
                if (key > minVersion && ((SparseIntArray) this.value).get(key) == 0) {
                    break;
                }
                ++index;
            }
            if (status == -1) {
                status = ((AvailabilityChecker) this.extra).check(context, minVersion);
            }
            ((SparseIntArray) this.value).put(minVersion, status);
            return status;
        }
        return status;
    }

    public final ErrorCodeConfig build() {
        // extra must already hold the map; it is then replaced by an unmodifiable view, and value
        // is passed on as the Integer for ErrorCodeConfig.
        Map errorCodes = (Map) this.extra;
        if (errorCodes == null) {
            throw new IllegalStateException("Property \"splitInstallErrorCodeByModule\" has not been set");
        }
        Map map = Collections.unmodifiableMap(errorCodes);
        if (map == null) {
            throw new NullPointerException("Null splitInstallErrorCodeByModule");
        }
        this.extra = map;
        return new ErrorCodeConfig((Integer) this.value, (Map) this.extra);
    }
}
