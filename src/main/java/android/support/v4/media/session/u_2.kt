/*
 * Gathers many unrelated helpers into one class whose behaviour depends on which constructor built
 * the instance. The constructor records a `kind` tag and stores the objects that instance works on
 * in `fieldS`, `fieldT` and `fieldU`. The same three fields mean different things for a media
 * session, a media controller, a styled-attribute reader, a view-model provider, a stream
 * extractor holder, a line reader, a native-library extraction callback and a provisioning queue.
 * Each method casts these fields to the types its matching constructor stored, so calling it on an
 * instance built by a different constructor fails with a cast or null error. Some roles also need
 * an order of calls, such as `initialize` before `consume`, or `prepareExtractor` before
 * `release`.
 */
package android.support.v4.media.session

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipDescription
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.Uri
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.q0
import androidx.lifecycle.u0_2
import androidx.lifecycle.y0_2

import com.google.android.gms.internal.cast.h3_2
import com.google.android.gms.internal.cast.v0_2
import com.google.android.gms.internal.cast.w0_2

import audio.SilenceProcessor
import audioprocessing.AudioStage
import audioprocessing.SpeedProcessor
import backend.BackendContext
import callbacks.ResultCallback
import castclient.CastClientImpl
import castclient.CastService
import castclient.RequestIds
import castclient.SessionChannel
import client.BaseClient
import clip.ClipContent
import collect.FrozenList
import collect.FrozenListBuilder
import common.SessionClient
import common.SharedUtil
import datasource.DataReader
import daylight.DaylightState
import drawable.DrawableManager
import drm.DrmSessionImpl
import drm.ProvisioningManager
import drm.RequestTask
import extractor.BufferedInput
import extractor.ExtractorFactory
import extractor.ExtractorSink
import extractor.ReadableInput
import extractor.SampleSink
import extractor.StreamExtractor
import extras.EmptyExtras
import extras.Extras
import extras.MutableExtras
import fontcallback.FontCallback
import format.TrackFormat
import format.TrackFormatBuilder
import functions.MultiFunction
import guard.Checks
import inputcontent.ContentInfoImpl
import iterate.IterableOps
import loading.LoadIds
import mediautil.ByteReader
import mediautil.TimeOffsetAdjuster
import remote.RemoteTask
import res.ResourceLookup
import routing.RouteDescriptor
import routing.SessionActiveListener
import scheduling.ScheduleConfig
import shared.Combiner
import shared.DeviceClient
import shared.LaunchRequest
import source.UnsupportedStreamException
import splitcompat.NativeLibraryCallback
import splitcompat.NativeLibraryEntry
import splitcompat.NativeLibraryExtractor
import splitcompat.SplitFile
import splitcompat.ZipFileCallback
import tasks.SuccessListener
import tasks.TaskSource
import transport.SendPriority
import ts.SectionReader
import ts.TrackIdSource
import typeface.TypefaceLoader
import unnamed.ExtrasKeys
import unnamed.Util

import java.io.BufferedReader
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.util.ArrayDeque
import java.util.Collections
import java.util.Locale
import java.util.Queue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipFile

import org.xmlpull.v1.XmlPullParserException

/**
 * Each interface override reads the three shared fields as they were filled by the constructor
 * that suits that interface, so an instance serves only the interfaces its constructor prepared it
 * for.
 */
open class u_2 : ContentInfoImpl, ClipContent, SectionReader, RemoteTask, SuccessListener, ZipFileCallback, NativeLibraryCallback {
    @JvmField
    var kind: Int = 0
    @JvmField
    var fieldS: Any? = null
    @JvmField
    var fieldT: Any? = null
    @JvmField
    var fieldU: Any? = null

