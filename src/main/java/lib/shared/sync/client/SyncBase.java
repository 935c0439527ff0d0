package lib.shared.sync.client;

import app.bay.GutterConnectedGreenhouseSpec;
import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterConnectedGreenhouseTypeSpec;
import app.bay.GutterSpec;
import app.convert.Element;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.convert.TextParseException;
import app.flow.Identified;
import app.form.element.FlowElement;
import app.geo2.LocationData;
import app.geo2.Locations;
import app.format.LogSource;
import app.format.Logger;
import app.host.AlertStore;
import app.host.DisplaySink;
import app.host.FlowState;
import app.host.ListScreen;
import app.host.MessageItem;
import app.host.RequestException;
import app.host.RequestListener;
import app.host.RetryPolicy;
import app.host.SyncErrorCodes;
import app.host.SyncSession;
import app.host.TrackSink;
import app.messages.DataElement;
import app.messages.EtagEntry;
import app.messages.ListElement;
import app.messages.MessageElement;
import app.messages.SetElement;
import app.messages.UserElement;
import app.messages.consent.UserConsent;
import app.plan.GpsList;
import app.tags.TagLibrary;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The sync client engine: on each request it runs one sync on its own thread. The unsent records, locations, images,
 * cleared alerts and GPS tracks are posted to their URLs and get their send states from the server's answer; then the
 * flow sync posts the user (with the accepted consent) and the flow version it holds and gets back the user, the
 * settings, the planned tasks (handed to the RequestListener) and, when it changed, the flow definition. Before the
 * first flow (and a consent it asks for) nothing is sent: that sync sends after the flow. Failures are kept as the step
 * code and message that FlowState gives (1024 server error, 3073 login expired, 3074 access rights expired, 3075 device
 * unregistered, 3076 invalid update) and reported to the DisplaySink; the sync state survives restarts in the sync
 * state file.
 * Subclasses give the storage, the HTTP transport and the record store.
 */
public abstract class SyncBase implements FlowState {

    public static final int SERVER_ERROR = 1024;
    public static final int CONNECTIVITY_ERROR = 1025;
    public static final int UNKNOWN_ERROR = 1026;
    public static final int STORAGE_ERROR = 1027;
    public static final int OUT_OF_MEMORY = 1028;
    public static final int LOGIN_EXPIRED = 3073;
    public static final int ACCESS_RIGHTS_EXPIRED = 3074;
    public static final int DEVICE_UNREGISTERED = 3075;
    public static final int INVALID_UPDATE = 3076;

    /** TrackSink states: 0 done, 1 running, 2 records or images sent, 4 failed. */
    public static final int STATE_DONE = 0, STATE_RUNNING = 1, STATE_SENT = 2, STATE_FAILED = 4;

    protected static final String MAIN_FLOW = "scantask_sync_main";
    protected static final String TEMP_FLOW = "scantask_sync_temp";
    protected static final int BATCH_SIZE = 20;
    protected static final int MAX_UPDATES = 100;

    /** The flow definition of the main sync file, read once. */
    protected FlowElement cachedState;
    protected long lastSyncTime;
    protected boolean syncEnabled = true;
    /** Version of the flow definition held; 1 is none. */
    protected int version = 1;
    protected Vector<MessageItem> cachedUpdates;

    protected SyncSession session;
    protected DisplaySink display;
    protected TrackSink track;
    protected String flowSyncUrl;
    protected String dataSyncUrl;
    protected String postponedUrl;
    protected String locationsUrl;
    protected String gpsTrackingUrl;

    private int step;
    private String errorMessage;
    private boolean loginExpired;
    private boolean accessRightsExpired;
    private Thread worker;
    private boolean rerun;
    /** Guards worker, rerun and cachedState; this object's own lock is the GPS tracks' send lock, held across posts. */
    private final Object stateLock = new Object();

    /** A failure with its step code and text. */
    protected static class SyncFailure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        SyncFailure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- hooks of the platform ----

