// Stand-in for the Aliyun OSS server: a JDK HttpServer on 127.0.0.1 taking path-style PUT /<bucket>/<key>.
package ossserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores each PUT body as folder/bucket/key and answers 200. Checks the V1 signature
 * ("Authorization: OSS AccessKeyId:Signature") against the secrets it was given, and answers a
 * request it refuses with an OSS error document.
 */
public final class OssServer implements AutoCloseable {
    private final HttpServer server;
    private final File folder;
    private final Map<String, String> secrets;

    /** port 0 picks a free port; secrets maps each AccessKeyId to its AccessKeySecret. */
    public OssServer(File folder, int port, Map<String, String> secrets) throws IOException {
        this.folder = folder;
        this.secrets = secrets;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What to give the JVM property oss.endpoint. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream body = ex.getRequestBody()) {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            int slash = path.indexOf('/', 1);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            int colon = auth == null || !auth.startsWith("OSS ") ? -1 : auth.indexOf(':');
            String secret = colon < 0 ? null : secrets.get(auth.substring(4, colon));
            if (!"PUT".equals(ex.getRequestMethod()) || slash < 2 || slash == path.length() - 1) {
                fail(ex, 400, "InvalidRequest", "only PUT /<bucket>/<key> is served");
            } else if (secret == null || !auth.substring(colon + 1).equals(sign(ex, path, secret))) {
                fail(ex, 403, "AccessDenied", "no OSS AccessKeyId:Signature of a known key");
            } else {
                File target = new File(folder, path.substring(1));
                target.getParentFile().mkdirs();
                // Content-MD5 is only signed and is never compared with the body, while OSS
                // refuses a mismatch with InvalidDigest.
                Files.copy(body, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // No ETag header is sent, while OSS returns the object's ETag on a successful PUT.
                ex.sendResponseHeaders(200, -1);
            }
        } finally {
            ex.close();
        }
    }

    /** V1: base64 HMAC-SHA1 of verb, Content-MD5, Content-Type, Date, x-oss-* headers and /bucket/key. */
    private static String sign(HttpExchange ex, String resource, String secret) {
        StringBuilder s = new StringBuilder("PUT\n");
        for (String h : new String[] {"Content-MD5", "Content-Type", "Date"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            s.append(v == null ? "" : v).append('\n');
        }
        Map<String, String> oss = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            String k = e.getKey().toLowerCase();
            if (k.startsWith("x-oss-")) {
                oss.put(k, e.getValue().get(0).trim());
            }
        }
        oss.forEach((k, v) -> s.append(k).append(':').append(v).append('\n'));
        s.append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void fail(HttpExchange ex, int status, String code, String message) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>stand-in</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, xml.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(xml);
        }
    }

    /** Runs the server until killed: OssServer FOLDER PORT ACCESS_KEY_ID ACCESS_KEY_SECRET. */
    public static void main(String[] args) throws IOException {
        OssServer s = new OssServer(new File(args[0]), Integer.parseInt(args[1]), Map.of(args[2], args[3]));
        System.out.println("OSS stand-in at " + s.endpoint() + ", storing into " + args[0]);
    }
}
