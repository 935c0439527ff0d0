/*
 * Starts a local HttpServer on a free port whose /log handler queues each request's body,
 * User-Agent and Content-Language. Before each test AndroidLogger is initialised with that URL.
 * Tests log through the static Logger, wait until the store's unsent count settles, call sendNow,
 * and then take the post from the queue with a timeout. waitFor and the timed polls let storing
 * and sending finish on whatever thread runs them. The offline test clears the active network and
 * waits for a failure report instead. The server stops after each test.
 */
package com.welretix.droid.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import app.format.LogConfig;
import app.format.LogRecord;
import app.format.LogSource;
import app.format.Logger;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Logger -> AndroidLogger -> LogProcessor/LogStore -> POST to the log URL in the app's line format. A plain
 * Application, so that only this test's records are in the store.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class BaseLogPipelineTest {

    /**
     * Source id 4242 appears as the third field of each posted record line, which the assertions
     * match on.
     */
    private static final LogSource SOURCE = new LogSource(4242, "BaseLogPipelineTest");

    private HttpServer server;
    /**
     * ArrayBlockingQueue.add throws once 10 entries are queued; no test here posts that many.
     */
    private final BlockingQueue<String[]> posts = new ArrayBlockingQueue<>(10);
    private Application app;

    @Before
    public void startServer() throws IOException {
        // Port 0 takes any free port, which is read back from getAddress when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body until read returns 0 or -1.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            // Each entry is {body as UTF-8, User-Agent, Content-Language}, read back by index.
            posts.add(new String[] { body.toString("UTF-8"),
                    exchange.getRequestHeaders().getFirst("User-Agent"),
                    exchange.getRequestHeaders().getFirst("Content-Language") });
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            // The length sent must match the bytes written before close.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The config's values, grower and 42, lead the posted body, each followed by ##.
        LogConfig config = () -> new Vector<>(java.util.Arrays.asList("grower", "42"));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        // INFO level: debug records never reach the store.
        AndroidLogger.init(app, "Test", Logger.INFO, url, config);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void recordsAreStoredAndPostedInTheLineFormat() throws Exception {
        // Below INFO, so it is not stored, and countUnsent sees only the next two records.
        Logger.debug(SOURCE, "below the level");
        Logger.info(SOURCE, "hello");
        Logger.error(SOURCE, "boom", new IOException("disk"));
        LogStore store = AndroidLogger.getInstance().getStore();
        // Both records must be stored before sendNow, or the post could miss one.
        waitFor(() -> store.countUnsent() == 2);
        AndroidLogger.getInstance().sendNow();

        String[] post = posts.poll(30, TimeUnit.SECONDS);
        assertNotNull("nothing was posted to the log URL", post);
        String body = post[0];
        // The body opens with a header line of the config values separated by ##, ended by CRLF.
        assertTrue(body, body.startsWith("DEVID##grower##42##\r\n"));
        // Each record is a CRLF-ended line: level, a number, the source id, the message, then ##.
        assertTrue(body, body.matches("(?s).*\r\nINFO,\\d+,4242,hello##\r\n.*"));
        // An error with an exception adds ### and the exception's class name after the message.
        assertTrue(body, body.contains(",4242,boom###java.io.IOException##"));
        assertFalse(body, body.contains("below the level"));
        assertEquals("CropTrack", post[1]);
        assertEquals("en-US", post[2]);

        // After a successful post the records count as sent, yet they stay in the store.
        waitFor(() -> store.countUnsent() == 0);
        // The sent records can still be read: the summary at index 1 is the INFO record.
        assertEquals("hello", store.getSummaries().get(1).getMessage());
    }

    @Test
    public void withoutNetworkNothingIsSentAndListenersHearOfIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network nothing should reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        BlockingQueue<Boolean> failures = new ArrayBlockingQueue<>(10);
        AndroidLogger.getInstance().addListener(new AndroidLogger.LogListener() {
            @Override public void onLogAdded(LogRecord record) { }
            @Override public void onLogsSent(List<LogEntry> entries, boolean connectionFailed) {
                // Only a report with connectionFailed set and null entries counts as the failure
                // sought.
                if (connectionFailed && entries == null) failures.add(true);
            }
        });

        Logger.error(SOURCE, "offline");
        waitFor(() -> AndroidLogger.getInstance().getStore().countUnsent() == 1);
        AndroidLogger.getInstance().sendNow();

        assertNotNull("no connection failure was reported", failures.poll(30, TimeUnit.SECONDS));
        // Nothing reaches the server within a second.
        assertNull(posts.poll(1, TimeUnit.SECONDS));
        // The record stays unsent for a later attempt.
        assertEquals(1, AndroidLogger.getInstance().getStore().countUnsent());
    }

    @Test
    public void aProcessorWithNothingQueuedHasNoPendingRecords() {
        // A processor built with null for its last argument starts with no pending records.
        assertTrue(new LogProcessor(app, "http://127.0.0.1/log", null).getPending().isEmpty());
    }

    /**
     * Polls every 100 ms and fails the test after 20 seconds.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
    }
}