    protected abstract String getNetworkName();
    protected abstract void writeFile(String file, String data) throws IOException;
    protected abstract InputStream openInput(String file) throws FileNotFoundException;
    protected abstract List<Identified> getItems();
    protected abstract void writeSyncState(byte[] state) throws IOException;
    protected abstract MessageElement requestMessage(String url, MessageElement request, ElementParser parser) throws TextParseException, IOException;
    protected abstract InputStream openSyncState() throws FileNotFoundException;
    protected abstract int countNotSentImages();
    protected abstract int countNotSent();
    protected abstract boolean hasPendingLocations();
    protected abstract boolean fileExists(String fileName);
    protected abstract boolean isNetworkReady();
    protected abstract boolean syncStateExists();
    protected abstract Vector<MessageItem> getClearedItems(int totalUpdates);
    protected abstract Vector<DataElement> getUnsentRecords(int batchSize);
    public abstract void clearSyncFiles();
    protected abstract void setNotSent(Collection<Long> transactionIds);
    protected abstract void setSending(Collection<Long> transactionIds);
    protected abstract void setSent(Collection<Long> transactionIds);
    protected abstract void updateNotSent(Collection<Long> transactionIds);
    protected abstract void updateSending(Collection<Long> transactionIds);
    protected abstract void updateSent(Collection<Long> transactionIds);
    protected abstract MessageElement postMessage(String urlSpec, String message, String upload, Hashtable<String, String> imagePaths);
    protected abstract void applySettings(SetElement settings);
    public abstract StatusMessages createStatusMessages();
    protected abstract void removeLocalFlow();
    protected abstract void removeTempFlow();
    public abstract int countUnsentToday();
    protected abstract boolean hasUnsentUpdates();
    protected abstract void deleteUpdates(Vector<MessageItem> updates);

    public void initialize(SyncSession store, DisplaySink display, TrackSink track,
        String flowSyncUrl, String dataSyncUrl, String postponedUrl, String locationsUrl, String gpsTrackingUrl) {
        this.session = store;
        this.display = display;
        this.track = track;
        this.flowSyncUrl = flowSyncUrl;
        this.dataSyncUrl = dataSyncUrl;
        this.postponedUrl = postponedUrl;
        this.locationsUrl = locationsUrl;
        this.gpsTrackingUrl = gpsTrackingUrl;
        loadState();
    }

    public void setFlowSyncUrl(String url) { flowSyncUrl = url; }
    public void setDataSyncUrl(String url) { dataSyncUrl = url; }
    public void setPostponedUrl(String url) { postponedUrl = url; }
    public void setLocationsUrl(String url) { locationsUrl = url; }
    public void setGpsTrackingUrl(String url) { gpsTrackingUrl = url; }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    /** True while a sync runs or waits to run. */
    public boolean hasPendingSync() {
        synchronized (stateLock) {
            return worker != null;
        }
    }

    /** Stops a running sync and forgets the user's sync files (logout). */
    public void shutdown() {
        Thread running;
        synchronized (stateLock) {
            running = worker;
            rerun = false;
        }
        if (running != null) {
            running.interrupt();
            try {
                running.join(5000);
            } catch (InterruptedException ignore) {
            }
        }
        clearSyncFiles();
    }

    protected ElementParser getParser() {
        return new ElementParser(new TagLibrary(new ElementRegistry()));
    }

    protected void resetState() {
        step = 0;
        errorMessage = null;
        loginExpired = false;
        accessRightsExpired = false;
        saveState();
    }

    protected void onUserLoaded(UserElement user, LogSource ls) {
        if (user != null) {
            Logger.info(ls, "User loaded u:" + user.getUid() + " d:" + user.getDid());
            session.onSystemMessage(user.getSystemMessage());
        }
    }

    // ---- FlowState ----