    companion object {
        @JvmField
        var instance: u_2? = null
        @JvmField
        var defaultWidth: Int = 0

        /**
         * Returns a copy of `state` whose position has been moved forward to the current time. The
         * original object is returned unchanged when `state` is null, when `position` is -1, when
         * `state.g` is not 3, 4 or 5, or when the update time is not positive.
         */
        @JvmStatic
        fun withUpdatedPosition(state: PlaybackStateCompat?, metadata: MediaMetadataCompat?): PlaybackStateCompat? {
            var result = state
            if (state != null) {
                var duration = -1L
                val position = state.s
                if (position != -1L) {
                    val playbackState = state.g
                    if (playbackState == 3 || playbackState == 4 || playbackState == 5) {
                        val updateTime = state.y
                        if (updateTime > 0L) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            // Projects the position forward: speed times the milliseconds since
                            // the last update, plus the stored position. With speed 1.0, 2000 ms
                            // elapsed and position 5000, the result is 7000. With speed 2.0 it
                            // would be 9000.
                            val current = (state.u * (elapsedRealtime - updateTime)).toLong() + position
                            if (metadata != null) {
                                val metadataBundle = metadata.g
                                if (metadataBundle.containsKey("android.media.metadata.DURATION")) {
                                    // `duration` stays -1 unless the metadata carries a duration
                                    // key, and -1 disables the upper clamp below.
                                    duration = metadataBundle.getLong("android.media.metadata.DURATION", 0L)
                                }
                            }
                            // Clamps into range. With current 7000 and duration 6000 the result is
                            // 6000. A negative result, for example from a negative speed, becomes
                            // 0. With no known duration only the lower bound applies.
                            val clamped = if (duration >= 0L && current > duration) duration else if (current < 0L) 0L else current
                            // Custom actions are copied into a fresh list, so the new state does
                            // not share the old state's list object.
                            val list = ArrayList<Any?>()
                            val bufferedPosition = state.t
                            val actions = state.v
                            val errorCode = state.w
                            val errorMessage = state.x
                            val customActions = state.z
                            if (customActions != null) {
                                list.addAll(customActions)
                            }
                            val activeItemId = state.A
                            val extras = state.B
                            val currentState = state.g
                            val speed = state.u
                            // The new state records `elapsedRealtime` as its update time. A later
                            // call therefore extrapolates only from this moment and does not add
                            // the same elapsed time twice.
                            result = PlaybackStateCompat(currentState, clamped, bufferedPosition, speed, actions, errorCode, errorMessage, elapsedRealtime, list, activeItemId, extras)
                        }
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun obtainStyledAttributes(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): u_2 {
            // The returned wrapper holds a live TypedArray, so the caller must finish with
            // `recycleAttributes` and may not read attributes after that.
            return u_2(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }

        @JvmStatic
        fun setMediaController(activity: Activity, controller: u_2?) {
            // The controller is kept on the decor view's tag so it can be found again from the
            // activity. The platform controller is then built from the session token, or cleared
            // when `controller` is null.
            activity.window.decorView.setTag(2131362056, controller)
            val mediaController: MediaController?
            if (controller != null) {
                val token = controller.sessionToken().s
                // The token's `s` value is cast to the platform `MediaSession.Token`. Any other
                // type stored there throws ClassCastException here.
                mediaController = MediaController(activity, token as MediaSession.Token)
            } else {
                mediaController = null
            }
            activity.setMediaController(mediaController)
        }

        @JvmStatic
        fun unparcelWithClassLoader(bundle: Bundle?): Bundle? {
            if (bundle == null) {
                return null
            }
            setBundleClassLoader(bundle)
            return try {
                bundle.isEmpty()
                bundle
            } catch (e: BadParcelableException) {
                Log.e("MediaSessionCompat", "Could not unparcel the data.")
                null
            }
        }

        @JvmStatic
        fun setBundleClassLoader(bundle: Bundle?) {
            // A null bundle is ignored. Otherwise the bundle uses this class's loader for later
            // unparceling.
            bundle?.classLoader = u_2::class.java.classLoader
        }
    }

    /**
     * Only kind 21 creates the three maps that `putIndex` and `getCount` use. Every other kind
     * leaves the fields null.
     */
    constructor(kind: Int) {
        this.kind = kind
        if (kind == 21) {
            fieldS = HashMap<Any, Any>()
            fieldT = HashMap<Any, Any>()
            fieldU = HashMap<Any, Any>()
        }
    }

    /**
     * Media session role (kind 1). The context must be non-null and the tag non-empty, or
     * IllegalArgumentException is thrown before any lookup is done.
     */
    constructor(pendingIntent: PendingIntent?, componentName: ComponentName?, context: Context?, tag: String?) {
        kind = 1
        fieldU = ArrayList<Any?>()
        if (context == null) {
            throw IllegalArgumentException("context must not be null")
        }
        if (TextUtils.isEmpty(tag)) {
            throw IllegalArgumentException("tag must not be null or empty")
        }
        var intent = pendingIntent
        var name = componentName
        // Without an explicit receiver, the package's media-button receivers are queried. Exactly
        // one match is used. Zero or several matches leave `name` null: several log a warning, and
        // any null result logs that no unique receiver exists.
        if (name == null) {
            val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
            mediaButtonIntent.setPackage(context.packageName)
            val receivers = context.packageManager.queryBroadcastReceivers(mediaButtonIntent, 0)
            if (receivers.size == 1) {
                val activityInfo = receivers[0].activityInfo
                name = ComponentName(activityInfo.packageName, activityInfo.name)
            } else {
                if (receivers.size > 1) {
                    Log.w("MediaButtonReceiver",
                        "More than one BroadcastReceiver that handles android.intent.action.MEDIA_BUTTON was found, returning null.")
                }
                name = null
            }
            if (name == null) {
                Log.w("MediaSessionCompat",
                    "Couldn't find a unique registered media button receiver in the given context.")
            }
        }
        // A broadcast PendingIntent is built only when a receiver is known and the caller passed
        // none. On S and later the intent is explicitly marked mutable, because the platform
        // requires a mutability flag there.
        if (name != null && intent == null) {
            val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
            mediaButtonIntent.component = name
            intent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        }
        val sdk = Build.VERSION.SDK_INT
        // The session implementation is chosen by SDK level: Q, P, LOLLIPOP_MR1 and older each get
        // their own class.
        fieldS = if (sdk >= Build.VERSION_CODES.Q) f0_2(context, tag)
        else if (sdk >= Build.VERSION_CODES.P) d0_2(context, tag) else if (sdk >= Build.VERSION_CODES.LOLLIPOP_MR1) c0_2(context, tag) else b0_2(context, tag)
        // Callbacks are delivered on the calling thread's looper, or on the main looper if the
        // thread has none.
        val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        // This must follow the `fieldS` assignment, because `setCallbackWithHandler` casts
        // `fieldS`.
        setCallbackWithHandler(v_2(0, this), handler)
        (fieldS as z_2).s(intent)
        // Builds a controller for this session through the `(Context, u_2)` constructor, which
        // calls `this.sessionToken()`. That call reads `fieldS`, so the session implementation
        // must already exist at this point.
        fieldT = u_2(context, this)
        if (defaultWidth == 0) {
            defaultWidth = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0f, context.resources.displayMetrics) + 0.5f).toInt()
        }
    }

    /**
     * Convenience form that uses the tag "media-session" and leaves receiver discovery and intent
     * creation to the main session constructor.
     */
    constructor(context: Context) : this(context, "media-session", null, null)

    /**
     * Styled-attribute role (kind 4). The TypedArray answers the getters, and the context is used
     * to resolve referenced resources.
     */
    constructor(context: Context, typedArray: TypedArray) {
        kind = 4
        fieldS = context
        fieldT = typedArray
    }

    /**
     * Location role (kind 3). Only the LocationManager is read by the shown methods.
     */
    constructor(context: Context, locationManager: LocationManager) {
        kind = 3
        fieldU = DaylightState()
        fieldS = context
        fieldT = locationManager
    }

    constructor(context: Context, controller: u_2) : this(context, controller.sessionToken())

    /**
     * Controller role (kind 0). A null token throws. The token is kept in `fieldT` so
     * `sessionToken` can return it directly, and the implementation is chosen by whether the SDK
     * is at least Q.
     */
    constructor(context: Context, token: `MediaSessionCompat$Token`?) {
        kind = 0
        if (token == null) {
            throw IllegalArgumentException("sessionToken must not be null")
        }
        // Registered callbacks, used by `addCallback` and `removeCallback` to reject duplicates.
        // The set is wrapped for synchronized access.
        fieldU = Collections.synchronizedSet(HashSet<Any?>())
        fieldT = token
        fieldS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) m_2(context, token) else l_2(context, token)
    }

    constructor(context: Context, tag: String, name: ComponentName?, intent: PendingIntent?) : this(context, tag, name, intent, 0)

    constructor(context: Context, tag: String, name: ComponentName?, intent: PendingIntent?, flags: Int) : this(intent, name, context, tag)

    constructor(store: ViewModelStore, factory: y0_2?) : this(store, factory, 0)

    constructor(store: ViewModelStore, factory: y0_2?, flags: Int) : this(store, factory, EmptyExtras.instance)

    /**
     * View-model provider role (kind 6). The store caches instances, the factory creates missing
     * ones, and the default extras are copied into every creation request.
     */
    constructor(store: ViewModelStore, factory: y0_2?, defaultCreationExtras: Extras) {
        kind = 6
        fieldS = store
        fieldT = factory
        fieldU = defaultCreationExtras
    }

    /**
     * Uses the owner's default creation extras when it offers them, and empty extras otherwise.
     */
    constructor(owner: ViewModelStoreOwner, factory: q0?) : this(
        owner.viewModelStore, factory,
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else EmptyExtras.instance
    )

    /**
     * Lazy constructor loader role (kind 13). The flag records that looking up the class already
     * failed, so later calls skip the lookup.
     */
    constructor(supplier: MultiFunction) {
        kind = 13
        fieldS = supplier
        fieldT = AtomicBoolean(false)
    }

    /**
     * Generic form with a caller-chosen kind. Note the order: the first argument goes to `fieldU`,
     * the second to `fieldS` and the view to `fieldT`.
     */
    constructor(o1: Any?, o2: Any?, view: View?, i: Int) {
        kind = i
        fieldU = o1
        fieldS = o2
        fieldT = view
    }

    /**
     * Generic form with a caller-chosen kind. The arguments fill `fieldS`, `fieldT` and `fieldU`
     * in order, and each method then reads them with the types it expects.
     */
    constructor(o1: Any?, o2: Any?, o3: Any?, i: Int) {
        kind = i
        fieldS = o1
        fieldT = o2
        fieldU = o3
    }

    /**
     * Holds one track format for the MIME type. `initialize` publishes it and `consume` replaces
     * it whenever the offset changes.
     */
    constructor(mimeType: String?) {
        kind = 14
        val builder = Util.formatBuilderForMime(mimeType)
        fieldS = TrackFormat(builder)
    }

    /**
     * Route bundle role (kind 15). `id` is checked and stored before `name` is checked, so a null
     * name throws after the id has already been written.
     */
    constructor(id: String?, name: String?) {
        kind = 15
        val bundle = Bundle()
        fieldS = bundle
        if (id == null) {
            throw NullPointerException("id must not be null")
        }
        bundle.putString("id", id)
        if (name == null) {
            throw NullPointerException("name must not be null")
        }
        (fieldS as Bundle).putString("name", name)
    }

    constructor(namespace: String?, channel: SessionChannel?, callback: ResultCallback?) {
        kind = 22
        fieldU = namespace
        fieldS = channel
        fieldT = callback
    }

    /**
     * Line reader role (kind 11). Lines queued in `pushedBackLines` are returned before any new
     * line is read from `reader`.
     */
    constructor(pushedBackLines: ArrayDeque<*>?, reader: BufferedReader?) {
        kind = 11
        fieldT = pushedBackLines
        fieldS = reader
    }

    /**
     * Per-zip callback for native-library extraction (kind 28). Every library file it sees is
     * added to `extracted`.
     */
    constructor(extracted: HashSet<*>?, split: SplitFile?, file: ZipFile?) {
        kind = 28
        fieldU = extracted
        fieldS = split
        fieldT = file
    }

    /**
     * Request-id counter. Its start is a random value masked to 0..65535 and multiplied by 10000.
     * A masked value of 4660, for example, starts the counter at 46,600,000.
     */
    constructor(client: SessionClient?) {
        kind = 19
        fieldU = client
        fieldT = AtomicLong((RequestIds.random.nextLong() and 0xffffL) * 10000L)
    }

    /**
     * Outer extraction callback (kind 27). `processZip` uses it to create a kind 28 instance for
     * each zip.
     */
    constructor(extractor: NativeLibraryExtractor?, extracted: HashSet<*>?, split: SplitFile?) {
        kind = 27
        fieldT = extractor
        fieldU = extracted
        fieldS = split
    }

    /**
     * Extractor holder role (kind 12). `fieldT` stays null until `prepareExtractor` picks an
     * extractor.
     */
    constructor(factory: ExtractorFactory?) {
        kind = 12
        fieldS = factory
    }

    /**
     * Provisioning queue role (kind 10). `fieldU` holds the sessions waiting for provisioning, and
     * `fieldS` holds the session currently being provisioned, or null when none is.
     */
    constructor(manager: ProvisioningManager?) {
        kind = 10
        fieldT = manager
        fieldU = HashSet<Any?>()
    }

    constructor(stages: Array<AudioStage>) : this(stages, SilenceProcessor(), SpeedProcessor())

    constructor(stages: Array<AudioStage>, silenceProcessor: SilenceProcessor, speedProcessor: SpeedProcessor) {
        kind = 8
        // The chain has two more slots than the given stages, so the silence and speed processors
        // always come last. With 3 stages, indices 0-2 hold the stages, 3 the silence processor
        // and 4 the speed processor.
        val chain = arrayOfNulls<AudioStage>(stages.size + 2)
        fieldS = chain
        System.arraycopy(stages, 0, chain, 0, stages.size)
        fieldT = silenceProcessor
        fieldU = speedProcessor
        val all = fieldS as Array<AudioStage?>
        all[stages.size] = silenceProcessor
        all[stages.size + 1] = speedProcessor
    }

    /**
     * Always returns null, whatever the role.
     */
    final override fun getInputContentInfo(): Any? {
        return null
    }

    /**
     * Backend builder field. A null name throws at once instead of when `buildBackend` runs.
     */
    fun setBackendName(name: String?) {
        if (name == null) {
            throw NullPointerException("Null backendName")
        }
        fieldS = name
    }

    fun setCallbackWithHandler(callback: v_2?, handler: Handler?)
    {
        // A null callback clears both callback and handler. Otherwise a missing handler defaults
        // to `Handler()` on the current thread's looper.
        if (callback == null) {
            (fieldS as z_2).m(null, null)
        } else {
            (fieldS as z_2).m(callback, handler ?: Handler())
        }
    }

    fun setMetadata(compat: MediaMetadataCompat?) {
        (fieldS as z_2).r(compat)
    }

    fun setPriority(priority: SendPriority?) {
        if (priority == null) {
            throw NullPointerException("Null priority")
        }
        fieldU = priority
    }

    /**
     * Checks the queue before passing it on. A null item throws. A duplicate id is only logged
     * with an exception attached and is still kept: ids [1, 2, 1] log once for id 1. A null list
     * skips the checks and is passed on as null.
     */
    fun setQueue(list: List<`MediaSessionCompat$QueueItem`?>?) {

        if (list != null) {
            val idSet = HashSet<Long?>()
            for (item in list) {

                if (item == null) {
                    throw IllegalArgumentException("queue shouldn't have null items")
                }
                val id: Long = item.s
                if (idSet.contains(id)) {
                    Log.e("MediaSessionCompat", "Found duplicate queue id: $id", IllegalArgumentException("id of each queue item should be unique"))
                }
                idSet.add(id)
            }
        }
        (fieldS as z_2).g(list)
    }

    fun addCallback(callback: i_2?) {
        if (callback == null) {
            throw IllegalArgumentException("callback must not be null")
        }
        // A callback that is already registered only produces a warning. A new one is given a
        // handler for the current thread before it is handed to the implementation.
        if (!((fieldU as MutableSet<Any?>).add(callback)))
            Log.w("MediaControllerCompat", "the callback has already been registered")
        else {
            val handler = Handler()
            callback.e(handler)
            (fieldS as j_2).p(callback, handler)
        }

    }

    fun removeCallback(callback: i_2?) {
        if (callback == null) {
            throw IllegalArgumentException("callback must not be null")
        }
        // Removing a callback that was never registered warns and returns without touching the
        // implementation.
        if (!((fieldU as MutableSet<Any?>).remove(callback))) {
            Log.w("MediaControllerCompat", "the callback has never been registered")
            return
        }
        try {
            (fieldS as j_2).l(callback)
        }
        finally {
            // Runs in `finally`, so the callback loses its handler even when removal in the
            // implementation throws.
            callback.e(null)
        }
    }

    fun setFilters(list: List<IntentFilter?>?)
    {
        // A null list throws. Null entries are skipped, and an entry already present by equals is
        // not added twice. The list is created only when the first filter arrives, so
        // `putCallbackIntentFilters` omits filters entirely if none were ever added.
        if (list == null) {
            throw IllegalArgumentException("filters must not be null")
        }
        if (!(list.isEmpty())) {
            for (filter in list) {
                if (filter != null) {
                    if (fieldU == null) {
                        fieldU = ArrayList<Any?>()
                    }
                    if (!((fieldU as ArrayList<Any?>).contains(filter))) {
                        (fieldU as ArrayList<Any?>).add(filter)
                    }
                }
            }
        }
    }

    final override fun sharedPreferencesChanged(o1: Any?) {
        // Reads the three fields as stored by the generic `(o1, o2, o3, kind)` constructor:
        // `fieldS` as client, `fieldT` as key and `fieldU` as preferences.
        val client = fieldS as com.google.android.gms.internal.cast.z_2
        val key = fieldT as String
        val preferences = fieldU as SharedPreferences
        val bundle = o1 as Bundle
        val handler = client.a
        Checks.checkNotNull(handler)
        val listener = w0_2(preferences, client, bundle, key)
        // The listener's `c` is added to `client.c.f` before the Combiner is posted, so it is
        // already recorded when the posted work runs.
        client.c.f.add(listener.c)
        handler.post(Combiner(6, listener))
        val registrar = client.b
        // A callback is registered only when `client.b` exists, and only after
        // `Checks.checkMainThread()` passes.
        if (registrar != null) {
            val callback = v0_2(listener)
            com.google.android.gms.internal.cast.r_2.i.b("register callback = %s", callback)
            Checks.checkMainThread()
            registrar.b.add(callback)
        }
    }

    /**
     * Must run before `consume`. It keeps the adjuster, asks for a fresh id, opens one track of
     * type 5 on the output, and sends the stored format to that track.
     */
    final override fun initialize(adjuster: TimeOffsetAdjuster, output: ExtractorSink, idGenerator: TrackIdSource) {
        fieldT = adjuster
        idGenerator.generateNewId()
        idGenerator.checkInitialized()
        val sampleOutput = output.track(idGenerator.trackId, 5)
        fieldU = sampleOutput
        sampleOutput.format(fieldS as TrackFormat)
    }

    final override fun consume(data: ByteReader) {
        // Throws if `initialize` has not stored an adjuster yet.
        SharedUtil.checkNotNull(fieldT as TimeOffsetAdjuster?)
        val adjuster = fieldT as TimeOffsetAdjuster
        // Uses the last adjusted timestamp once known, else the first sample timestamp.
        val sampleTimeUs: Long = synchronized(adjuster) {
            val lastTimestampUs = adjuster.lastTimestampUs
            // TIME_UNSET is treated as "no value". Before any adjusted timestamp exists,
            // the first sample timestamp is used.
            if (lastTimestampUs != TimeOffsetAdjuster.TIME_UNSET) lastTimestampUs + adjuster.offsetUs else adjuster.firstSampleTimestampUs()
        }
        val offsetUs = (fieldT as TimeOffsetAdjuster).timestampOffsetUs()
        // A sample is dropped while either the sample time or the offset is still unset.
        if (sampleTimeUs != TimeOffsetAdjuster.TIME_UNSET && offsetUs != TimeOffsetAdjuster.TIME_UNSET) {
            val format = fieldS as TrackFormat
            // The format is rebuilt and resent only when the offset differs from the stored one.
            // The sink therefore always receives the new format before data that uses it.
            if (offsetUs != format.subsampleOffsetUs) {
                val builder = TrackFormatBuilder(format)
                builder.subsampleOffsetUs = offsetUs
                val updated = TrackFormat(builder)
                fieldS = updated
                (fieldU as SampleSink).format(updated)
            }
            // Each call writes one sample that covers all remaining bytes. With position 10 and
            // limit 110, that is 100 bytes.
            val size = data.limit - data.position
            (fieldU as SampleSink).sampleData(size, data)
            (fieldU as SampleSink).sampleMetadata(sampleTimeUs, 1, size, 0, null)
        }
    }

    final override fun getDescription(): ClipDescription {
        // Casts `fieldT` as a non-null type, so a null value throws instead of returning null.
        // `getUri` and `getContentUri` follow the same rule for `fieldU` and `fieldS`.
        return fieldT as ClipDescription
    }

    final override fun getUri(): Uri {
        return fieldU as Uri
    }

    final override fun getContentUri(): Uri {
        return fieldS as Uri
    }

    /**
     * Deliberately does nothing for this role.
     */
    final override fun requestPermission() {}

    final override fun execute(client: BaseClient, result: Any?) {
        val device = fieldS as DeviceClient
        val namespace = fieldT as String
        val request = fieldU as LaunchRequest
        val taskSource = result as TaskSource
        // Fails at once unless the device's connection state is 2, before anything is sent.
        Checks.checkState(device.connectionState == 2, "Not connected to device")
        val service = (client as CastClientImpl).getService() as CastService
        val parcel = service.obtainParcel()
        parcel.writeString(namespace)
        com.google.android.gms.internal.cast.s_2.c(parcel, request)
        // The one-way transaction, coded 13 and carrying the namespace and request, is sent before
        // the task is recorded.
        service.transactOneway(parcel, 13)
        // Under the device lock, any task still pending is failed with 2477 before the new task
        // takes its place, so at most one task is pending at a time.
        synchronized(device.lock) {
            if (device.pendingTask != null) {
                device.failPending(2477)
            }
            device.pendingTask = taskSource
        }
    }

    @Throws(IOException::class)
    final override fun processZip(file: ZipFile, names: HashSet<*>) {
        val extracted = fieldU as MutableSet<Any?>
        val extractor = fieldT as NativeLibraryExtractor
        val split = fieldS as SplitFile
        val found = HashSet<Any?>()
        extractor.forEachNativeLibrary(split, names, u_2(found, split, file))
        extracted.addAll(found)
    }

    @Throws(IOException::class)
    final override fun onNativeLibrary(entry: NativeLibraryEntry, file: File, exists: Boolean) {
        (fieldU as MutableSet<Any?>).add(file)
        if (!exists) {
            val split = fieldS as SplitFile
            val zipEntry = entry.zipEntry
            Log.i("SplitCompat",
                String.format("NativeLibraryExtractor: split '%s' has native library '%s' that does not exist; extracting from '%s!%s' to '%s'",
                    split.splitName, entry.libraryName, split.apkFile.absolutePath, zipEntry.name, file.absolutePath))
            val zipFile = fieldT as ZipFile
            val buffer = ByteArray(4096)
            // Any stale file at the target path is deleted first, so the copy starts from an empty
            // file.
            if (file.exists()) {
                file.delete()
            }
            zipFile.getInputStream(zipEntry).use { input ->
                FileOutputStream(file).use { output ->
                    file.setWritable(false, true)
                    file.setWritable(false, false)
                    while (true) {
                        val read = input.read(buffer)
                        // A read of zero or fewer bytes ends the copy. Data moves in chunks of
                        // 4096 bytes.
                        if (read <= 0) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                }
            }
        }
    }

    /**
     * Each getter below passes straight to the TypedArray, so the default is returned when the
     * attribute is absent. None may be called after `recycleAttributes`.
     */
    fun getBoolean(x: Int, z: Boolean): Boolean {
        return (fieldT as TypedArray).getBoolean(x, z)
    }

    fun getInt(x: Int, z: Int): Int {
        return (fieldT as TypedArray).getInt(x, z)
    }

    fun getDimensionPixelOffset(x: Int, z: Int): Int {
        return (fieldT as TypedArray).getDimensionPixelOffset(x, z)
    }

    fun getDimensionPixelSize(x: Int, z: Int): Int {
        return (fieldT as TypedArray).getDimensionPixelSize(x, z)
    }

    fun getResourceId(x: Int, z: Int): Int {
        return (fieldT as TypedArray).getResourceId(x, z)
    }

    fun getString(x: Int): String? {
        return (fieldT as TypedArray).getString(x)
    }

    fun getText(x: Int): CharSequence? {
        return (fieldT as TypedArray).getText(x)
    }

    fun hasValue(x: Int): Boolean {
        return (fieldT as TypedArray).hasValue(x)
    }

    /**
     * Releases the TypedArray. This instance must not be read again afterwards.
     */
    fun recycleAttributes() {
        (fieldT as TypedArray).recycle()
    }

    /**
     * A resource reference is resolved through ResourceLookup first. The TypedArray's own value is
     * used when there is no resource id, as with an inline color whose id is 0, or when the lookup
     * returns null.
     */
    fun getColorStateList(i: Int): ColorStateList? {
        if ((fieldT as TypedArray).hasValue(i)) {
            val resourceId: Int = (fieldT as TypedArray).getResourceId(i, 0)
            if (resourceId != 0) {
                val colorStateList: ColorStateList? = ResourceLookup.getColorStateList(fieldS as Context, resourceId)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
        }
        return (fieldT as TypedArray).getColorStateList(i)
    }

    /**
     * Unlike `getColorStateList`, a non-zero resource id returns the ResourceLookup result even
     * when it is null, with no fallback to the TypedArray.
     */
    fun getDrawable(i: Int): Drawable? {
        if ((fieldT as TypedArray).hasValue(i)) {
            val resourceId: Int = (fieldT as TypedArray).getResourceId(i, 0)
            if (resourceId != 0) {
                return ResourceLookup.getDrawable(fieldS as Context, resourceId)
            }
        }
        return (fieldT as TypedArray).getDrawable(i)
    }

    /**
     * Only resource references are resolved, through the shared DrawableManager while holding its
     * lock. Inline values and missing attributes return null.
     */
    fun getCachedDrawable(i: Int): Drawable? {
        if ((fieldT as TypedArray).hasValue(i)) {
            val resourceId: Int = (fieldT as TypedArray).getResourceId(i, 0)
            if (resourceId != 0) {
                val manager = DrawableManager.get()
                val context: Context = fieldS as Context
                synchronized(manager) {
                    return manager.resourceManager.getDrawable(context, resourceId, true)
                }
            }
        }
        return null
    }

    fun getLastKnownLocation(provider: String): Location? {
        try
        {
            // Returns null for a disabled provider. Any exception, such as a SecurityException
            // when location permission is missing, is logged and also turns into null.
            return if ((fieldT as LocationManager).isProviderEnabled(provider)) (fieldT as LocationManager).getLastKnownLocation(provider) else null
        }
        catch (e: Exception)
        {
            Log.d("TwilightManager", "Failed to get last known location", e)
            return null
        }

    }

    /**
     * Reports the position of the input stored by `prepareExtractor`, or -1 before the first call
     * and after `release`.
     */
    fun getPages(): Long {
        val input = fieldU as ReadableInput?
        return if (input != null) input.getPosition() else -1L
    }

    fun getAllFieldValues(): Any? {
        try {
            // `fieldT` is the Field, `fieldS` the object that owns it and `fieldU` the expected
            // type. A value of the wrong type fails the cast and is rethrown with the same wrapped
            // message as an access error.
            val field: Field = fieldT as Field
            return (fieldU as Class<*>).cast(field.get(fieldS))
        } catch (e: Exception) {
            throw androidx.fragment.app.f0_2(String.format("Failed to get value of field %s of type %s on object of type %s",
                (fieldT as Field).name, fieldS!!.javaClass.name, (fieldU as Class<*>).name)
                , e)
        }
    }

    fun setFieldValue(o1: Any?) {
        try {
            (fieldT as Field).set(fieldS, o1)
        } catch (e: Exception) {
            throw androidx.fragment.app.f0_2(
                String.format(
                    "Failed to set value of field %s of type %s on object of type %s",
                    (fieldT as Field).name, fieldS!!.javaClass.name, (fieldU as Class<*>).name
                ), e
            )
        }

    }

    fun getCount(key: String?): Int {
        // A key that was never indexed yields 0 instead of null.
        return (fieldU as Map<String?, Int?>)[key] ?: 0
    }

    /**
     * Keeps three maps in step: forward `s` to `s2`, reverse `s2` to `s`, and `s` to `i`. After
     * `putIndex(3, "a", "b")`, "a" maps to "b", "b" maps to "a", and `getCount("a")` returns 3.
     */
    fun putIndex(i: Int, s: String?, s2: String?) {
        (fieldS as MutableMap<String?, String?>)[s] = s2
        (fieldT as MutableMap<String?, String?>)[s2] = s
        (fieldU as MutableMap<String?, Int>)[s] = i
    }

    fun putCallbackIntentFilters(): RouteDescriptor {
        val bundle: Bundle = fieldS as Bundle
        // Filters are added under "controlFilters" only if `setFilters` ever stored one. Member
        // ids in `fieldT` are added under "groupMemberIds" only when present.
        val filters = fieldU
        if (filters != null) {
            bundle.putParcelableArrayList("controlFilters", filters as ArrayList<out Parcelable>)
        }
        val memberIds = fieldT
        if (memberIds != null) {
            bundle.putStringArrayList("groupMemberIds", memberIds as ArrayList<String>)
        }
        return RouteDescriptor(bundle)
    }

    fun buildDelta(): ScheduleConfig {
        // Collects the names of missing properties. With `fieldS` and `fieldU` null, the message
        // reads "Missing required properties: delta flags". When nothing is missing, all three
        // values are cast into the config.
        var str: String = if (fieldS == null) " delta" else ""
        if (fieldT == null) {
            str = str + " maxAllowedDelay"
        }
        if (fieldU == null) {
            str = Util.concat(str, " flags")
        }
        if (str.isEmpty()) {
            return ScheduleConfig(fieldS as Long, fieldT as Long, fieldU as Set<*>)
        }
        throw IllegalStateException("Missing required properties:$str")
    }

    fun buildBackend(): BackendContext {
        // Only the name and priority are required. `fieldT` may stay null and is passed through as
        // is.
        var str: String = if (fieldS == null) " backendName" else ""
        if (fieldU == null) {
            str = str + " priority"
        }
        if (str.isEmpty()) {
            return BackendContext(fieldS as String, fieldT as ByteArray?, fieldU as SendPriority)
        }
        throw IllegalStateException("Missing required properties:$str")
    }

    /**
     * `fieldS` holds literal pieces, `fieldT` type codes and `fieldU` format strings aligned with
     * the codes. Code 1 inserts `sum` as is, codes 2, 3 and 4 format `j`, `i` and `y` with
     * Locale.US, and any other code inserts nothing. With pieces ["a/", "/b"], codes [3] and
     * formats ["%05d"], i = 42 gives "a/00042/b".
     */
    fun formatTemplate(i: Int, j: Long, y: Long, sum: String): String {
        val sb = StringBuilder()
        for (i2 in 0 until (fieldT as List<Int>).size) {
            sb.append((fieldS as List<String>)[i2])
            if ((fieldT as List<Int>)[i2] == 1) {
                sb.append(sum)
            } else if ((fieldT as List<Int>)[i2] == 2) {
                sb.append(String.format(Locale.US, (fieldU as List<String>)[i2], java.lang.Long.valueOf(j)))
            } else if ((fieldT as List<Int>)[i2] == 3) {
                sb.append(String.format(Locale.US, (fieldU as List<String>)[i2], Integer.valueOf(i)))
            } else if ((fieldT as List<Int>)[i2] == 4) {
                sb.append(String.format(Locale.US, (fieldU as List<String>)[i2], java.lang.Long.valueOf(y)))
            }
        }
        // The trailing piece sits at index `codes.size`, so `fieldS` must hold one more entry than
        // `fieldT` or this throws IndexOutOfBoundsException.
        sb.append((fieldS as List<String>)[(fieldT as List<Int>).size])
        return "" + sb
    }

    fun getViewModel(c: Class<*>): ViewModel {
        // Local and anonymous classes have no canonical name, so they cannot form the default key
        // and are rejected.
        val canonicalName = c.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return getViewModel(c, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    fun getViewModel(c: Class<*>, key: String): ViewModel {
        val store = fieldS as ViewModelStore
        val viewModel = store.a[key] as ViewModel?
        if (c.isInstance(viewModel)) {
            val factory = fieldT as y0_2?
            val savedStateFactory: u0_2? = if (factory is u0_2) factory else null
            if (savedStateFactory != null) {
                val lifecycle = savedStateFactory.d
                if (lifecycle != null) {
                    val registry = savedStateFactory.e
                    h3_2.c(viewModel!!, registry!!, lifecycle)
                }
            }
            return viewModel as ViewModel
        }
        // The default extras are copied and given the key, so the factory sees which key the
        // instance will be stored under.
        val extras = MutableExtras(fieldU as Extras)
        extras.map.put(ExtrasKeys.viewModelKey, key)
        val created: ViewModel = try {
            (fieldT as y0_2).b(c, extras)
        } catch (e: AbstractMethodError) {
            (fieldT as y0_2).a(c)
        }
        val updatedStore = fieldS as ViewModelStore
        // The new instance replaces whatever was stored under the key, including an instance of
        // another class. The replaced instance then has `b()` called.
        val previous = updatedStore.a.put(key, created) as ViewModel?
        if (previous != null) {
            previous.b()
        }
        return created
    }

    /**
     * Resolves a font attribute. A zero resource id and a restricted context both return null
     * without calling the callback. All other failures call `notifyFailure` and return null, and a
     * successful load calls `notifySuccess`.
     */
    fun resolveFont(i: Int, i2: Int, callback: FontCallback): Typeface? {
        val resourceId = (fieldT as TypedArray).getResourceId(i, 0)
        val typeface: Typeface? = null
        if (resourceId == 0) {
            return null
        }
        // A single TypedValue is created once and reused by later calls through `fieldU`.
        if (fieldU == null) {
            fieldU = TypedValue()
        }
        val context: Context = fieldS as Context
        val typedValue: TypedValue = fieldU as TypedValue
        if (!context.isRestricted) {
            val resources: Resources = context.resources
            resources.getValue(resourceId, typedValue, true)
            val string = typedValue.string
            // A resource whose value is not a string, and so is not a file path, throws
            // NotFoundException instead of reporting through the callback.
            if (string == null) {
                throw Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" ("
                        + Integer.toHexString(resourceId) + ") is not a Font: " + typedValue)
            }
            val path: String = string.toString()
            // Only paths under "res/" are loaded. Any other path falls through to `notifyFailure`.
            if (path.startsWith("res/")) {
                val assetCookie = typedValue.assetCookie
                val cache = TypefaceLoader.typefaceCache
                // A cached typeface for the same resources, id, path, cookie and style is returned
                // at once with a success callback.
                var loaded = cache.get(TypefaceLoader.createCacheKey(resources, resourceId, path, assetCookie, i2)) as Typeface?
                if (loaded != null) {
                    callback.notifySuccess(loaded)
                    return loaded
                }
                var message = "Failed to read xml resource "
                var error: Exception? = null
                try {
                    // An ".xml" path is parsed as a font family and handed to `createFromFamily`,
                    // which takes care of the callback. A missing font-family tag reports failure.
                    if (path.lowercase(Locale.getDefault()).endsWith(".xml")) {
                        val familyEntry = SharedUtil.parseFontFamily(resources.getXml(resourceId), resources)
                        if (familyEntry == null) {
                            Log.e("ResourcesCompat", "Failed to find font-family tag")
                            callback.notifyFailure()
                            return typeface
                        }
                        return TypefaceLoader.createFromFamily(context, familyEntry, resources, resourceId, path, typedValue.assetCookie, i2, callback)
                    }
                    val fileAssetCookie = typedValue.assetCookie
                    loaded = TypefaceLoader.impl.createFromFile(context, resources, resourceId, path, i2)
                    if (loaded != null) {
                        // Only successful loads are cached, so a failed file load is tried again
                        // on the next call.
                        cache.put(TypefaceLoader.createCacheKey(resources, resourceId, path, fileAssetCookie, i2), loaded)
                    }
                    if (loaded != null) {
                        callback.notifySuccess(loaded)
                        return loaded
                    }
                    callback.notifyFailure()
                    return loaded
                } catch (e: XmlPullParserException) {
                    // Parse errors and I/O errors get different log prefixes, then both reach the
                    // failure callback below.
                    error = e
                    message = "Failed to parse xml resource "
                } catch (e: IOException) {
                    error = e
                }
                Log.e("ResourcesCompat", message + path, error)
            }
            callback.notifyFailure()
        }
        return typeface
    }

    @Throws(IOException::class)
    fun prepareExtractor(reader: DataReader, uri: Uri, headers: Map<String, List<String>>, position: Long, length: Long, output: ExtractorSink) {
        // The input is replaced on every call, even when an extractor was already chosen.
        val input = BufferedInput(reader, position, length)
        fieldU = input
        // The extractor is chosen only once. Later calls keep it and only swap the input.
        if (fieldT != null) {
            return
        }
        val extractors = (fieldS as ExtractorFactory).createExtractors(uri, headers)
        h3_2.n(extractors.size, "expectedSize")
        val sniffFailures = FrozenListBuilder(extractors.size)
        // A single candidate is used without sniffing. With several, each one sniffs in turn until
        // one accepts the stream.
        if (extractors.size != 1) {
            // Sniff each extractor in turn until one accepts the stream.
            for (extractor in extractors) {
                try {
                    if (extractor.sniff(input)) {
                        fieldT = extractor
                        break
                    }
                    // Failure details from each rejecting extractor are gathered for the exception
                    // thrown when none accepts.
                    sniffFailures.addAll(extractor.sniffFailureDetails())
                } catch (e: EOFException) {
                    // Not enough data for this extractor; the next one is tried.
                } finally {
                    // After each attempt, the read position must still equal the start unless an
                    // extractor was chosen, and the peek position is reset so the next extractor
                    // sniffs from the start.
                    SharedUtil.checkState(fieldT != null || input.position == position)
                    input.peekPosition = 0
                }
            }
            if (fieldT == null) {
                val joiner = Combiner(", ")
                val all = FrozenList.ofArray(extractors)
                // The message lists every candidate extractor, transformed by `MultiFunction(4)`
                // and joined with ", ".
                val message = ("None of the available extractors (" + joiner.join(IterableOps.transform(MultiFunction(4), all))
                        + ") could read the stream.")
                throw UnsupportedStreamException(message, sniffFailures.build())
            }
        } else {
            fieldT = extractors[0]
        }
        (fieldT as StreamExtractor).attachOutput(output)
    }

    fun createExtractor(vararg args: Any?): StreamExtractor? {
        // The lookup state is checked and updated under the flag's lock. After a
        // ClassNotFoundException the flag stays set, so later calls skip the lookup and use
        // `fieldU`.
        val constructor: Constructor<*>? = synchronized(fieldT as AtomicBoolean) {
            if ((fieldT as AtomicBoolean).get()) {
                fieldU as Constructor<*>?
            } else {
                try {
                    (fieldS as MultiFunction).getConstructor()
                } catch (e: ClassNotFoundException) {
                    (fieldT as AtomicBoolean).set(true)
                    fieldU as Constructor<*>?
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
        }
        // A missing constructor yields null instead of an exception.
        if (constructor == null) {
            return null
        }
        try {
            // Failures of the constructor itself are wrapped in IllegalStateException. Failures of
            // the lookup above are wrapped in RuntimeException.
            return constructor.newInstance(*args) as StreamExtractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    @Throws(IOException::class)
    fun readLineState(): Boolean {
        // A line already buffered in `fieldU` counts as available and is not read again.
        if (fieldU != null) {
            return true
        }
        // Pushed-back lines are served before anything is read from the reader.
        if (!(fieldT as Queue<*>).isEmpty()) {
            val pushedBack = (fieldT as Queue<*>).poll() as String
            fieldU = pushedBack
            return true
        }
        var trimmed: String
        do {
            val raw = (fieldS as BufferedReader).readLine()
            fieldU = raw
            if (raw == null) {
                return false
            }
            // Characters at or below space are trimmed, and blank lines are skipped. For the lines
            // "", "  ", " abc ", the buffered line becomes "abc". At end of stream `fieldU` is
            // null and the result is false.
            trimmed = raw.trim { it <= ' ' }
            fieldU = trimmed
        } while (trimmed.isEmpty())
        return true
    }

    @Throws(IOException::class)
    fun readLineOrThrow(): String {
        // Throws NoSuchElementException when no line remains. Clearing the buffer afterwards makes
        // the next call move on to a new line.
        if (!(readLineState())) {
            throw NoSuchElementException()
        }
        val line = fieldU as String
        fieldU = null
        return line
    }

    fun stopAllCallbacks(e1: Exception, z1: Boolean) {
        // Clears the session being provisioned. The waiting set is copied before it is cleared, so
        // each session is notified from the copy even if `onError` touches the set again. The `z1`
        // flag picks error code 1 or 3.
        fieldS = null
        val sessions = FrozenList.copyOf(fieldU as Set<*>)
        (fieldU as MutableSet<*>).clear()
        val iterator = sessions.listIterator(0)
        while (iterator.hasNext()) {
            val session = iterator.next() as DrmSessionImpl
            session.onError(e1, if (z1) 1 else 3)
        }
    }

    fun isSessionActive(): Boolean {
        return (fieldS as z_2).a()
    }

    fun sessionToken(): `MediaSessionCompat$Token` {
        // A controller returns the token it was built with. Every other kind asks the
        // implementation in `fieldS`, which exists only for sessions.
        return when (kind) {
            0 -> fieldT as `MediaSessionCompat$Token`
            else -> (fieldS as z_2).j()
        }

    }

    fun registerSession(session: DrmSessionImpl) {
        (fieldU as MutableSet<Any?>).add(session)
        if (fieldS != null) {
            return
        }
        fieldS = session
        val request = session.mediaDrm.getProvisionRequest()
        session.currentProvisionRequest = request
        val handler = session.handler
        // The provisioning request goes to the session's handler as message 1, with a new load id
        // and the current elapsed time.
        handler.obtainMessage(1, RequestTask(LoadIds.newId(), true, SystemClock.elapsedRealtime(), request)).sendToTarget()
    }

    fun setActive(z1: Boolean) {
        (fieldS as z_2).h(z1)
        // `fieldU` is the listener list created by the media session constructor.
        val iterator = (fieldU as ArrayList<*>).iterator()
        if (iterator.hasNext()) {
            (iterator.next() as SessionActiveListener).javaClass
            throw NullPointerException()
        }
    }

    fun release() {
        // A session releases its implementation. Other kinds treat `fieldT` as an extractor: it is
        // released and cleared, so a later `prepareExtractor` chooses one again. The input is
        // dropped too, so `getPages` returns -1.
        when (kind) {
            1 -> (fieldS as z_2).release()
            else -> {
                val extractor = fieldT as StreamExtractor?
                if (extractor != null) {
                    extractor.release()
                    fieldT = null
                }
                fieldU = null
            }
        }
    }

}
