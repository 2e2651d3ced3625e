/*
 * Checks that both WebView client variants built on one WebViewClientProxyApi pass a load error to
 * the API's callback exactly once, and only after the main looper runs.
 */
package com.alrora.eng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewErrorTest {
    @Test
    public void eachClientPassesItsLoadErrorToDartOnce() {
        List<List<Object>> got = new ArrayList<>();
        // The callback stores its five arguments as one list, so the last assertion checks client,
        // view, code, description and URL in order.
        WebViewClientProxyApi api = new WebViewClientProxyApi((c, v, code, d, url) -> got.add(List.of(c, v, code, d, url)));
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        for (WebViewClient client : new WebViewClient[] {
                new WebViewClientProxyApi.WebViewClientCompatImpl(api), new WebViewClientProxyApi.WebViewClientImpl(api)}) {
            got.clear();
            client.onReceivedError(view, -6, "net::ERR_CONNECTION_REFUSED", "http://a.test/");
            // Nothing arrives synchronously, because the report is posted to the main looper.
            assertEquals(0, got.size());
            shadowOf(Looper.getMainLooper()).idle();
            // The int code -6 reaches the callback as the long -6L.
            assertEquals(List.of(List.of(client, view, -6L, "net::ERR_CONNECTION_REFUSED", "http://a.test/")), got);
        }
    }
}
