package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.format.Logger;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Before;

import standin.server.TaskerServer;

/** The login POST through RequestManager against the stand-in server; text and multipart POSTs through HttpClient. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpTest {

    private static class Callback implements RequestManager.ResultCallback<Object> {
        Object result;
        Exception error;
        @Override public void onResult(Object o) { result = o; }
        @Override public void onError(Exception e) { error = e; }
        @Override public String getKey() { return "login"; }
    }

    @Before
    public void startLogger() {
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "Test", Logger.WTF, "http://127.0.0.1:1/log", null);
    }

    @Test
    public void loginPostReachesTheStandInServer() throws Exception {
        TaskerServer server = new TaskerServer(0, new File("stubs/standin/server/data"),
                new File("target/base-http-store")).start();
        try {
            RequestManager requests = new RequestManager();
            requests.start(RuntimeEnvironment.getApplication());
            Callback ok = new Callback();
            requests.subscribe(ok);

            String url = server.getBaseUrl() + "login?action=login&lang=en";
            requests.start("login", "Tasker-Droid//1.0", url, "un=demo&pw=demo");
            try {
                requests.start("login", "Tasker-Droid//1.0", url, "un=demo&pw=demo");
                fail("a second request under a running key must be refused");
            } catch (IllegalArgumentException expected) {
            }
            waitFor(ok);

            assertNull(ok.error);
            String reply = (String) ok.result;
            assertTrue(reply, reply.contains("ok"));
            assertTrue(reply, reply.contains("1001"));

            Callback wrong = new Callback();
            requests.unsubscribe(ok);
            requests.subscribe(wrong);
            requests.start("login", "Tasker-Droid//1.0", url, "un=demo&pw=nope");
            waitFor(wrong);
            assertTrue(String.valueOf(wrong.result), String.valueOf(wrong.result).contains("INVALID_USERNAME_PASSWORD"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void textAndMultipartPostsCarryTheirParts() throws Exception {
        final String[] seen = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            seen[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            seen[1] = body.toString("ISO-8859-1");
            exchange.getResponseHeaders().add("IntContentType", "text/plain; charset=UTF-8");
            byte[] reply = "<msg res=\"ok\"/>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/data");
            HttpClient client = new HttpClient(20000, 20000, "Tasker-Droid//1.0");

            HttpClient.HttpResponse text = client.execute(
                    client.createRequest(HttpClient.HttpMethod.POST, url, Collections.<String, String>emptyMap()),
                    new TextBody("<msg act=\"sync\"/>", "UTF-8", "8bit"));
            assertEquals(200, text.getResponseCode());
            assertTrue(seen[0], seen[0].startsWith("text/plain"));
            assertEquals("<msg act=\"sync\"/>", seen[1]);
            assertEquals("text/plain; charset=UTF-8", text.getHeaders().get("IntContentType").get(0));
            assertEquals("<msg res=\"ok\"/>", new String(text.getBody(), StandardCharsets.UTF_8));

            MultipartBody multipart = new MultipartBody();
            multipart.addPart("msg", new TextBody("<msg act=\"data\"/>", "UTF-8", "8bit"));
            multipart.addPart("img42", new ByteArrayBody("application/octet-stream", new byte[] { 1, 2, 3 }, "binary"));
            client.execute(client.createRequest(HttpClient.HttpMethod.POST, url, Collections.<String, String>emptyMap()), multipart);

            assertTrue(seen[0], seen[0].startsWith("multipart/form-data; boundary="));
            String boundary = seen[0].substring(seen[0].indexOf("boundary=") + 9);
            assertTrue(seen[1], seen[1].contains("--" + boundary));
            assertTrue(seen[1], seen[1].contains("name=\"msg\""));
            assertTrue(seen[1], seen[1].contains("<msg act=\"data\"/>"));
            assertTrue(seen[1], seen[1].contains("name=\"img42\""));
            assertTrue(seen[1], seen[1].contains("\u0001\u0002\u0003"));
            assertTrue(seen[1], seen[1].trim().endsWith("--" + boundary + "--"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aGzipReplyIsUnpackedOnASystemOtherThanLinux() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data", exchange -> {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(packed)) {
                gzip.write("<msg res=\"ok\"/>".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, packed.size());
            exchange.getResponseBody().write(packed.toByteArray());
            exchange.close();
        });
        server.start();
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Mac OS X");
        try {
            HttpClient client = new HttpClient(20000, 20000, "Tasker-Droid//1.0");
            HttpClient.HttpResponse reply = client.execute(client.createRequest(HttpClient.HttpMethod.GET,
                    new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/data"),
                    Collections.<String, String>emptyMap()), null);
            assertEquals("<msg res=\"ok\"/>", new String(reply.getBody(), StandardCharsets.UTF_8));
        } finally {
            System.setProperty("os.name", os);
            server.stop(0);
        }
    }

    private static void waitFor(Callback callback) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (callback.result == null && callback.error == null) {
            assertTrue("no reply", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(callback.result != null ? callback.result : callback.error);
    }
}
