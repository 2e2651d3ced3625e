/*
 * Adapts Flutter's MethodCallHandler to the two managers' static dispatch methods. It holds the
 * target and engine that those methods need on every call.
 */
package com.alrora.eng;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

// Routes channel calls to the download manager (mode 0) or the upload manager (any other mode).
public final class MethodCallDispatcher implements MethodChannel.MethodCallHandler {

    public final int mode;
    public final Object target;
    public final FlutterEngine engine;

    public MethodCallDispatcher(Object target, FlutterEngine flutterEngine, int mode) {
        this.mode = mode;
        this.target = target;
        this.engine = flutterEngine;
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // target must match mode: a DownloadManager with 0, an UploadManager otherwise, or the
        // cast throws ClassCastException. The managers pass 0 and 1.
        switch (this.mode) {
            case 0:
                DownloadManager.dispatchMethodCall((DownloadManager) this.target, this.engine, methodCall, result);
                return;
            default:
                UploadManager.dispatchMethodCall((UploadManager) this.target, this.engine, methodCall, result);
                return;
        }
    }
}
