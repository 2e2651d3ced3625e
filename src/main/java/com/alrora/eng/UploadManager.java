/*
 * Mirrors the download bridge for uploads: the method channel com.aliyun.upload drives a single
 * AliyunUploader, and its delegate reports through the four-argument callback the caller supplies.
 * "init" must run first, to build the uploader and register an event channel per id. initOSSClient
 * then parses credentials and starts the uploader, and dispose cancels it. The id from the latest
 * initOSSClient is stored in currentUploadId, and both the callbacks and dispose read it, since
 * dispose takes no id argument.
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

/**
 * 上传服务
 */
public final class UploadManager {
    private final Context context;
    /**
     * Shared with the caller. This class adds an entry for each "init" id, and on dispose removes
     * only the entry for currentUploadId.
     */
    private final Map<String, StreamEventChannel> betterEvents;
    /**
     * Invoked as (id, code, data, message): 1 with a file name on success, 0 with empty data on
     * completion, and the uploader's own code on failure.
     */
    final Function4 sendEventMessage;
    /**
     * Null until the first "init". initOSSClient and dispose throw Kotlin's uninitialized-property
     * exception if called earlier.
     */
    private AliyunUploader uploader;
    private MethodChannel uploadMethod;
    /**
     * Cleared before the uploader is constructed, so if that constructor fails, uploader stays
     * null and later inits do not retry.
     */
    private boolean initUpload = true;
    String currentUploadId = "";

    public UploadManager(Context context, Map<String, StreamEventChannel> betterEvents, Function4 sendEventMessage) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(betterEvents, "betterEvents");
        Intrinsics.checkNotNullParameter(sendEventMessage, "sendEventMessage");
        this.context = context;
        this.betterEvents = betterEvents;
        this.sendEventMessage = sendEventMessage;
    }

    public final void configureUpload(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.aliyun.upload");
        this.uploadMethod = methodChannel;
        // Mode 1 makes the dispatcher route calls to this class's handler.
        methodChannel.setMethodCallHandler(new MethodCallDispatcher(this, flutterEngine, 1));
    }

    private static final void handleMethodCall(final UploadManager manager, FlutterEngine flutterEngine, MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(flutterEngine, "$flutterEngine");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "initOSSClient": {
                    // ossInfo is a JSON object with accessKeyId, accessKeySecret, securityToken
                    // and expiration. A missing or malformed value makes toOSSBasicInfo return
                    // null.
                    String ossInfo = call.argument("ossInfo");
                    OSSBasicInfo basicInfo = OSSBasicInfoKt.toOSSBasicInfo(ossInfo == null ? "" : ossInfo);
                    String urls = call.argument("urls");
                    List<String> yiCaiList = OSSBasicInfoKt.toYiCaiList(urls == null ? "" : urls);
                    String bucketName = call.argument("bucketName");
                    if (bucketName == null) {
                        bucketName = "";
                    }
                    String preName = call.argument("preName");
                    if (preName == null) {
                        preName = "";
                    }
                    String id = call.argument("id");
                    // Updated even when the credentials fail to parse, so later events and dispose
                    // use this id either way.
                    manager.currentUploadId = id == null ? "main" : id;
                    // Only parsed credentials reach the uploader. Otherwise the reply is code 1
                    // and initUploader is never called.
                    if (basicInfo != null) {
                        // The reply goes out before initUploader runs, so code 0 means accepted,
                        // and results arrive later as events.
                        result.success(MapsKt.mapOf(new Pair("code", 0), new Pair("message", "start")));
                        AliyunUploader uploader = manager.uploader;
                        if (uploader == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("uploader");
                        }
                        uploader.initUploader(basicInfo, yiCaiList, bucketName, preName);
                        return;
                    }
                    result.success(MapsKt.mapOf(new Pair("code", 1), new Pair("message", "init oss error")));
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
                        // The channel name is the prefix plus the id, e.g. "main" gives
                        // com.aliyun.upload.events.main. An existing channel under the same id is
                        // replaced without being ended.
                        map.put(id, new StreamEventChannel(binaryMessenger, "com.aliyun.upload.events.".concat(id)));
                        if (manager.initUpload) {
                            manager.initUpload = false;
                            Context context = manager.context;
                            AliyunUploaderDelegate aliyunUploaderDelegate = new AliyunUploaderDelegate() {
                                @Override // com.alrora.eng.AliyunUploaderDelegate
                                public void uploadSuccess(String name) {
                                    Intrinsics.checkNotNullParameter(name, "name");
                                    manager.sendEventMessage.invoke(manager.currentUploadId, 1, name, "upload success");
                                }

                                @Override // com.alrora.eng.AliyunUploaderDelegate
                                public void uploadCompleted() {
                                    manager.sendEventMessage.invoke(manager.currentUploadId, 0, "", "upload completed");
                                }

                                @Override // com.alrora.eng.AliyunUploaderDelegate
                                public void uploadFailed(int code) {
                                    // The uploader's failure code becomes the event code
                                    // unchanged, with empty data. Only the message marks the event
                                    // as a failure.
                                    manager.sendEventMessage.invoke(manager.currentUploadId, code, "", "upload failed");
                                }
                            };
                            manager.uploader = new AliyunUploader(context, aliyunUploaderDelegate);
                        }
                        result.success(MapsKt.mapOf(new Pair("code", 0), new Pair("message", "success")));
                        return;
                    } catch (Exception e) {
                        // An exception from channel setup or uploader construction becomes a code
                        // 1 reply instead of propagating.
                        result.success(MapsKt.mapOf(new Pair("code", 1), new Pair("message", "init error")));
                        return;
                    }
                }
                case "dispose": {
                    AliyunUploader uploader = manager.uploader;
                    if (uploader == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("uploader");
                    }
                    uploader.cancelUpload();
                    result.success(MapsKt.mapOf(new Pair("code", 0), new Pair("message", "success")));
                    // Uses currentUploadId rather than a call argument, so dispose ends the
                    // channel for the id last passed to initOSSClient. A missing entry is skipped,
                    // and the remove then does nothing.
                    StreamEventChannel channel = manager.betterEvents.get(manager.currentUploadId);
                    if (channel != null) {
                        channel.endOfStream();
                    }
                    manager.betterEvents.remove(manager.currentUploadId);
                    return;
                }
            }
        }
        // Reached for a null method name and for any name other than initOSSClient, init or
        // dispose. There is no "stop" case here.
        result.notImplemented();
    }

    /**
     * Static entry point for MethodCallDispatcher, which cannot reach the private handler.
     */
    public static void dispatchMethodCall(UploadManager uploadManager, FlutterEngine flutterEngine, MethodCall methodCall, MethodChannel.Result result) {
        handleMethodCall(uploadManager, flutterEngine, methodCall, result);
    }
}
