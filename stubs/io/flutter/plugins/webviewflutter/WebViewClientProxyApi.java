// Stand-in for the Flutter webview plugin's io.flutter.plugins.webviewflutter.WebViewClientProxyApi.
package io.flutter.plugins.webviewflutter;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrora.eng.RunnableDispatcher;

/** Gives the WebView clients' load errors to the Dart-side proxy, here an ErrorListener. */
public class WebViewClientProxyApi {
    /** The Dart side of the plugin's WebViewClient proxy. */
    public interface ErrorListener {
        void onReceivedError(WebViewClient client, WebView view, long code, String description, String failingUrl);
    }

    final ErrorListener listener;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewClientProxyApi(ErrorListener listener) {
        this.listener = listener;
    }

    /** The client used where the compat WebView library would be. */
    public static class WebViewClientCompatImpl extends WebViewClient {
        final WebViewClientProxyApi api;

        public WebViewClientCompatImpl(WebViewClientProxyApi api) {
            this.api = api;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            api.mainHandler.post(new RunnableDispatcher(this, view, errorCode, description, failingUrl, 1));
        }

        public static void i(WebViewClientCompatImpl client, WebView view, int code, String description, String failingUrl) {
            client.api.listener.onReceivedError(client, view, code, description, failingUrl);
        }
    }

    /** The client on the platform WebViewClient. */
    public static class WebViewClientImpl extends WebViewClient {
        final WebViewClientProxyApi api;

        public WebViewClientImpl(WebViewClientProxyApi api) {
            this.api = api;
        }

        /**
         * Only the deprecated int-code callback is overridden here, so a load error reported in
         * the WebResourceRequest form reaches WebViewClient's default and not the listener; the
         * plugin's client reports that form too.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            api.mainHandler.post(new RunnableDispatcher(this, view, errorCode, description, failingUrl, 2));
        }

        public static void C(WebViewClientImpl client, WebView view, int code, String description, String failingUrl) {
            client.api.listener.onReceivedError(client, view, code, description, failingUrl);
        }
    }
}