    /** Starts a sync; a request during a running sync runs one more after it. */
    @Override
    public void clearFlow() {
        synchronized (stateLock) {
            if (!syncEnabled) {
                return;
            }
            if (worker != null) {
                rerun = true;
                return;
            }
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean again;
                    do {
                        synchronized (stateLock) {
                            rerun = false;
                        }
                        runSync();
                        synchronized (stateLock) {
                            again = rerun && !Thread.currentThread().isInterrupted();
                            if (!again) {
                                worker = null;
                            }
                        }
                    } while (again);
                }
            }, "SyncThread");
            worker.start();
        }
    }

    /** Clears the last failure, so the next sync starts clean. */
    @Override
    public void resetFlow() {
        removeTempFlow();
        resetState();
    }

    /** The next sync fetches the flow definition again. */
    @Override
    public void runFlow() {
        version = 1;
        removeLocalFlow();
        saveState();
    }

    @Override
    public void retryFlow() {
        clearFlow();
    }

    @Override
    public void nextStep() {
        clearFlow();
    }

    /** Waits for the running sync to end. */
    @Override
    public void finishFlow() {
        Thread running;
        synchronized (stateLock) {
            running = worker;
        }
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void cancelFlow() {
        synchronized (stateLock) {
            rerun = false;
            if (worker != null) {
                worker.interrupt();
            }
        }
    }

    @Override
    public void pauseFlow() {
        syncEnabled = false;
        saveState();
    }

    @Override
    public void stopFlow() {
        pauseFlow();
        cancelFlow();
    }

    @Override
    public void applyChange(String string, String following, DataElement item) {
        // the sync takes no changes from outside
    }

    /**
     * Sends a GPS track now (the track screen's save); true only when the server took it, else it stays unsent for a
     * later sync. The caller marks it sent.
     */
    @Override
    public boolean acceptsItem(GpsList item) {
        if (item == null || gpsTrackingUrl == null) {
            return false;
        }
        try {
            return postTrack(item, createStatusMessages());
        } catch (Exception e) {
            Logger.warn(SyncErrorCodes.SEND_GPS_TRACKING_DATA_LIST, "GPS track not sent: " + e);
            return false;
        }
    }

    private boolean postTrack(GpsList track, StatusMessages texts) throws SyncFailure, IOException, TextParseException {
        MessageElement request = createRequest("gps");
        request.addChild(track.clone());
        MessageElement reply = postMessage(gpsTrackingUrl, request.toString(), "gps", null);
        if (reply == null) {
            return false;
        }
        checkReply(reply, texts);
        return true;
    }

    @Override
    public boolean isPending() {
        AlertStore tracks = session.getAlertStore();
        return hasPendingLocations() || hasUnsentUpdates() || (tracks != null && tracks.hasAlerts());
    }

    @Override
    public FlowElement getNotifier() {
        return getSource();
    }

    /** Access rights expired at the last sync. */
    @Override
    public boolean isStarted() {
        return accessRightsExpired;
    }

    /** Login expired at the last sync. */
    @Override
    public boolean isComplete() {
        return loginExpired;
    }

    @Override
    public int getStep() {
        return step;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return new RetryPolicy() {
            @Override
            public String getMessage() {
                return errorMessage != null ? errorMessage : createStatusMessages().connectivityError();
            }
        };
    }

    @Override
    public long getElapsed() {
        return lastSyncTime;
    }

    /** The flow definition of the last flow sync, or null before the first. */
    @Override
    public FlowElement getSource() {
        synchronized (stateLock) {
            if (cachedState == null && fileExists(MAIN_FLOW)) {
                try (InputStream in = openInput(MAIN_FLOW)) {
                    cachedState = (FlowElement) getParser().parseStream(in);
                } catch (Exception e) {
                    Logger.error(SyncErrorCodes.LOAD_MAIN_FLOW, e);
                }
            }
            return cachedState;
        }
    }

    /** Unsent images. */
    @Override
    public int getCount() {
        return countNotSentImages();
    }

    /** No record waits to be sent. */
    @Override
    public boolean isEmpty() {
        return countNotSent() <= 0;
    }

    // ---- the sync ----

    protected void runSync() {
        StatusMessages texts = createStatusMessages();
        try {
            display.showTitle(texts.requestingData());
            if (!isNetworkReady()) {
                throw new SyncFailure(CONNECTIVITY_ERROR, texts.connectivityError());
            }
            Logger.debug(SyncErrorCodes.STT_RUN, "Sync over " + getNetworkName());
            track.onTrackStateChanged(STATE_RUNNING);
            // what the user did reaches the server before the server's view (locations, plans) replaces the stored
            // one; a user without a flow yet (the first sync, a consent to give) gets it first
            boolean sentFirst = getSource() != null;
            if (sentFirst) {
                sendAll(texts);
            }
            Boolean flowChanged = syncFlow(texts);
            if (flowChanged != null) {
                if (!sentFirst) {
                    sendAll(texts);
                }
                lastSyncTime = System.currentTimeMillis();
            }
            resetState();
            display.clearError(0);
            track.onTrackStateChanged(STATE_DONE);
            session.startPrepFlow(flowChanged != null && flowChanged);
        } catch (SyncFailure e) {
            fail(e.code, e.getMessage(), null);
        } catch (RequestException e) {
            fail(SERVER_ERROR, texts.serverError(), e);
        } catch (TextParseException | ClassCastException e) {
            fail(INVALID_UPDATE, texts.invalidUpdate(), e);
        } catch (IOException e) {
            fail(SERVER_ERROR, texts.serverError(), e);
        } catch (OutOfMemoryError e) {
            fail(OUT_OF_MEMORY, texts.outOfMemory(), e);
        } catch (Exception e) {
            fail(UNKNOWN_ERROR, texts.unknownError(), e);
        }
    }

    private void sendAll(StatusMessages texts) throws SyncFailure, IOException, TextParseException {
        sendRecords(texts);
        sendLocations(texts);
        sendImages(texts);
        sendUpdates(texts);
        sendTracks(texts);
    }

    private void fail(int code, String message, Throwable cause) {
        if (cause != null) {
            Logger.error(SyncErrorCodes.STT_RUN_SYNCHRONIZATION, message, cause);
        } else {
            Logger.warn(SyncErrorCodes.STT_RUN_SYNCHRONIZATION, message + " (" + code + ")");
        }
        step = code;
        errorMessage = message;
        loginExpired = code == LOGIN_EXPIRED;
        accessRightsExpired = code == ACCESS_RIGHTS_EXPIRED;
        saveState();
        track.onTrackStateChanged(STATE_FAILED);
        display.showMessage(code, message);
    }

    /**
     * The flow sync: true when a new flow definition arrived, false when not, null when the user has a consent
     * to give first (nothing more is sent until then).
     */
    protected Boolean syncFlow(StatusMessages texts) throws SyncFailure, IOException, TextParseException {
        MessageElement request = createRequest("flow");
        request.setLang(session.getLanguage());
        request.setVersion(String.valueOf(version));
        MessageElement reply = postMessage(flowSyncUrl, request.toString(), "flow", null);
        if (reply == null) {
            return null;
        }
        checkReply(reply, texts);
        onUserLoaded((UserElement) reply.getFirstChildNamed("user"), SyncErrorCodes.RUN_FLOW_SYNC);
        Element config = reply.getChildByName("config");
        if (config instanceof SetElement) {
            applySettings((SetElement) config);
        }
        Element flow = reply.getFirstChildNamed("flow");
        Element plan = reply.getFirstChildNamed("plnex");
        if (plan == null && flow != null) {
            plan = flow.getFirstChildNamed("plnex");
        }
        RequestListener plans = session.getRequestListener();
        if (flow == null) {
            if (plan != null && plans != null) {
                plans.onResult(plan.getChildren());
            }
            return false;
        }
        display.showTitle(texts.downloadingData());
        String text = flow.toString();
        writeFile(TEMP_FLOW, text);
        FlowElement parsed = (FlowElement) getParser().parseString(text);
        writeFile(MAIN_FLOW, text);
        removeTempFlow();
        synchronized (stateLock) {
            cachedState = parsed;
        }
        Element locations = parsed.getFirstChildNamed("locations");
        if (locations instanceof Locations) {
            ((Locations) locations).deliver(session.getListScreen(), session.getDataUpdateListener());
        }
        // after the locations: a task is stored with its plot
        if (plan != null && plans != null) {
            plans.onResult(plan.getChildren());
        }
        try {
            version = Integer.parseInt(reply.getResourceByName("ver"));
        } catch (NumberFormatException e) {
            version++;
        }
        saveState();
        Logger.info(SyncErrorCodes.UPDATE_FLOW_HASHES, "Flow definition " + version + " received");
        return true;
    }

    /** Sends the unsent records in batches; the ids the server answers with are sent, the rest stay unsent. */
    protected void sendRecords(StatusMessages texts) throws SyncFailure, IOException, TextParseException {
        int total = countNotSent();
        int done = 0;
        Vector<DataElement> batch = getUnsentRecords(BATCH_SIZE);
        while (batch != null && !batch.isEmpty() && !Thread.currentThread().isInterrupted()) {
            List<Long> ids = new ArrayList<Long>();
            MessageElement request = createRequest("data");
            for (DataElement record : batch) {
                Long id = record.getLongObjByName("id");
                if (id != null) {
                    ids.add(id);
                }
                request.addChild(record);
            }
            setSending(ids);
            Set<Long> stored = new HashSet<Long>();
            try {
                MessageElement reply = postMessage(dataSyncUrl, request.toString(), "data", null);
                if (reply == null) {
                    return;
                }
                checkReply(reply, texts);
                stored = storedIds(reply);
            } finally {
                List<Long> unsent = new ArrayList<Long>(ids);
                unsent.removeAll(stored);
                stored.retainAll(ids);
                setSent(stored);
                setNotSent(unsent);
            }
            if (stored.isEmpty()) {
                throw new SyncFailure(SERVER_ERROR, texts.serverError());
            }
            done += stored.size();
            display.showItem(done, Math.max(total, done), null);
            track.onTrackStateChanged(STATE_SENT);
            batch = getUnsentRecords(BATCH_SIZE);
        }
    }

    /**
     * Sends what the user defined on the map to the locations URL: the added locations (the store's unsent locations), the
     * greenhouse specs marked to send and the greenhouse types not sent yet. Once the server took them the store drops
     * the locations and the specs' send marks: they come back, as the server keeps them, with the flow sync after.
     */
    protected void sendLocations(StatusMessages texts) throws SyncFailure, IOException, TextParseException {
        ListScreen store = session.getListScreen();
        List<LocationData> locations = store == null ? null : store.getUnsentLocations();
        List<GutterConnectedGreenhouseSpecV1> specs = store == null ? null : store.getUnsentGreenhouseSpecs();
        List<GutterSpec> types = store == null ? null : store.getUnsentTypes();
        if (locations == null && specs == null && types == null) {
            return;
        }
        MessageElement request = createRequest("locations");
        for (LocationData location : locations != null ? locations : new ArrayList<LocationData>()) {
            request.addChild(location);
        }
        for (GutterConnectedGreenhouseSpecV1 spec : specs != null ? specs : new ArrayList<GutterConnectedGreenhouseSpecV1>()) {
            request.addChild(new GutterConnectedGreenhouseSpec(spec));
        }
        for (GutterSpec type : types != null ? types : new ArrayList<GutterSpec>()) {
            GutterConnectedGreenhouseTypeSpec element = new GutterConnectedGreenhouseTypeSpec();
            element.setType(type);
            request.addChild(element);
        }
        MessageElement reply = postMessage(locationsUrl, request.toString(), "locations", null);
        if (reply == null) {
            return;
        }
        checkReply(reply, texts);
        if (locations != null) {
            store.setSelectedMessages(locations);
        }
        if (specs != null) {
            store.deleteListItems(specs);
        }
    }

    /** Sends each unsent image with a message of its own. */
    protected void sendImages(StatusMessages texts) throws SyncFailure, IOException, TextParseException {
        List<Identified> images = getItems();
        if (images == null) {
            return;
        }
        int i = 0;
        for (Identified image : images) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            i++;
            String path = image.getName();
            if (path == null || !new File(path).exists()) {
                Logger.warn(SyncErrorCodes.RUN_IMAGE_SYNC, "Image file missing: " + path);
                continue;
            }
            List<Long> ids = new ArrayList<Long>();
            ids.add(image.getId());
            Hashtable<String, String> files = new Hashtable<String, String>();
            files.put(image.getDescription(), path);
            MessageElement request = createRequest("img");
            updateSending(ids);
            boolean sent = false;
            try {
                MessageElement reply = postMessage(dataSyncUrl, request.toString(), "img", files);
                if (reply == null) {
                    return;
                }
                checkReply(reply, texts);
                sent = true;
            } finally {
                if (sent) {
                    updateSent(ids);
                } else {
                    updateNotSent(ids);
                }
            }
            track.onTrackSample(i, image.getDescription(), i, images.size());
            track.onTrackStateChanged(STATE_SENT);
        }
    }

    /** Tells the server which alerts the user cleared. */
    protected void sendUpdates(StatusMessages texts) throws SyncFailure, IOException, TextParseException {
        if (!hasUnsentUpdates()) {
            return;
        }
        cachedUpdates = getClearedItems(MAX_UPDATES);
        if (cachedUpdates == null || cachedUpdates.isEmpty()) {
            return;
        }
        MessageElement request = createRequest("alerts");
        ListElement cleared = new ListElement();
        for (MessageItem item : cachedUpdates) {
            DataElement alert = new DataElement();
            alert.setLongAttribute("id", item.getId());
            cleared.addChild(alert);
        }
        request.addChild(cleared);
        MessageElement reply = postMessage(dataSyncUrl, request.toString(), "alerts", null);
        if (reply == null) {
            return;
        }
        checkReply(reply, texts);
        deleteUpdates(cachedUpdates);
        cachedUpdates = null;
    }

    /** Sends the stored unsent GPS tracks; the ones the server took are marked sent, the others go at a later sync. */
    protected void sendTracks(StatusMessages texts) throws SyncFailure, IOException, TextParseException {
        AlertStore tracks = session.getAlertStore();
        // with the track screen's saves, which send and mark under this lock, so no sample goes twice
        synchronized (this) {
            List<GpsList> unsent = tracks != null && tracks.hasAlerts() ? tracks.getAlerts() : null;
            ArrayList<GpsList> sent = new ArrayList<GpsList>();
            try {
                for (int i = 0; unsent != null && i < unsent.size() && !Thread.currentThread().isInterrupted(); i++) {
                    if (!postTrack(unsent.get(i), texts)) {
                        return;
                    }
                    sent.add(unsent.get(i));
                }
            } finally {
                if (!sent.isEmpty()) {
                    tracks.setAlerts(sent);
                }
            }
        }
    }

    /** A request message with the signed-in user and the consent the user accepted. */
    protected MessageElement createRequest(String act) {
        MessageElement request = new MessageElement();
        request.setAct(act);
        UserElement stored = session.getSettings().getUserElement();
        if (stored != null) {
            UserElement user = stored.clone();
            // the copy has no registry of its own: its removals go to the stored user's
            user.setRegistry(stored.getRegistry());
            user.removeChildrenNamed("user_consent");
            user.removeChildrenNamed("user_system_msg");
            UserConsent consent = session.getUserConsent();
            if (consent != null) {
                user.addChild(consent.clone());
            }
            request.addChild(user);
        }
        return request;
    }

    /** Turns a refused reply into its failure; a device unregistered comes with its code and the server's text for the user. */
    protected void checkReply(MessageElement reply, StatusMessages texts) throws SyncFailure {
        if (reply.isOk()) {
            return;
        }
        String msg = reply.getMessage();
        if (reply.isUserror() && "LOGIN_EXPIRED".equals(msg)) {
            throw new SyncFailure(LOGIN_EXPIRED, texts.loginExpired());
        } else if (reply.isUserror() && "ACCESS_RIGHTS_EXPIRED".equals(msg)) {
            throw new SyncFailure(ACCESS_RIGHTS_EXPIRED, texts.expiredAccessRights());
        } else if (reply.isUserror() && "DEVICE_UNREGISTERED".equals(reply.getResourceByName("code"))) {
            throw new SyncFailure(DEVICE_UNREGISTERED, msg);
        } else if ("INSUFFICIENT_MEMORY".equals(msg)) {
            throw new SyncFailure(STORAGE_ERROR, texts.insufficientMemory());
        }
        throw new SyncFailure(SERVER_ERROR, msg != null ? msg : texts.serverError());
    }

    private static Set<Long> storedIds(MessageElement reply) {
        Set<Long> ids = new HashSet<Long>();
        Element etags = reply.getFirstChildNamed("etags");
        for (int i = 0; etags != null && i < etags.getChildCount(); i++) {
            Element entry = etags.getChildAtIndex(i);
            if (entry instanceof EtagEntry) {
                try {
                    ids.add(Long.valueOf(((EtagEntry) entry).getKey()));
                } catch (NumberFormatException ignore) {
                }
            }
        }
        return ids;
    }

    /**
     * Waits for a postponed reply: the postponed URL is asked for it once a second until it is ready or the timeout
     * has passed.
     */
    protected MessageElement processResponse(String url, MessageElement response, int timeout, ElementParser parser)
        throws TextParseException, IOException {
        long end = System.currentTimeMillis() + timeout;
        MessageElement reply = response;
        while (reply != null && reply.isPostpone()) {
            if (System.currentTimeMillis() > end) {
                throw new RequestException("Postponed reply for " + url + " timed out", SERVER_ERROR);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RequestException("Interrupted", SERVER_ERROR);
            }
            Logger.debug(SyncErrorCodes.HANDLE_POSTPONED_MESSAGE, "Asking for postponed reply " + reply.getPrid());
            reply = requestMessage(postponedUrl + "?prid=" + reply.getPrid(), null, parser);
        }
        return reply;
    }

    /** Reads a multipart reply into one message: the first part's, with the children of all parts. */
    protected MessageElement parseMultipart(InputStream content) throws IOException, TextParseException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = content.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        MessageElement result = null;
        for (String part : text.split("--MultipartSeparator")) {
            int body = part.indexOf("\r\n\r\n");
            if (body < 0 || part.startsWith("--")) {
                continue;
            }
            String message = part.substring(body + 4).trim();
            if (message.isEmpty()) {
                continue;
            }
            MessageElement parsed = (MessageElement) getParser().parseString(message);
            if (result == null) {
                result = parsed;
            } else {
                while (parsed.getChildCount() > 0) {
                    result.addChild(parsed.getChildren().removeAt(0));
                }
            }
        }
        if (result == null) {
            throw new TextParseException("Empty multipart reply");
        }
        Logger.debug(SyncErrorCodes.HANDLE_MULTI_PART_RESPONSE, "Multipart reply with " + result.getChildCount() + " elements");
        return result;
    }

    // ---- sync state file ----

    private void loadState() {
        if (!syncStateExists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(openSyncState())) {
            version = in.readInt();
            lastSyncTime = in.readLong();
            syncEnabled = in.readBoolean();
            step = in.readInt();
            loginExpired = in.readBoolean();
            accessRightsExpired = in.readBoolean();
            errorMessage = in.readBoolean() ? in.readUTF() : null;
        } catch (IOException e) {
            Logger.error(SyncErrorCodes.LOAD_STATE, e);
        }
    }

    protected void saveState() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(version);
            out.writeLong(lastSyncTime);
            out.writeBoolean(syncEnabled);
            out.writeInt(step);
            out.writeBoolean(loginExpired);
            out.writeBoolean(accessRightsExpired);
            out.writeBoolean(errorMessage != null);
            if (errorMessage != null) {
                out.writeUTF(errorMessage);
            }
            out.flush();
            writeSyncState(bytes.toByteArray());
        } catch (IOException e) {
            Logger.error(SyncErrorCodes.SAVE_STATE, e);
        }
    }
}
