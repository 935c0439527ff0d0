/*
 * Runs SyncBase's protocol directly against a TaskerServer started for each test on a free port,
 * over a temporary copy of the server's data files. The inner Sync subclass keeps storage in a map
 * from file names to text and the sync state in a byte array, and it marks records through the
 * shared states map; proxy builds minimal implementations of the host interfaces. A test logs in
 * with a plain POST to get the user element, builds a Sync with sync(), adds records, runs one
 * pass with run() and then checks the step, record states, flow source and what the server stored.
 */
package com.welretix.tms.droid.tasker;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.convert.Element;
import app.convert.ElementList;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.convert.TextParseException;
import app.flow.Identified;
import app.format.Logger;
import app.host.DataUpdateListener;
import app.host.DisplaySink;
import app.host.ListScreen;
import app.host.MessageItem;
import app.host.RequestListener;
import app.host.SyncSession;
import app.host.TrackSink;
import app.host.UserInfo;
import app.messages.DataElement;
import app.messages.MessageElement;
import app.messages.SetElement;
import app.messages.UserElement;
import app.messages.consent.UserConsent;
import com.welretix.droid.log.AndroidLogger;
import lib.shared.sync.client.StatusMessages;
import lib.shared.sync.client.SyncBase;
import standin.server.TaskerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The sync protocol (SyncBase) against the stand-in server: the flow definition, settings and plans in, records out
 * with their send states, the failures it keeps, the consent that stops it. Storage and transport are the ones
 * SyncFlow gives on Android, here in memory and over plain HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSyncProtocolTest {

    /**
     * Replaced in each test; stopServer stops it after every test.
     */
    private TaskerServer server;
    private String base;
    /**
     * Record id mapped to its send state, NOT_SENT, SENDING or SENT, written by addRecord and by
     * Sync's set methods and read by the assertions.
     */
    private final Map<Long, String> states = new HashMap<>();
    /**
     * The records getUnsentRecords chooses from; entries are never removed, only their states
     * change.
     */
    private final List<DataElement> records = new ArrayList<>();
    /**
     * Every list the request listener's onResult receives, so the tests can count the plans
     * delivered.
     */
    private final List<ElementList<Element>> plans = new ArrayList<>();
    /**
     * Returned by the session's getUserConsent at each call; it stays null until a test assigns
     * it, so assigning it later changes the passes that follow.
     */
    private UserConsent consent;

    @Before
    public void startServer() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        AndroidLogger.init(context, "test", Logger.WARN, null, Vector::new);
        // The server writes into its data directory, so it works on a fresh copy of every file in
        // the data folder and leaves the originals unchanged.
        File data = Files.createTempDirectory("standin-data").toFile();
        for (File f : new File("stubs/standin/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // Port 0 lets the system pick a free port; the base URL is read from the server
        // afterwards.
        server = new TaskerServer(0, data, Files.createTempDirectory("standin-store").toFile()).start();
        base = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the user in with the server's login POST and returns the user element the app keeps. */
    private UserElement login(String user) throws Exception {
        // The body is form-encoded, with the password equal to the user name.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "login?action=login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("un=" + user + "&pw=" + user).getBytes(StandardCharsets.UTF_8));
        MessageElement reply = (MessageElement) new ElementParser(new app.convert.ElementFactory(new ElementRegistry()))
                .parseString(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8));
        // The reply's text is the failure message, so a refused login shows what the server
        // answered.
        assertTrue(reply.toString(), reply.isOk());
        return (UserElement) reply.getFirstChildNamed("user");
    }

    private Sync sync(String user) throws Exception {
        UserElement userElement = login(user);
        Sync sync = new Sync();
        // The session answers by method name; any method not listed returns null, or false or 0
        // where proxy's return type rules apply.
        SyncSession session = (SyncSession) proxy(SyncSession.class, (name, args) -> {
            switch (name) {
                case "getSettings": return proxy(UserInfo.class, (n, a) -> "getUserElement".equals(n) ? userElement : null);
                case "getLanguage": return "en";
                case "getUserConsent": return consent;
                // the GIS stores that take the flow's map data
                case "getListScreen": return proxy(ListScreen.class, (n, a) -> null);
                case "getDataUpdateListener": return proxy(DataUpdateListener.class, (n, a) -> null);
                // Only onResult is recorded: each call's first argument is a list of plans.
                case "getRequestListener": return proxy(RequestListener.class, (n, a) -> {
                    if ("onResult".equals(n)) {
                        plans.add((ElementList<Element>) a[0]);
                    }
                    return null;
                });
                default: return null;
            }
        });
        // Display and track sinks do nothing; the five endpoints are the flow, data, postponed,
        // locations and gps_tracking paths under the server's base URL.
        sync.initialize(session, (DisplaySink) proxy(DisplaySink.class, (n, a) -> null),
                (TrackSink) proxy(TrackSink.class, (n, a) -> null),
                base + "flow", base + "data", base + "postponed", base + "locations", base + "gps_tracking");
        return sync;
    }

    /**
     * Each record gets its own registry and starts as NOT_SENT, so both countNotSent and
     * getUnsentRecords pick it up.
     */
    private void addRecord(long id, String plot) {
        DataElement record = new DataElement();
        record.setRegistry(new ElementRegistry());
        record.setLongAttribute("id", id);
        record.setStringAttribute("plot", plot);
        records.add(record);
        states.put(id, "NOT_SENT");
    }

    /**
     * One sync pass as these tests drive it: clearFlow, then finishFlow.
     */
    private static void run(SyncBase sync) {
        sync.clearFlow();
        sync.finishFlow();
    }

    private String stored(String file) throws IOException {
        File f = new File(server.getStoreDir(), file);
        // A missing file yields an empty string, so contains and startsWith checks fail as plain
        // assertion failures.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void firstSyncBringsFlowAndPlansAndSendsTheRecords() throws Exception {
        Sync sync = sync("demo");
        addRecord(4242, "P-12: north, (a)");
        addRecord(4243, "P-13");
        addRecord(4244, "P-14");
        run(sync);

        // All three records, including the one whose plot holds a colon, commas and parentheses,
        // must reach SENT and arrive intact in the server's records file.
        assertEquals(0, sync.getStep());
        assertEquals("SENT", states.get(4243L));
        assertEquals("SENT", states.get(4244L));
        assertNotNull(sync.getSource());
        assertNotNull(sync.getSource().getChildByName("def"));
        // A single plans list is delivered for the first pass.
        assertEquals(1, plans.size());
        assertEquals("SENT", states.get(4242L));
        assertTrue(sync.isEmpty());
        assertTrue(stored("records_1001.txt").contains("P-12: north, (a)"));
        assertTrue(sync.getElapsed() > 0);
        // The flow text is saved before the stored file is overwritten.
        String flowText = sync.files.get("scantask_sync_main");

        // the flow is unchanged: the next sync keeps it and sends nothing again
        sync.files.put("scantask_sync_main", "changed");
        // The second pass must not overwrite the stored flow file, and the server's records file
        // still has 3 lines, one per record, so nothing was posted twice.
        run(sync);
        assertEquals(0, sync.getStep());
        assertEquals("changed", sync.files.get("scantask_sync_main"));
        assertEquals(3, stored("records_1001.txt").split("\n").length);
        assertNotNull(flowText);
    }

    @Test
    public void refusedSyncsKeepTheirFailureAndTheRecords() throws Exception {
        // Three users in a row share one states map, so record 7 stays in place for every refused
        // pass below.
        Sync expired = sync("expired");
        addRecord(7, "A1");
        run(expired);
        // An expired user leaves the sync started but not complete, with the retry message read
        // from the status messages, the record unsent and no flow.
        assertEquals(SyncBase.ACCESS_RIGHTS_EXPIRED, expired.getStep());
        assertTrue(expired.isStarted());
        assertFalse(expired.isComplete());
        assertEquals("expiredAccessRights", expired.getRetryPolicy().getMessage());
        assertEquals("NOT_SENT", states.get(7L));
        assertNull(expired.getSource());

        Sync unregistered = sync("unregistered");
        run(unregistered);
        assertEquals(SyncBase.DEVICE_UNREGISTERED, unregistered.getStep());

        Sync gone = sync("demo");
        // A port that nothing listens on makes the flow request fail.
        gone.setFlowSyncUrl("http://127.0.0.1:1/flow");
        run(gone);
        assertEquals(SyncBase.SERVER_ERROR, gone.getStep());
        // The failed pass still leaves record 7 unsent.
        assertEquals("NOT_SENT", states.get(7L));

        // the failure survives a restart in the sync state file
        Sync again = new Sync();
        // The new Sync gets the saved state bytes, so syncStateExists is true and openSyncState
        // returns them; null collaborators are passed because only the saved step is checked.
        again.state = gone.state;
        again.initialize(null, null, null, null, null, null, null, null);
        assertEquals(SyncBase.SERVER_ERROR, again.getStep());
    }

    @Test
    public void consentToGiveStopsTheSyncUntilAccepted() throws Exception {
        Sync sync = sync("consent");
        addRecord(9, "B2");
        run(sync);
        // postMessage found an unaccepted consent in the reply and returned null, so the pass
        // stopped before bringing the flow or sending the record.
        assertTrue(sync.consentPending);
        assertNull(sync.getSource());
        assertEquals("NOT_SENT", states.get(9L));

        // An accepted consent with the two entries is then what the session returns.
        consent = new UserConsent();
        consent.setRegistry(new ElementRegistry());
        consent.addConsent("consent_privacy", "1", "https://127.0.0.1/privacy");
        consent.addConsent("consent_terms", "1", "https://127.0.0.1/terms");
        consent.accept();
        // postMessage only ever sets the flag, so the test clears it before the retry.
        sync.consentPending = false;
        run(sync);
        assertFalse(sync.consentPending);
        assertNotNull(sync.getSource());
        assertEquals("SENT", states.get(9L));
        // The server stored the accepted consent for user 1002.
        assertTrue(stored("consent_1002.txt").startsWith("user_consent("));
    }

    // ---- storage and transport as SyncFlow gives them, in memory ----

    private class Sync extends SyncBase {
        /**
         * File name mapped to its text; writeFile, openInput, fileExists, clearSyncFiles and
         * removeTempFlow all act on this map.
         */
        final Map<String, String> files = new HashMap<>();
        /**
         * Null until writeSyncState runs; syncStateExists checks it, and openSyncState reads it.
         */
        byte[] state;
        /**
         * Set by postMessage when a reply asks for a consent not yet given.
         */
        boolean consentPending;

        @Override protected String getNetworkName() { return "TEST"; }
        @Override protected void writeFile(String file, String data) { files.put(file, data); }
        @Override protected InputStream openInput(String file) throws FileNotFoundException {
            // A missing name throws FileNotFoundException, as opening a missing file would.
            if (!files.containsKey(file)) throw new FileNotFoundException(file);
            return new ByteArrayInputStream(files.get(file).getBytes(StandardCharsets.UTF_8));
        }
        @Override protected List<Identified> getItems() { return new ArrayList<>(); }
        @Override protected void writeSyncState(byte[] state) { this.state = state; }
        /**
         * Opens the URL with a plain request and parses the whole reply stream as one message
         * element.
         */
        @Override protected MessageElement requestMessage(String url, MessageElement request, ElementParser parser) throws TextParseException, IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            return (MessageElement) parser.parseStream(c.getInputStream());
        }
        @Override protected InputStream openSyncState() { return new ByteArrayInputStream(state); }
        @Override protected int countNotSentImages() { return 0; }
        /**
         * Counts every NOT_SENT entry in the shared map, whichever Sync added it.
         */
        @Override protected int countNotSent() { return (int) states.values().stream().filter("NOT_SENT"::equals).count(); }
        @Override protected boolean hasPendingLocations() { return false; }
        @Override protected boolean fileExists(String fileName) { return files.containsKey(fileName); }
        @Override protected boolean isNetworkReady() { return true; }
        @Override protected boolean syncStateExists() { return state != null; }
        @Override protected Vector<MessageItem> getClearedItems(int totalUpdates) { return new Vector<>(); }
        /**
         * Each unsent record goes out as a clone with a new registry, not as the instance kept in
         * records.
         */
        @Override protected Vector<DataElement> getUnsentRecords(int batchSize) {
            Vector<DataElement> unsent = new Vector<>();
            for (DataElement r : records) {
                if ("NOT_SENT".equals(states.get(r.getLongObjByName("id")))) {
                    DataElement copy = r.clone();
                    copy.setRegistry(new ElementRegistry());
                    unsent.add(copy);
                }
            }
            return unsent;
        }
        @Override public void clearSyncFiles() { files.clear(); }
        /**
         * Only the set methods change states; the update methods below do nothing.
         */
        @Override protected void setNotSent(Collection<Long> ids) { for (Long id : ids) states.put(id, "NOT_SENT"); }
        @Override protected void setSending(Collection<Long> ids) { for (Long id : ids) states.put(id, "SENDING"); }
        @Override protected void setSent(Collection<Long> ids) { for (Long id : ids) states.put(id, "SENT"); }
        @Override protected void updateNotSent(Collection<Long> ids) { }
        @Override protected void updateSending(Collection<Long> ids) { }
        @Override protected void updateSent(Collection<Long> ids) { }
        /**
         * Posts the message text as the body and parses the reply; a text/plain IntContentType
         * header means a single message element, and any other value is read as multipart.
         */
        @Override protected MessageElement postMessage(String url, String message, String upload, Hashtable<String, String> images) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(message.getBytes(StandardCharsets.UTF_8));
                }
                byte[] body = readAll(c.getInputStream());
                ElementParser parser = getParser();
                if (c.getHeaderField("IntContentType").startsWith("text/plain")) {
                    MessageElement reply = (MessageElement) parser.parseStream(new ByteArrayInputStream(body));
                    UserElement user = (UserElement) reply.findChild("user");
                    // A reply whose user element carries an unaccepted user_consent stops the pass
                    // here: consentPending is set and null is returned instead of processing the
                    // reply.
                    UserConsent toGive = user == null ? null : (UserConsent) user.getFirstChildNamed("user_consent");
                    if (toGive != null && !toGive.isAccepted()) {
                        consentPending = true;
                        return null;
                    }
                    return processResponse(url, reply, 30 * 1000, parser);
                }
                return parseMultipart(new ByteArrayInputStream(body));
            } catch (IOException | TextParseException e) {
                // I/O and parse failures become a RequestException carrying SERVER_ERROR.
                throw new app.host.RequestException(e.getMessage(), SERVER_ERROR);
            }
        }
        /**
         * A settings element without conf_logLevel fails the test at the moment the sync applies
         * it.
         */
        @Override protected void applySettings(SetElement settings) { assertNotNull(settings.getChildByName("conf_logLevel")); }
        @Override public StatusMessages createStatusMessages() {
            // Every method returns its own name, so status messages read as method names, such as
            // the retry message checked in the refusal test.
            return (StatusMessages) proxy(StatusMessages.class, (name, args) -> name);
        }
        @Override protected void removeLocalFlow() { }
        /**
         * Only the temporary flow file is removed; the main flow file stays.
         */
        @Override protected void removeTempFlow() { files.remove("scantask_sync_temp"); }
        /**
         * Counts every unsent record, with no check on the day.
         */
        @Override public int countUnsentToday() { return countNotSent(); }
        @Override protected boolean hasUnsentUpdates() { return false; }
        @Override protected void deleteUpdates(Vector<MessageItem> updates) { }
    }

    /**
     * Gives proxy's result for a call from the method's name and arguments.
     */
    private interface Answer {
        Object answer(String method, Object[] args);
    }

    /**
     * Wraps an Answer in a dynamic proxy for one interface; a null answer for a boolean or int
     * method becomes false or 0, because a null return cannot be unboxed to a primitive.
     */
    private static Object proxy(Class<?> type, Answer answer) {
        return Proxy.newProxyInstance(StartSyncProtocolTest.class.getClassLoader(), new Class[] {type}, (p, m, a) -> {
            Object r = answer.answer(m.getName(), a);
            if (r == null && m.getReturnType() == boolean.class) return false;
            if (r == null && m.getReturnType() == int.class) return 0;
            return r;
        });
    }

    /**
     * Reads the stream to its end and closes it, also when reading fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
