/*
 * Packs a target and its call arguments so that one of three static calls can run later as a
 * Runnable, chosen by kind.
 */
package com.alrora.eng;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

public final class RunnableDispatcher implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final int intArg;
    public final String firstArg;
    public final String secondArg;

    /**
     * This constructor puts the WebView in extra, so it suits kind 1 and above. Kind 0 casts
     * target to MainActivity and extra to String, so it needs the other constructor.
     */
    public RunnableDispatcher(WebViewClient client, WebView webview, int status, String url, String message, int mode) {
        this.kind = mode;
        this.target = client;
        this.extra = webview;
        this.intArg = status;
        this.firstArg = url;
        this.secondArg = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Arguments go out in the order the activity constructor took them, with extra as
                // the last string.
                MainActivity.dispatchEventMessage((MainActivity) this.target, this.firstArg, this.intArg, this.secondArg, (String) this.extra);
                return;
            case 1:
                // Kind 1 and the default each pass the view, the status and both strings to a
                // static helper on the matching client class.
                WebViewClientProxyApi.WebViewClientCompatImpl.i((WebViewClientProxyApi.WebViewClientCompatImpl) this.target, (WebView) this.extra, this.intArg, this.firstArg, this.secondArg);
                return;
            default:
                WebViewClientProxyApi.WebViewClientImpl.C((WebViewClientProxyApi.WebViewClientImpl) this.target, (WebView) this.extra, this.intArg, this.firstArg, this.secondArg);
                return;
        }
    }

    public RunnableDispatcher(MainActivity activity, String firstArg, int intArg, String secondArg, String extra) {
        this.kind = 0;
        this.target = activity;
        this.firstArg = firstArg;
        this.intArg = intArg;
        this.secondArg = secondArg;
        this.extra = extra;
    }
}
