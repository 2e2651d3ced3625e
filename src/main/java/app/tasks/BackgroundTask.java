/*
 * Runs one of many small deferred jobs on whatever thread executes it. The job is chosen by the
 * integer kind and works on the shared target object, cast to the type that job expects. Kinds 0
 * through 26 each have their own branch, and any other value falls to the default branch, which
 * treats the target as a PlayerTimer and pushes playback progress. The list auto-scroller and the
 * playback controls branches repost the same instance, so one object can run repeatedly as a loop
 * driven by animation frames or handler delays. The file transfer, preference clearing and pending
 * request jobs live in private helpers that read the target themselves, and kind and target must
 * agree or the cast throws ClassCastException.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceGroup;

import com.cicada.player.utils.Logger;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.internal.cast.d1_2;
import com.google.android.gms.internal.cast.g4_2;
import com.google.android.gms.internal.cast.h1_2;
import com.google.android.gms.internal.cast.o1_2;
import com.google.android.gms.internal.cast.t4_2;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;

import async.PendingResult;
import audio.AudioPlayer;
import bridge.PlayerChannel;
import castui.UiController;
import cleanup.StorageListener;
import common.LazyProvider;
import common.TaggedLogger;
import completion.ExecutorListener;
import drawables.UpdatingDrawable;
import handlers.CommandHandler;
import jobs.JobQueue;
import media.EncoderSession;
import media.MediaEncoder;
import menu.PanelMenu;
import monitor.CpuMonitor;
import output.TopLineHandler;
import packs.DispatchCallback;
import packs.LogTags;
import packs.PackLocation;
import packs.PackService;
import packs.PackStorage;
import packs.PackSync;
import playback.Player;
import playerui.ControlsView;
import receivers.ReceiverManager;
import scroll.ListAutoScroller;
import scroll.ScrollAnimator;
import sinks.FileSink;
import splitcompat.SplitLoader;
import timers.PlayerTimer;
import tracking.PendingRequest;
import transfer.DataSource;
import transfer.FileTransfer;
import widgets.OverflowPresenter;
import widgets.StatefulView;

/**
 * Holds no state besides kind and target; every piece of mutable state a job touches lives on the
 * target.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run; it is public and not final, so it can be changed after
     * construction and the next run follows the new value.
     */
    public int kind;
    /**
     * Cast to a different type per kind; an object of the wrong type only fails when run reaches
     * the cast.
     */
    public final Object target;

    public BackgroundTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Shorthand for kind 14, the resumable copy performed by transferData.
     */
    public BackgroundTask(FileTransfer transfer) {
        this(14, transfer);
    }


    /**
     * Copies from the transfer's source to its sink in 8 KB chunks, resuming at the sink's current
     * size: with 4096 bytes already in the sink, the source is seeked to 4096, and after one full
     * read position becomes 12288. Cancellation, thread interruption and failures all end the
     * loop, and the finally block closes the transfer and reports the last position either way.
     */
    private void transferData() {
        FileTransfer transfer = (FileTransfer) target;

        // Stays -1 when the source fails before its length is known, so the final progress report
        // still has a value to pass.
        long length = -1;
        long position = 0;
        try {
            // Reading the sink size first is what makes a restarted transfer append instead of
            // starting over.
            position = ((FileSink) transfer.sink).size();
            DataSource source = (DataSource) transfer.source;

            source.seek(position);
            length = ((DataSource) transfer.source).length();
            byte[] buffer = new byte[8192];
            while (true) {
                int read = ((DataSource) transfer.source).read(buffer);
                // `read` is -1 when the end of the stream has been reached,
                // the number of bytes read otherwise.
                if (read != -1) {
                    // Checking cancellation under the same lock as the write means a cancel takes
                    // effect before the next chunk, and a chunk read after cancellation is dropped
                    // without being written or counted.
                    synchronized (transfer.lock) {
                        if (Thread.currentThread().isInterrupted() || transfer.cancelled) {
                            break;
                        }
                        ((FileSink) transfer.sink).write(read, buffer);
                    }
                    // Position is advanced outside the lock, after the write returned, so it only
                    // counts bytes handed to the sink.
                    position += read;
                    transfer.reportProgress(position, length);
                } else {
                    // End of stream: the transfer is finished and progress set to 100 before
                    // leaving; the finally block then reports the final position once more.
                    transfer.finish();
                    transfer.progress = 100;
                    transfer.publishProgress(100);
                    break;
                }
            }
        } catch (Throwable error) {
            // Any Throwable, including errors, is counted and logged instead of propagating to the
            // executing thread.
            transfer.failures.incrementAndGet();
            FileTransfer.logFailure(error);
        } finally {
            // Runs on success, cancellation and failure alike, so the transfer is closed and
            // listeners see the final position in every case.
            transfer.close();
            transfer.reportProgress(position, length);
        }
    }

    private void clearPreferences() {
        // The lock is this task instance, so it only excludes other code synchronizing on the same
        // BackgroundTask.
        synchronized (this) {
            ((PreferenceGroup) target).D.clear();
        }
    }

    private void cancelTimer() {
        PendingRequest request = (PendingRequest) target;
        // The class-level lock keeps the check and the finish call atomic against other code using
        // PendingRequest.LOCK; a requestId of -1 means there is nothing to finish.
        synchronized (PendingRequest.LOCK) {
            if (request.requestId != -1) {
                request.finish(15);
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts target to the type its job needs; the kind and target must have been
        // paired accordingly.
        switch (this.kind) {
            case 0: {
                // Rebuilds the panel menu from the window callback.
                PanelMenuHost host = (PanelMenuHost) this.target;
                Window.Callback callback = host.windowCallback;
                Menu menu = host.getPanelMenu();
                PanelMenu panelMenu;
                if (menu instanceof PanelMenu) {
                    panelMenu = (PanelMenu) menu;
                } else {
                    panelMenu = null;
                }

                // When the menu is a PanelMenu, updates are suspended so the clear and repopulate
                // happen as one change rather than many.
                if (panelMenu != null) {
                    panelMenu.suspendUpdates();
                }

                try {
                    menu.clear();
                    // If the callback declines to create or prepare the panel, the menu is cleared
                    // again so no partly built contents remain; short-circuit evaluation skips
                    // onPreparePanel when creation already returned false.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    // Resuming in finally keeps the menu from staying suspended if a callback
                    // throws.
                    if (panelMenu != null) {
                        panelMenu.resumeUpdates();
                    }
                }
                break;
            }
            case 1: {
                UpdatingDrawable drawable = (UpdatingDrawable) this.target;
                // Applying the update before invalidateSelf ensures the redraw sees the new state.
                drawable.applyUpdate(true);
                drawable.invalidateSelf();
                break;
            }
            case 2: {
                StatefulView view = (StatefulView) this.target;
                // Clearing the deferred state before drawableStateChanged lets the view recompute
                // its drawable state from scratch.
                view.deferredState = null;
                view.drawableStateChanged();
                break;
            }
            case 3: {
                Toolbar toolbar = (Toolbar) this.target;
                ActionMenuView actionMenuView = toolbar.g_3;
                // Nothing happens unless both the action menu view and its presenter exist.
                if (actionMenuView != null) {
                    OverflowPresenter presenter = actionMenuView.K;
                    if (presenter != null) {
                        presenter.showOverflow();
                    }
                }
                break;
            }
            case 4: {
                ListAutoScroller scroller = (ListAutoScroller) this.target;
                // One animation-frame step of list auto-scrolling; the task reposts itself each
                // frame until scrolling finishes or shouldScroll returns false, which clears
                // running and stops the loop.
                if (scroller.running) {
                    ScrollAnimator animator = scroller.animator;
                    // The first frame after a start resets the animator timing so elapsed time is
                    // measured from now; a stopTime of -1 marks that no stop has been requested.
                    if (scroller.needsReset) {
                        scroller.needsReset = false;
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        animator.startTime = now;
                        animator.stopTime = -1L;
                        animator.lastTime = now;
                        animator.stopValue = 0.5F;
                    }

                    // Scrolling counts as finished only once a stop has been requested and its
                    // ramp-down duration has also elapsed.
                    boolean finished = animator.stopTime > 0L
                            && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.rampDownDuration;
                    if (!finished && scroller.shouldScroll()) {
                        // needsCancel is cleared first, so the cancel event is sent at most once
                        // per request.
                        if (scroller.needsCancel) {
                            scroller.needsCancel = false;
                            long uptime = SystemClock.uptimeMillis();
                            // ACTION_CANCEL is sent once so the target view abandons its current
                            // touch gesture before scrolling starts.
                            MotionEvent cancel = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                            scroller.targetView.onTouchEvent(cancel);
                            cancel.recycle();
                        }

                        // A lastTime of 0 means the animator was never started, which would make
                        // the elapsed time meaningless.
                        if (animator.lastTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }

                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float value = animator.valueAt(now);
                        long elapsed = now - animator.lastTime;
                        animator.lastTime = now;
                        // The factor 4v - 4v² equals 4v(1 - v): for value 0.5 it is 1, so 16 ms
                        // elapsed at velocity 2 gives a delta of 32 pixels; the product is
                        // truncated to int, so very small steps round to zero.
                        int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * animator.velocity);
                        scroller.listView.scrollListBy(delta);
                        View targetView = scroller.targetView;
                        // Reposting this same instance keeps kind 4 and the same scroller for the
                        // next frame.
                        targetView.postOnAnimation(this);
                    } else {
                        scroller.running = false;
                    }
                }
                break;
            }
            case 5: {
                MediaCodec codec = ((EncoderSession) this.target).encoder.codec;
                // Without a codec there is nothing to signal, so the call is skipped.
                if (codec != null) {
                    codec.signalEndOfInputStream();
                }
                break;
            }
            case 6:
                try {
                    ((MediaEncoder) this.target).stop();
                } catch (Exception e) {
                    // Failures while stopping are ignored.
                }
                break;
            case 7: {
                androidx.lifecycle.b0_2 holder = (androidx.lifecycle.b0_2) this.target;
                Object pending;
                // The pending value is read and replaced while holding holder.a, and the old value
                // is passed on only after the lock is released.
                synchronized (holder.a) {
                    pending = holder.f;
                    holder.f = androidx.lifecycle.b0_2.j;
                }

                holder.d(pending);
                break;
            }
            case 8:
                ((JobQueue) this.target).drain();
                break;
            case 9:
                clearPreferences();
                break;
            case 10: {
                // Starts a CPU sampling command; the SDK level picks both the command line and the
                // handler that reads its output.
                CpuMonitor cpuMonitor = (CpuMonitor) this.target;
                // Above Android 7.1 (API 25), top is limited to this process id with the %CPU
                // column; older releases run plain top with a CommandHandler instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    CpuMonitor.runCommand("top -p " + android.os.Process.myPid() + " -o %CPU", new TopLineHandler(cpuMonitor));
                } else {
                    CpuMonitor.runCommand("top", new CommandHandler(9, cpuMonitor));
                }
                break;
            }
            case 11:
                ((com.aliyun.utils.e_2) this.target).runInBackground();
                break;
            case 12: {
                com.aliyun.utils.g_2 usageMonitor = (com.aliyun.utils.g_2) this.target;
                // Same split on SDK level as kind 10, with a different target and callbacks.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    com.aliyun.utils.g_2.a("top -p " + android.os.Process.myPid() + " -o %CPU", new DispatchCallback(27, usageMonitor));
                } else {
                    com.aliyun.utils.g_2.a("top", new CommandHandler(10, usageMonitor));
                }
                break;
            }
            case 13: {
                com.aliyun.utils.h_2 client = (com.aliyun.utils.h_2) this.target;
                // Only HttpsURLConnection or HttpURLConnection values are disconnected;
                // HttpsURLConnection is tested first because it is a subclass, and any other value
                // returns early.
                try {
                    if (client.a instanceof HttpsURLConnection) {
                        Logger.i("d", "HttpClientHelper stop().... HttpsURLConnection.disconnect ");
                        ((HttpsURLConnection) client.a).disconnect();
                    } else {
                        if (!(client.a instanceof HttpURLConnection)) {
                            return;
                        }

                        Logger.i("d", "HttpClientHelper stop().... HttpURLConnection.disconnect ");
                        ((HttpURLConnection) client.a).disconnect();
                    }
                } catch (Exception e) {
                    // Disconnect failures are logged with only their message and not rethrown.
                    Logger.e("d", e.getMessage());
                }
                break;
            }
            case 14:
                transferData();
                break;
            case 15:
                // Wraps another Runnable so its exceptions are logged rather than ending the
                // executing thread; Errors are not caught here.
                try {
                    ((Runnable) this.target).run();
                } catch (Exception e) {
                    Log.e(LogTags.tag("Executor"), "Background execution failure.", e);
                }
                break;
            case 16:
                ((UiController) this.target).updateViews(false);
                break;
            case 17:
                ((CastSeekBar) this.target).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                break;
            case 18:
                // Delegates to cancelTimer, which holds PendingRequest.LOCK around its check.
                cancelTimer();
                break;
            case 19: {
                com.google.android.gms.internal.cast.w0_2 session = (com.google.android.gms.internal.cast.w0_2) this.target;
                com.google.android.gms.internal.cast.x0_2 state = session.g;
                // The event is built and sent only when state is present, while session.f() is
                // called in both cases.
                if (state != null) {
                    o1_2 event = (o1_2) session.b.c(state).a();
                    session.a.a(event, 223);
                }

                session.f();
                break;
            }
            case 20: {
                // Sends a usage report at most once per interval, then records the reported set
                // and the report time.
                g4_2 reporter = (g4_2) this.target;
                // Nothing is reported while the detected set is empty.
                if (reporter.f.isEmpty()) {
                    return;
                }

                HashSet reported = reporter.g;
                HashSet detected = reporter.f;
                // 86400000 ms is one day and 172800000 ms two days: a changed set is reported
                // after one day, an unchanged one only after two.
                long interval = !reported.equals(detected) ? 86400000L : 172800000L;
                long currentTimeMillis = System.currentTimeMillis();
                long lastReport = reporter.h;

                // A last report time of 0 means none was recorded, so the first report is sent at
                // once; otherwise, with the one-day interval, a report made 20 hours ago blocks
                // this one.
                if (lastReport != 0L && currentTimeMillis - lastReport < interval) {
                    return;
                }

                g4_2.i.b("Upload the feature usage report.");
                t4_2 infoBuilder = h1_2.l();
                infoBuilder.c();
                h1_2.o((h1_2) infoBuilder.s, g4_2.j);
                String clientId = reporter.c;
                infoBuilder.c();
                h1_2.n((h1_2) infoBuilder.s, clientId);
                h1_2 info = (h1_2) infoBuilder.a();
                // The detected set is copied into a list before the report is built.
                ArrayList features = new ArrayList<>();
                features.addAll(detected);
                t4_2 usageBuilder = d1_2.l();
                usageBuilder.c();
                d1_2.o((d1_2) usageBuilder.s, features);
                usageBuilder.c();
                d1_2.n((d1_2) usageBuilder.s, info);
                d1_2 usage = (d1_2) usageBuilder.a();
                t4_2 eventBuilder = o1_2.m();
                eventBuilder.c();
                o1_2.s((o1_2) eventBuilder.s, usage);
                o1_2 event = (o1_2) eventBuilder.a();
                reporter.a.a(event, 243);

                SharedPreferences preferences = reporter.b;
                SharedPreferences.Editor editor = preferences.edit();
                // Only when the set changed is the reported set replaced and its per-feature
                // timestamps moved.
                if (!reported.equals(detected)) {
                    reported.clear();
                    reported.addAll(detected);
                    for (com.google.android.gms.internal.cast.y0_2 feature : (HashSet<com.google.android.gms.internal.cast.y0_2>) reported) {
                        String featureId = Integer.toString(feature.g);
                        String key = String.format("%s%s", "feature_usage_timestamp_reported_feature_", featureId);
                        // Each feature's timestamp moves from its detected key to its reported key
                        // unless a reported key already exists; in that case key equals
                        // reportedKey and nothing changes.
                        if (!reporter.b.contains(key)) {
                            key = String.format("%s%s", "feature_usage_timestamp_detected_feature_", featureId);
                        }

                        String reportedKey = String.format("%s%s", "feature_usage_timestamp_reported_feature_", featureId);
                        if (!TextUtils.equals(key, reportedKey)) {
                            long timestamp = preferences.getLong(key, 0L);
                            editor.remove(key);
                            // A missing detected timestamp reads as 0, so the detected key is
                            // removed without a reported key being written.
                            if (timestamp != 0L) {
                                editor.putLong(reportedKey, timestamp);
                            }
                        }
                    }
                }

                // The in-memory time and the stored time are updated together, and apply writes
                // them in one edit with the key moves above.
                reporter.h = currentTimeMillis;
                editor.putLong("feature_usage_last_report_time", currentTimeMillis).apply();
                break;
            }
            case 21: {
                PackStorage storage = (PackStorage) this.target;

                // Each pack directory that can be listed is pruned; its newest version is marked
                // stale when it differs from the current one, and then each child is pruned.
                for (File directory : storage.packDirectories()) {
                    // listFiles returns null for a missing or unreadable directory, which is
                    // skipped.
                    if (directory.listFiles() != null) {
                        PackStorage.prune(directory);
                        long version = PackStorage.latestVersion(false, directory);
                        if (storage.versionSource.currentVersion() != version) {
                            // The marker sits inside the version-numbered subdirectory; failing to
                            // create it is logged and the scan goes on.
                            File marker = new File(new File(directory, String.valueOf(version)), "stale.tmp");

                            try {
                                marker.createNewFile();
                            } catch (IOException e) {
                                PackStorage.LOG.error("Could not write staleness marker.");
                            }
                        }

                        // listFiles is called again because prune may have removed entries since
                        // the first call.
                        for (File file : directory.listFiles()) {
                            PackStorage.prune(file);
                        }
                    }
                }
                break;
            }
            case 22: {
                PackSync sync = (PackSync) this.target;
                // Collects installed pack locations and states, sends them to the service and
                // attaches two listeners to the result.
                PackService service = sync.serviceProvider.get();
                PackStorage storage = sync.storage;
                HashMap states = new HashMap<>();
                TaggedLogger log = PackStorage.LOG;
                HashMap locations = new HashMap<>();

                // One IOException ends the whole scan, so directories after the failing one are
                // not collected, but states for those already found are still sent.
                try {
                    for (File directory : storage.packDirectories()) {
                        String path = storage.packPath(directory.getName());
                        PackLocation location;
                        if (path != null) {
                            File assets = new File(path, "assets");
                            // A pack counts only when its path has an assets directory, and the
                            // canonical path of that directory is stored.
                            if (assets.isDirectory()) {
                                location = new PackLocation(path, assets.getCanonicalPath());
                            } else {
                                log.error("Failed to find assets directory: %s", assets);
                                location = null;
                            }
                        } else {
                            location = null;
                        }

                        if (location != null) {
                            locations.put(directory.getName(), location);
                        }
                    }
                } catch (IOException e) {
                    log.error("Could not process directory while scanning installed packs: %s", e);
                }

                // States are gathered only for names that produced a location.
                for (String name : (Set<String>) locations.keySet()) {
                    states.put(name, storage.packState(name));
                }

                PendingResult result = service.syncPacks(states);
                LazyProvider<Executor> executorProvider = sync.executorProvider;
                Executor executor = executorProvider.get();
                StorageListener listener = new StorageListener(2, storage);
                // Each listener is paired with an executor fetched from the provider, and flush
                // follows each addition.
                result.listeners.add(new ExecutorListener(executor, listener));
                result.flush();

                Executor secondExecutor = executorProvider.get();
                com.google.android.gms.internal.cast.z0_2 v = com.google.android.gms.internal.cast.z0_2.v;
                result.listeners.add(new ExecutorListener(secondExecutor, v));
                result.flush();
                break;
            }
            case 23: {
                Context context = (Context) this.target;

                try {
                    // Only SecurityException is caught here; other exceptions propagate.
                    ReceiverManager.getInstance(context).setAlwaysOn(true);
                } catch (SecurityException e) {
                    Log.e("SplitCompat", "Failed to set broadcast receiver to always on.");
                }
                break;
            }
            case 24:
                // Cleanup failures of any Exception type are logged and swallowed.
                try {
                    ((SplitLoader) this.target).storage.cleanup();
                } catch (Exception e) {
                    Log.e("SplitCompat", "Failed to cleanup splitcompat storage", e);
                }
                break;
            case 25: {
                // Refreshes the playback controls and reposts itself while the player is in state
                // 2 or 3.
                ControlsView controls = (ControlsView) this.target;
                Player player = controls.player;
                // Without a player there is no refresh and no repost, so the loop stops.
                if (player == null) {
                    return;
                }

                // A full update runs only when the player has moved to a different window than the
                // one last shown.
                if (player.currentWindow() != controls.lastWindow) {
                    controls.updateAll();
                }

                int state = controls.player.getState();
                // State 2 polls again every 200 ms, and state 3 every 500 ms while playing or
                // every 1000 ms otherwise; any other state returns without reposting, ending the
                // loop.
                switch (state) {
                    case 2:
                        controls.handler.postDelayed(this, 200L);
                        break;
                    case 3:
                        if (controls.player.isPlaying()) {
                            controls.handler.postDelayed(this, 500L);
                        } else {
                            controls.handler.postDelayed(this, 1000L);
                        }
                        break;
                    default:
                        return;
                }
                break;
            }
            case 26: {
                // Stays 0 if the engine throws, so the completion message is still sent.
                long duration = 0L;
                try {
                    duration = ((AudioPlayer) this.target).engine.getDuration();
                } catch (Exception e) {
                    System.out.println(e.toString());
                }

                AudioPlayer audioPlayer = (AudioPlayer) this.target;
                PlayerChannel channel = audioPlayer.channel;

                HashMap map = new HashMap<>();
                // The duration is narrowed to int before it goes into the map.
                map.put("duration", (int) duration);
                map.put("state", channel.getState());
                channel.invokeMethod("startPlayerCompleted", map);
                break;
            }
            default: {
                // Any kind not matched above lands here, so this branch assumes a PlayerTimer
                // target.
                PlayerTimer timer = (PlayerTimer) this.target;
                try {
                    AudioPlayer audioPlayer = timer.player;

                    // Without an engine the tick does nothing.
                    if (audioPlayer.engine != null) {
                        long position = audioPlayer.engine.getPosition();
                        long duration = audioPlayer.engine.getDuration();

                        // Position never moves backwards: a lower reading is logged and replaced
                        // by the last position.
                        if (position < audioPlayer.lastPosition) {
                            audioPlayer.log("Position is decreasing on FlautoPlayer::setTimer::TimerTask");
                            position = audioPlayer.lastPosition;
                        }

                        audioPlayer.lastPosition = position;
                        // Progress is capped at the duration, so position 5200 with duration 5000
                        // reports 5000.
                        long progress = position > duration ? duration : position;
                        audioPlayer.channel.updateProgress(progress, duration);
                    }
                } catch (Exception e) {
                    // Any failure during the tick stops the player and sends stopPlayerCompleted
                    // to the channel.
                    AudioPlayer audioPlayer = timer.player;
                    audioPlayer.log("Exception: " + e.toString());
                    audioPlayer.stop();
                    audioPlayer.channel.sendResult("stopPlayerCompleted", true, true);
                }
                break;
            }
        }

    }
}
