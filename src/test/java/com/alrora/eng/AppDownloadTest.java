/*
 * Drives the download channel end to end against a local HttpServer whose handler picks its
 * behaviour from the request path. /hold waits and then answers 404, /cut and /drip send half a
 * body and break, and any other path gets its full body. Every request is logged in seen as its
 * path plus its Range header. One latch, release, holds waiting handlers until a test or tearDown
 * counts it down. setUp starts the server, inits id d1 over the channel and listens on its event
 * stream, so each test can start a batch and read the resulting events from dart.events.
 */
package com.alrora.eng;

import static com.alrora.eng.Dart.ev;
import static com.alrora.eng.Dart.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.TypedValue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {
    static final String CH = "com.aliyun.download";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Once counted down it frees every waiting handler for good, since a CountDownLatch cannot be
     * reset.
     */
    final CountDownLatch release = new CountDownLatch(1);
    HttpServer srv;
    Dart dart;
    String base, dir;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build base.
        srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets several handlers block on release at the same time; the five-at-once
        // test needs five held requests in flight.
        srv.setExecutor(Executors.newCachedThreadPool());
        srv.createContext("/", x -> {
            String p = x.getRequestURI().getPath(), range = x.getRequestHeaders().getFirst("Range");
            // A request without a Range header is logged with "null", as in "/cut null".
            seen.add(p + " " + range);
            byte[] body = ("body of " + p).getBytes();
            try (OutputStream o = x.getResponseBody()) {
                // Once two plain /twice requests have been seen, every later request, whatever its
                // path, waits for release before answering.
                if (Collections.frequency(seen, "/twice null") > 1) {
                    release.await(10, TimeUnit.SECONDS);
                }
                if (p.startsWith("/hold")) {
                    release.await(10, TimeUnit.SECONDS);
                    // A length of -1 sends the 404 with no body.
                    x.sendResponseHeaders(404, -1);
                } else if (p.startsWith("/cut") || p.startsWith("/drip")) {
                    // the whole body only for a Range request to /cut; otherwise half, then the connection breaks
                    int from = range != null && p.startsWith("/cut") ? Integer.parseInt(range.replaceAll("\\D", "")) : -1;
                    // The body "body of /cut" has 12 bytes. Without Range, from is -1, so the
                    // headers promise 12 bytes and only the first 6 are written. With "bytes=6-",
                    // stripping non-digits gives 6, and the 206 reply carries bytes 6 to 11. /drip
                    // ignores Range and always sends 6 of 12 bytes.
                    x.sendResponseHeaders(from < 0 ? 200 : 206, from < 0 ? body.length : body.length - from);
                    o.write(body, Math.max(from, 0), from < 0 ? 6 : body.length - from);
                    o.flush();
                    if (p.startsWith("/drip")) {
                        // /drip keeps the broken response open until release, so a download can be
                        // caught mid-transfer.
                        release.await(10, TimeUnit.SECONDS);
                    }
                } else {
                    x.sendResponseHeaders(200, body.length);
                    o.write(body);
                }
            } catch (InterruptedException e) {
                // HttpHandler.handle may only throw IOException, so an interrupted wait is wrapped
                // in one.
                throw new IOException(e);
            }
        });
        srv.start();
        base = "http://127.0.0.1:" + srv.getAddress().getPort();
        dir = tmp.getRoot().getPath();
        dart = new Dart();
        // Every test starts from a successful init for id d1; events for that id come on CH plus
        // ".events.d1".
        assertEquals(List.of(map("code", 0, "message", "success")), dart.call(CH, "init", map("id", "d1")));
        dart.listen(CH + ".events.d1");
    }

    @After
    public void tearDown() {
        // Releases any handler still waiting so its thread can return, then stops the server
        // without delay.
        release.countDown();
        srv.stop(0);
    }

    Object start(String... links) {
        // Links are sent as a JSON array string, and the folder is always the temporary root.
        return dart.call(CH, "initOSSClient", map("urls", new com.google.gson.Gson().toJson(links), "folderPath", dir, "id", "d1"));
    }

    String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test
    public void startsThroughManifestAndAnswersChannelErrors() throws Exception {
        assertEquals("com.alrora.eng", dart.act.getPackageName());
        TypedValue v = new TypedValue();
        dart.act.getTheme().resolveAttribute(android.R.attr.windowBackground, v, true);
        assertEquals(R.drawable.launch_background, v.resourceId);
        assertEquals(List.of(map("code", 1, "message", "init error")), dart.call(CH, "init", "x"));
        assertEquals(null, dart.call(CH, "foo", null));
        assertEquals(null, dart.call("com.aliyun.upload", "foo", null));
        assertEquals(List.of(map("code", 0, "message", "start")), start());
        // While the stream is cancelled, the first missing-folder call's event is not recorded;
        // after listening again, the second call's event is. The two expected events are therefore
        // the one from the empty start() and the one from the second missing-folder call.
        dart.call(CH + ".events.d1", "cancel", null);
        Object noFolder = map("urls", "[\"" + base + "/a\"]", "folderPath", dir + "/no", "id", "d1");
        dart.call(CH, "initOSSClient", noFolder);
        dart.listen(CH + ".events.d1");
        dart.call(CH, "initOSSClient", noFolder);
        assertEquals(List.of(ev(4, "下载资源为空", "error"), ev(4, "下载路劲不存在，请重试", "error")), dart.events);
    }

    @Test
    public void downloadsEachFileIntoTheFolder() throws Exception {
        assertEquals(List.of(map("code", 0, "message", "start")), start(base + "/a.txt?x=1", base + "/b.txt"));
        dart.await(2);
        // The query string does not reach the file name: a.txt?x=1 is saved as a.txt, and the
        // folder holds exactly two files.
        assertTrue(dart.events.containsAll(List.of(ev(1, dir + "/a.txt", "download success"), ev(1, dir + "/b.txt", "download success"))));
        assertEquals("body of /a.txt", file("a.txt"));
        assertEquals("body of /b.txt", file("b.txt"));
        assertEquals(2, tmp.getRoot().list().length);
    }

    @Test
    public void runsFiveAtOnceAndAFailureFreesItsSlot() throws Exception {
        start(base + "/hold1", base + "/hold2", base + "/hold3", base + "/hold4", base + "/hold5", base + "/a.txt");
        // Waits for five requests, then gives a sixth 100 ms to appear; the count staying at five
        // shows that only five downloads run at once.
        Dart.until(500, () -> seen.size() == 5);
        Thread.sleep(100);
        assertEquals(5, seen.size());
        // The held requests now answer 404, a failure frees a slot so /a.txt gets through, and six
        // events in all are expected.
        release.countDown();
        dart.await(6);
        assertEquals(6, dart.events.size());
        assertTrue(dart.events.containsAll(List.of(ev(4, "HTTP 404 Not Found", base + "/hold3"), ev(1, dir + "/a.txt", "download success"))));
    }

    @Test
    public void resumesABrokenTransferAndGivesUpAfterThreeBreaks() throws Exception {
        start(base + "/cut");
        dart.await(2);
        // The first /cut attempt breaks after 6 bytes and is reported as a pause; the retry with
        // Range bytes=6- completes the file.
        assertEquals(List.of(ev(2, null, "download pause"), ev(1, dir + "/cut", "download success")), dart.events);
        assertEquals("body of /cut", file("cut"));
        assertEquals(List.of("/cut null", "/cut bytes=6-"), seen);
        dart.events.clear();
        start(base + "/drip");
        // With release counted down, each /drip attempt breaks right after 6 bytes. Three pauses
        // are followed by a cancel and a final error, and the partial drip.tmp is removed.
        release.countDown();
        dart.await(5);
        assertEquals(List.of(ev(2, null, "download pause"), ev(2, null, "download pause"), ev(2, null, "download pause"),
                ev(3, null, "cancel download"), ev(4, "当前网络不佳，请检查网络", "error")), dart.events);
        assertFalse(new File(dir, "drip.tmp").exists());
    }

    @Test
    public void disposeAndStopCancelAndEndTheStream() throws Exception {
        for (String method : new String[] {"dispose", "stop"}) {
            dart.call(CH, "init", map("id", "d1"));
            dart.listen(CH + ".events.d1");
            dart.events.clear();
            start(base + "/drip");
            File temp = new File(dir, "drip.tmp");
            // Waits until the partial file holds the 6 bytes /drip sends, so the download is still
            // in progress when the method is called.
            Dart.until(500, () -> temp.length() == 6);
            assertEquals(List.of(map("code", 0, "message", "success")), dart.call(CH, method, map("id", "d1")));
            assertFalse(temp.exists());
            dart.await(3, 10);
            // Arrays.asList is used because List.of rejects null; the null after the cancel event
            // marks the end of the stream.
            assertEquals(Arrays.asList(ev(3, null, "cancel download"), null), dart.events);
        }
    }

    @Test
    public void aNewBatchCancelsTheOldOneAndKeepsARepeatedLink() throws Exception {
        // The /hold request keeps the first batch busy until release.
        start(base + "/hold");
        Dart.until(500, () -> seen.size() == 1);
        start(base + "/twice");
        Dart.until(500, () -> !shadowOf(Looper.getMainLooper()).isIdle());
        Thread.sleep(100);
        // the first /twice has finished but its main-thread steps still wait; the second request waits for release
        start(base + "/twice");
        Dart.until(500, () -> seen.size() == 3);
        dart.await(1);
        // Releasing lets the held second /twice finish and succeed after the error event; the
        // cancelled /hold batch adds no event of its own.
        release.countDown();
        dart.await(2);
        Thread.sleep(200);
        dart.await(3, 5);
        assertEquals(List.of(ev(4, "文件重命名失败", "error"), ev(1, dir + "/twice", "download success")), dart.events);
    }
}
