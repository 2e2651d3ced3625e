/*
 * Builds one batch from system properties, sends init, listen and initOSSClient over the chosen
 * channel, and polls the recorded events until the batch ends.
 */
package com.alrora.eng;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs MainActivity under Robolectric and plays the Dart side: prints each reply and event.
 * Download: -Dapp.urls=LINK,LINK -Dapp.folder=DIR. Upload (to oss.endpoint, e.g. the ossserver.OssServer
 * stand-in): -Dapp.files=FILE,FILE [-Dapp.bucket=bkt -Dapp.pre=task/dx -Dapp.ak=AK -Dapp.sk=SK -Dapp.token=ST].
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    /**
     * Turns each key=value argument into a system property before JUnitCore runs the test, and
     * exits with 0 only when the test passed.
     */
    public static void main(String[] args) {
        for (String a : args) {
            System.setProperty(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        }
        System.exit(JUnitCore.runClasses(AppExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Dart dart = new Dart();
        String files = System.getProperty("app.files");
        // Setting app.files selects upload; otherwise the download channel is used.
        boolean up = files != null;
        String ch = up ? "com.aliyun.upload" : "com.aliyun.download";
        // An empty or missing app.urls still yields one link, the empty string, because
        // "".split(",") returns a single element.
        List<String> links = Arrays.asList((up ? files : System.getProperty("app.urls", "")).split(","));
        String json = new com.google.gson.Gson().toJson(links);
        // Each event on the example stream is printed and kept for the end check below.
        dart.ex.setDartMessageHandler(ch + ".events.example", (m, r) -> {
            System.out.println("event " + m);
            dart.events.add(m);
        });
        System.out.println("init -> " + dart.call(ch, "init", Dart.map("id", "example")));
        System.out.println("listen -> " + dart.call(ch + ".events.example", "listen", null));
        Map<String, Object> args = up
                ? Dart.map("ossInfo", new com.google.gson.Gson().toJson(Dart.map("accessKeyId", System.getProperty("app.ak", "AK"),
                        "accessKeySecret", System.getProperty("app.sk", "SK"), "securityToken", System.getProperty("app.token", "ST"),
                        "expiration", "2030-01-01T00:00:00Z")), "urls", json, "bucketName", System.getProperty("app.bucket", "bkt"),
                        "preName", System.getProperty("app.pre", "task/dx"), "id", "example")
                : Dart.map("urls", json, "folderPath", System.getProperty("app.folder", ""), "id", "example");
        System.out.println("initOSSClient " + args + " -> " + dart.call(ch, "initOSSClient", args));
        // Ends on upload status 0/2/3, or once each link has its download result or the batch failed.
        Dart.until(3000, () -> {
            // Idles the main Looper on each check so that replies and events posted there are
            // delivered before counting.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            int done = 0;
            for (Object e : dart.events) {
                Map<?, ?> m = (Map<?, ?>) ((List<?>) e).get(0);
                int s = (Integer) m.get("status");
                if (up ? s == 0 || s == 2 || s == 3 : "error".equals(m.get("message"))) {
                    return true;
                }
                // Statuses 1 and 4 each count as one finished download link.
                done += s == 1 || s == 4 ? 1 : 0;
            }
            // A download ends once the count reaches the number of links; an upload ends only on
            // one of its final statuses.
            return !up && done >= links.size();
        });
    }
}
