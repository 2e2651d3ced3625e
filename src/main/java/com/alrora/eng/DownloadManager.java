/*
 * Bridges the Flutter method channel com.aliyun.download to a single AliyunDownloader, and reports
 * download results through a four-argument callback that the caller supplies. Calls arrive through
 * MethodCallDispatcher and go on to handleMethodCall. "init" must come first: it creates the
 * downloader and registers an event channel for each id in the shared betterEvents map, and every
 * other call uses that downloader. The id from the latest initOSSClient is kept in
 * currentDownloadId, and each delegate callback reads it when it fires, so events carry whichever
 * id was set last.
 */
package com.alrora.eng;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadManager {
    private final Context context;
    /**
     * Owned by the caller and keyed by the Dart-side id. "init" adds entries, and "dispose" or
     * "stop" ends and removes them.
     */
    private final Map<String, StreamEventChannel> betterEvents;
    /**
     * Each delegate callback invokes this as (id, status code, data, message). The codes used here
     * are 1 completed, 2 paused, 3 cancelled and 4 failed.
     */
    final Function4 sendEventMessage;
    /**
     * Null until the first "init". Every other case throws Kotlin's uninitialized-property
     * exception if it runs before that.
     */
    private AliyunDownloader downloader;
    /**
     * Kept as a reference after configureDownload, which also sets its handler.
     */
    private MethodChannel downloadMethod;
    /**
     * Cleared before the downloader is built, so only the first "init" ever tries to build one. If
     * that constructor throws, the downloader stays null and later inits do not retry.
     */
    private boolean initDownload = true;
    /**
     * Empty until initOSSClient sets it, so a callback that fires before then tags its event with
     * the empty id.
     */
    String currentDownloadId = "";

    public DownloadManager(Context context, Map<String, StreamEventChannel> betterEvents, Function4 sendEventMessage) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(betterEvents, "betterEvents");
        Intrinsics.checkNotNullParameter(sendEventMessage, "sendEventMessage");
        this.context = context;
        this.betterEvents = betterEvents;
        this.sendEventMessage = sendEventMessage;
    }

    /**
     * Must run before Dart can call in. Mode 0 on the dispatcher selects this class's handler.
     */
    public final void configureDownload(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.aliyun.download");
        this.downloadMethod = methodChannel;
        methodChannel.setMethodCallHandler(new MethodCallDispatcher(this, flutterEngine, 0));
    }

    /**
     * Each recognised case replies with a map of code and message. Code 0 means the call was
     * accepted and code 1 means init failed.
     */
    private static final void handleMethodCall(final DownloadManager manager, FlutterEngine flutterEngine, MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(flutterEngine, "$flutterEngine");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        if (method != null) {
            // An unknown or null method reaches notImplemented.
            switch (method) {
                case "initOSSClient": {
                    // The urls argument is a JSON array of strings, e.g. ["u1","u2"] gives two
                    // entries. A missing value is replaced before parsing, and a parse failure
                    // yields an empty list.
                    String urls = call.argument("urls");
                    List<String> yiCaiList = OSSBasicInfoKt.toYiCaiList(urls == null ? "" : urls);
                    String bucketName = call.argument("bucketName");
                    if (bucketName == null) {
                        bucketName = "";
                    }
                    String folderPathArg = call.argument("folderPath");
                    String folderPath = folderPathArg == null ? "" : folderPathArg;
                    String id = call.argument("id");
                    // A missing id falls back to "main", the same default that "init" uses, so
                    // callbacks then tag events with "main".
                    manager.currentDownloadId = id == null ? "main" : id;
                    // This reply only says the call was accepted. The real outcome arrives later
                    // as an event with code 1 or 4.
                    result.success(MapsKt.mapOf(new Pair("code", 0), new Pair("message", "start")));
                    AliyunDownloader downloader = manager.downloader;
                    if (downloader == null) {
                        // The reply has already gone out at this point, so a missing downloader
                        // throws here instead of producing a second answer.
                        Intrinsics.throwUninitializedPropertyAccessException("downloader");
                    }
                    downloader.initOSSClient(yiCaiList, bucketName, folderPath);
                    return;
                }
                case "init": {
                    try {
                        String id = call.argument("id");
                        if (id == null) {
                            id = "main";
                        }
                        Map<String, StreamEventChannel> map = manager.betterEvents;
                        BinaryMessenger binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
                        Intrinsics.checkNotNullExpressionValue(binaryMessenger, "flutterEngine.dartExecutor.binaryMessenger");
                        // The channel name is the prefix plus the id, e.g. id "main" gives
                        // com.aliyun.download.events.main. put replaces any channel already stored
                        // under that id without ending it.
                        map.put(id, new StreamEventChannel(binaryMessenger, "com.aliyun.download.events.".concat(id)));
                        if (manager.initDownload) {
                            manager.initDownload = false;
                            Context context = manager.context;
                            // The delegate captures manager, not an id, so every callback reads
                            // currentDownloadId fresh when it fires.
                            AliyunDownloaderDelegate aliyunDownloaderDelegate = new AliyunDownloaderDelegate() {
                                @Override // com.alrora.eng.AliyunDownloaderDelegate
                                public void onDownloadCompleted(String filePath) {
                                    Intrinsics.checkNotNullParameter(filePath, "filePath");
                                    // Status 1 carries the saved file path as its data.
                                    manager.sendEventMessage.invoke(manager.currentDownloadId, 1, filePath, "download success");
                                }

                                @Override // com.alrora.eng.AliyunDownloaderDelegate
                                public void onPauseDownload() {
                                    // Pause (2) and cancel (3) send null data.
                                    manager.sendEventMessage.invoke(manager.currentDownloadId, 2, null, "download pause");
                                }

                                @Override // com.alrora.eng.AliyunDownloaderDelegate
                                public void onCancel() {
                                    manager.sendEventMessage.invoke(manager.currentDownloadId, 3, null, "cancel download");
                                }

                                @Override // com.alrora.eng.AliyunDownloaderDelegate
                                public void onDownloadFailed(String errorDes, String msg) {
                                    Intrinsics.checkNotNullParameter(errorDes, "errorDes");
                                    // Code 4 forwards the error description and the message
                                    // unchanged.
                                    manager.sendEventMessage.invoke(manager.currentDownloadId, 4, errorDes, msg);
                                }
                            };
                            manager.downloader = new AliyunDownloader(context, aliyunDownloaderDelegate);
                        }
                        result.success(MapsKt.mapOf(new Pair("code", 0), new Pair("message", "success")));
                        return;
                    } catch (Exception e) {
                        result.success(MapsKt.mapOf(new Pair("code", 1), new Pair("message", "init error")));
                        return;
                    }
                }
                case "dispose": {
                    AliyunDownloader downloader = manager.downloader;
                    if (downloader == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("downloader");
                    }
                    // "dispose" only cancels the current task, while "stop" calls destroy.
                    // Both then reply, and close and drop the event channel for the given id.
                    downloader.cancelTask();
                    result.success(MapsKt.mapOf(new Pair("code", 0), new Pair("message", "success")));
                    String id = call.argument("id");
                    if (id == null) {
                        id = "main";
                    }
                    // The id defaults to "main". A missing channel is tolerated, and the remove
                    // then does nothing.
                    StreamEventChannel channel = manager.betterEvents.get(id);
                    if (channel != null) {
                        channel.endOfStream();
                        manager.betterEvents.remove(id);
                        return;
                    }
                    manager.betterEvents.remove(id);
                    return;
                }
                case "stop": {
                    // As in "dispose", the downloader is checked before replying, so "stop" called
                    // before "init" throws instead of answering.
                    AliyunDownloader downloader = manager.downloader;
                    if (downloader == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("downloader");
                    }
                    downloader.destroy();
                    result.success(MapsKt.mapOf(new Pair("code", 0), new Pair("message", "success")));
                    String id = call.argument("id");
                    if (id == null) {
                        id = "main";
                    }
                    StreamEventChannel channel = manager.betterEvents.get(id);
                    if (channel != null) {
                        channel.endOfStream();
                        manager.betterEvents.remove(id);
                        return;
                    }
                    manager.betterEvents.remove(id);
                    return;
                }
            }
        }
        result.notImplemented();
    }

    /**
     * Static entry point for MethodCallDispatcher, which cannot reach the private handler.
     */
    public static void dispatchMethodCall(DownloadManager downloadManager, FlutterEngine flutterEngine, MethodCall methodCall, MethodChannel.Result result) {
        handleMethodCall(downloadManager, flutterEngine, methodCall, result);
    }
}
