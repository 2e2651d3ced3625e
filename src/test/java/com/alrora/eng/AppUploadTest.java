/*
 * Runs the upload channel against a local OssServer that stores objects under the temporary folder
 * oss and is given only the key pair AK to SK. setUp sets oss.endpoint to that server, inits id u1
 * and listens on its events. upload() sends a batch signed with a chosen secret, and tests read
 * statuses and messages from dart.events. One test swaps the endpoint for a plain HttpServer that
 * holds each upload on a latch, to order events across a dispose.
 */
package com.alrora.eng;

import static com.alrora.eng.Dart.ev;
import static com.alrora.eng.Dart.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ossserver.OssServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUploadTest {
    static final String CH = "com.aliyun.upload";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    OssServer oss;
    Dart dart = new Dart();
    File png;

    @Before
    public void setUp() throws Exception {
        oss = new OssServer(tmp.newFolder("oss"), 0, Map.of("AK", "SK"));
        // Cleared in tearDown so the endpoint does not carry into later tests.
        System.setProperty("oss.endpoint", oss.endpoint());
        png = tmp.newFile("a.png");
        // A six-byte file whose bytes are compared with the stored object after upload.
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 7});
        assertEquals(List.of(map("code", 0, "message", "success")), dart.call(CH, "init", map("id", "u1")));
        dart.listen(CH + ".events.u1");
    }

    @After
    public void tearDown() {
        oss.close();
        System.clearProperty("oss.endpoint");
    }

    Object upload(String secret, String urls) {
        // Only the secret varies between calls; everything else in the STS JSON stays fixed, so a
        // wrong secret alone should make the upload fail.
        String info = "{\"accessKeyId\":\"AK\",\"accessKeySecret\":\"" + secret + "\",\"securityToken\":\"ST\",\"expiration\":\"2030-01-01T00:00:00Z\"}";
        return dart.call(CH, "initOSSClient", map("ossInfo", info, "urls", urls, "bucketName", "bkt", "preName", "task/dx", "id", "u1"));
    }

    @Test
    public void uploadsEachFileSignedWithTheGivenKeys() throws Exception {
        // One existing and one missing file give one success and one failure, in either order, and
        // then the completed event as the third.
        assertEquals(List.of(map("code", 0, "message", "start")), upload("SK", "[\"" + png + "\",\"/nonexistent/b.png\"]"));
        dart.await(3);
        assertTrue(dart.events.containsAll(List.of(ev(1, png.getPath(), "upload success"), ev(4, "", "upload failed"))));
        assertEquals(ev(0, "", "upload completed"), dart.events.get(2));
        // The object key is the prefix joined to the file name with no separator: task/dx plus
        // a.png gives task/dxa.png inside bucket bkt.
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(tmp.getRoot(), "oss/bkt/task/dxa.png").toPath()));
        dart.events.clear();
        upload("wrong", "[\"" + png + "\"]");
        dart.await(2);
        assertEquals(List.of(ev(4, "", "upload failed"), ev(0, "", "upload completed")), dart.events);
    }

    @Test
    public void refusesBadOssInfoAndAnEmptyList() throws Exception {
        // Unparseable ossInfo is refused in the reply itself; an empty list is accepted but
        // produces a single status 2 failure, and nothing is stored.
        assertEquals(List.of(map("code", 1, "message", "init oss error")), dart.call(CH, "initOSSClient", map("ossInfo", "nope", "urls", "[\"" + png + "\"]", "id", "u1")));
        upload("SK", "[]");
        dart.await(2, 10);
        assertEquals(List.of(ev(2, "", "upload failed")), dart.events);
        assertEquals(0, new File(tmp.getRoot(), "oss").list().length);
    }

    @Test
    public void disposeEndsTheStreamAndTheNextBatchCountsOnlyItsOwnFiles() throws Exception {
        CountDownLatch first = new CountDownLatch(1), second = new CountDownLatch(1), asked = new CountDownLatch(1);
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.setExecutor(Executors.newCachedThreadPool());
        // Each upload request signals asked, then waits on first if its path ends in a.png and on
        // second otherwise, and answers 200 with an empty body.
        srv.createContext("/", x -> {
            asked.countDown();
            try {
                (x.getRequestURI().getPath().endsWith("a.png") ? first : second).await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        srv.start();
        // Points uploads at this server for this test only; tearDown still closes oss and clears
        // the property.
        System.setProperty("oss.endpoint", "http://127.0.0.1:" + srv.getAddress().getPort());
        File b = tmp.newFile("b.png");
        try {
            upload("SK", "[\"" + png + "\"]");
            asked.await(10, TimeUnit.SECONDS);
            // Disposes while a.png is held mid-upload; the stream's only event is expected to be
            // the null that ends it.
            assertEquals(List.of(map("code", 0, "message", "success")), dart.call(CH, "dispose", null));
            dart.await(1);
            // Arrays.asList accepts the null element that List.of would refuse.
            assertEquals(Arrays.asList((Object) null), dart.events);
            dart.call(CH, "init", map("id", "u1"));
            dart.listen(CH + ".events.u1");
            dart.events.clear();
            upload("SK", "[\"" + b + "\"]");
            // Freeing a.png lets the disposed batch finish; the sleep and short await give an
            // unwanted completion event time to appear before the check.
            first.countDown();
            dart.await(1);
            Thread.sleep(200);
            dart.await(3, 5);
            // the disposed batch's file still reports, but does not complete the new batch
            assertEquals(List.of(ev(1, png.getPath(), "upload success")), dart.events);
            second.countDown();
            // Releasing b.png brings its success and then the completion, after the earlier a.png
            // event.
            dart.await(3);
            assertEquals(List.of(ev(1, b.getPath(), "upload success"), ev(0, "", "upload completed")), dart.events.subList(1, 3));
        } finally {
            srv.stop(0);
        }
    }

    @Test
    public void parsesStsJsonAndUrlLists() {
        OSSBasicInfo info = OSSBasicInfoKt.toOSSBasicInfo("{\"accessKeyId\":\"AK\",\"accessKeySecret\":\"SK\",\"securityToken\":\"ST\",\"expiration\":\"E\"}");
        assertEquals(Arrays.asList("AK", "SK", "ST"), Arrays.asList(info.getAccessKeyId(), info.getAccessKeySecret(), info.getSecurityToken()));
        // Empty or invalid JSON gives null, while {} gives an object whose fields are null.
        assertNull(OSSBasicInfoKt.toOSSBasicInfo(""));
        assertNull(OSSBasicInfoKt.toOSSBasicInfo("nope"));
        assertNull(OSSBasicInfoKt.toOSSBasicInfo("{}").getAccessKeyId());
        assertEquals(List.of("a", "b"), OSSBasicInfoKt.toYiCaiList("[\"a\",\"b\"]"));
        // Empty or malformed input gives an empty list rather than an error.
        assertEquals(List.of(), OSSBasicInfoKt.toYiCaiList(""));
        assertEquals(List.of(), OSSBasicInfoKt.toYiCaiList("[1"));
    }
}
