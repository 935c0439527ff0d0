/*
 * Connects a shared sync engine to Android by supplying app-private file storage, network checks,
 * HTTP transport and access to the local flow and message stores. initialize must run before any
 * method that uses flowStore or updateStore, because both are assigned only there. requestMessage
 * and postMessage follow one path: build a client with the app's user agent, send the request,
 * reject any status other than 200, then choose a parser from the IntContentType response header.
 * postMessage also sends images as multipart parts and checks the user's consent before handing a
 * text reply to processResponse. applySettings copies server-sent configuration values into
 * AppSettings.
 */
package com.welretix.tms.droid.tasker.flow;

import android.content.Context;
import android.content.res.Resources;

import lib.shared.sync.client.SyncBase;
import app.host.SyncErrorCodes;
import app.host.RequestException;
import app.host.SyncSession;
import app.host.MessageItem;
import app.host.MessageStore;
import app.host.DisplaySink;
import app.host.TrackSink;
import lib.shared.sync.client.StatusMessages;
import app.flow.Identified;
import app.res.ServiceManager;
import app.base.ContextHelper;
import app.camera.capture.StorageUtils;
import app.camera.capture.HeaderFactory;
import app.camera.capture.NetworkUtils;
import app.http.HttpClient;
import app.http.RequestBody;
import app.http.FileBody;
import app.http.MultipartBody;
import app.http.TextBody;
import app.convert.ElementParser;
import app.convert.Element;
import app.convert.TextParseException;
import app.messages.MessageElement;
import app.messages.UserElement;
import app.messages.SetElement;
import app.messages.DataElement;
import app.messages.consent.UserConsent;
import app.format.Logger;
import app.format.StringUtils;
import app.format.LogSource;

import com.welretix.droid.log.AndroidLogger;
import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.TaskerFlowCodes;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.sync.ConsentManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SyncFlow extends SyncBase {

    /**
     * Set in initialize from the session's screen controller. Until then it is null, so getItems,
     * the counters and the state setters fail if they are called first.
     */
    protected FlowDataManager flowStore;
    /**
     * Also set in initialize from the same session. It serves the lookup, count and delete of
     * update messages.
     */
    protected MessageStore updateStore;
    /**
     * Used for internal files, network checks and string resources, and to reach TaskerApp through
     * getApplicationContext.
     */
    protected Context context;

    public SyncFlow(Context context) {
        this.context = context;
        GisDataService dbApp = ServiceManager.getInstance().getModule(GisDataService.class);
    }

    @Override
    protected String getNetworkName() {
        // Falls back to the short server-error text when no network name is known, so the caller
        // gets display text rather than null.
        String name = NetworkUtils.getNetworkName(context);
        return name != null ? name : createStatusMessages().serverError();
    }

    @Override
    protected void writeFile(String file, String data) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name instead of appending, and keeps the
        // file readable only by this app.
        FileOutputStream fos = context.openFileOutput(file, Context.MODE_PRIVATE);
        // getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android.
        fos.write(data.getBytes());
        fos.close();
    }

    @Override
    protected InputStream openInput(String file) throws FileNotFoundException {
        return context.openFileInput(file);
    }

    @Override
    protected List<Identified> getItems() {
        // The items returned here are the store's unsent images, not all unsent records.
        return flowStore.getUnsentImages();
    }

    @Override
    protected void writeSyncState(byte[] state) throws IOException {
        BufferedOutputStream bos = null;
        try {
            // openSyncState and syncStateExists use this same file name, so the three must stay in
            // step. clearSyncFiles does not delete this file.
            FileOutputStream file = context.openFileOutput("scantask_sync_state", Context. MODE_PRIVATE);
            bos = new BufferedOutputStream(file);
            bos.write(state);

        } finally {
            // Closing the buffered wrapper flushes it and closes the file stream under it. If
            // openFileOutput throws, bos is still null and there is nothing to close.
            if (bos != null) {
                bos.close();
            }
        }
    }

    @Override
    protected MessageElement requestMessage(String url, MessageElement request, ElementParser parser) throws TextParseException, IOException {

        InputStream content = null;
        try {
            TaskerApp app = (TaskerApp) context.getApplicationContext();
            HttpClient httpClient = new HttpClient(60000, 120000,
                HeaderFactory.getUserAgent(app, app.getTag()));
            RequestBody requestBody;
            HttpClient.HttpRequest httpRequest;
            // A non-null request is sent as a POST whose body is the request's text form in UTF-8.
            // A null request becomes a GET with no body.
            if (request != null) {
                httpRequest = httpClient.createRequest(HttpClient.HttpMethod.POST, new URL(url), new HashMap<>());
                requestBody = new TextBody(request.toString(), "UTF-8", "8bit");
            } else {
                httpRequest = httpClient.createRequest(HttpClient.HttpMethod.GET, new URL(url), new HashMap<>());
                requestBody = null;
            }

            // The measured time covers only execute and reading the headers, and it is used only
            // in the trace line.
            long requestStartTime = System.currentTimeMillis();
            HttpClient.HttpResponse httpResponse = httpClient.execute(httpRequest, requestBody);

            int responseCode = httpResponse.getResponseCode();
            Map<String, List<String>> headers = httpResponse.getHeaders();
            String contentType;
            // The type comes from the custom IntContentType header, not the standard Content-Type,
            // and only its first value is used. A missing header leaves null, which ends in the
            // RequestException below.
            if (headers.containsKey("IntContentType")) {
                List<String> mimeTypes = headers.get("IntContentType");
                contentType = mimeTypes.get(0);
            } else {
                contentType = null;
            }

            long requestDuration = System.currentTimeMillis() - requestStartTime;

            // Checking the level first avoids building the message string when tracing is off.
            if (Logger.isLevelEnabled(Logger.TRACE)) {
                Logger.trace(SyncErrorCodes.GET_MESSAGE, "Response for " + url +
                    " after " + StringUtils.formatDuration(requestDuration, true, true, true) +
                    ", HTTP Code: " + responseCode);
            }

            // Any other code, including other 2xx codes such as 204, throws a RequestException
            // that carries the code, and the body is never parsed.
            if (responseCode != 200) {
                throw new RequestException(responseCode);
            }
            content = new ByteArrayInputStream(httpResponse.getBody());
            MessageElement message;
            // startsWith lets "text/plain; charset=UTF-8" still match. The multipart check needs
            // the exact prefix with no space after the semicolon, so "multipart/x-mixed-replace;
            // boundary=..." falls through to the error.
            if (contentType != null && contentType.startsWith("text/plain")) {
                message = (MessageElement) parser.parseStream(content);
            } else if (contentType != null && contentType.startsWith("multipart/x-mixed-replace;boundary=MultipartSeparator")) {
                message = parseMultipart(content);
            } else {
                // With no IntContentType header the message reads "Invalid content type: null".
                throw new RequestException("Invalid content type: " + contentType);
            }
            return message;

        } finally {
            if (content != null) {
                content.close();
            }
        }
    }

    @Override
    protected InputStream openSyncState() throws FileNotFoundException {
        return context.openFileInput("scantask_sync_state");
    }

    @Override
    protected int countNotSentImages() {
        return flowStore.countImagesByState(FlowItem.SendState.NOT_SENT);
    }

    @Override
    protected int countNotSent() {
        return flowStore.countByState(FlowItem.SendState.NOT_SENT);
    }

    @Override
    protected void onUserLoaded(UserElement user, LogSource ls) {
        super.onUserLoaded(user, ls);
        // Base handling runs first. Only a non-null user replaces the app's current user, so a
        // null user leaves the previous one in place.
        if (user != null) {
            TaskerApp.getInstance().setCurrentUser(user);
        }
    }

    @Override
    protected boolean hasPendingLocations() {
        // The check is only for null, so an empty but non-null collection of unsent locations
        // still counts as pending while tracking is on.
        return TaskerApp.getInstance().isLocationTracking() && TaskerApp.getInstance().getListScreen().getUnsentLocations() != null;
    }

    @Override
    public void initialize(SyncSession store, DisplaySink display, TrackSink track,
        String serverBaseURL, String loginName, String loginPass, String loginEncryptedPass,
        String loginExecutionTicket) {

        // Both stores are assigned before super.initialize, so any overridden method the base
        // calls during setup already sees them. A screen controller that is not a FlowDataManager
        // throws ClassCastException here.
        flowStore = (FlowDataManager) store.getScreenController();
        updateStore = store.getMessageStore();

        super.initialize(store, display, track,
            serverBaseURL, loginName, loginPass,
            loginEncryptedPass, loginExecutionTicket);
    }

    @Override
    protected boolean fileExists(String fileName) {
        return StorageUtils.hasInternalFile(context, fileName);
    }

    @Override
    protected boolean isNetworkReady() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    protected boolean syncStateExists() {
        return StorageUtils.hasInternalFile(context, "scantask_sync_state");
    }

    @Override
    protected Vector<MessageItem> getClearedItems(int totalUpdates) {
        // Only messages in the CLEARED state are requested, and totalUpdates is passed through to
        // the store unchanged.
        return updateStore.findByStates(new MessageItem.MessageState[] {MessageItem.MessageState.CLEARED}, totalUpdates);
    }

    @Override
    protected Vector<DataElement> getUnsentRecords(int batchSize) {
        return flowStore.getUnsentRecords(batchSize);
    }

    @Override
    public void clearSyncFiles() {

        try {
            // Walks the app's internal file list and deletes only four known names. Every other
            // file, including the sync state file, stays.
            for (String file : context.fileList()) {
                if (file.equals("scantask_local_flow")) {
                    context.deleteFile("scantask_local_flow");

                } else if (file.equals("scantask_sync_main")) {
                    context.deleteFile("scantask_sync_main");
                    // Dropping cachedState together with the main sync file keeps the base from
                    // reusing state whose file is gone.
                    cachedState = null;

                } else if (file.equals("scantask_sync_update")) {
                    context.deleteFile("scantask_sync_update");

                } else if (file.equals("scantask_sync_temp")) {
                    context.deleteFile("scantask_sync_temp");
                }
            }
            // These lines run only after the loop finishes. They put the base fields back to their
            // starting values: no last sync, sync enabled, version 1, no cached updates.
            lastSyncTime = 0;
            syncEnabled = true;
            version = 1;
            cachedUpdates = null;
            resetState();

            Logger.info(TaskerFlowCodes.removeUpdatesFlow, "Removed sync updates");
        } catch (Exception e) {
            Logger.error(TaskerFlowCodes.removeUpdatesFlow, e);
        }
    }

    @Override
    protected void setNotSent(Collection<Long> transactionIds) {
        // The set* methods use processBatch, while the update* methods below use
        // updateStatesInBatches. Each passes the whole id collection with the target state.
        flowStore.processBatch(transactionIds, FlowItem.SendState.NOT_SENT);
    }

    @Override
    protected void setSending(Collection<Long> transactionIds) {
        flowStore.processBatch(transactionIds, FlowItem.SendState.SENDING);
    }

    @Override
    protected void setSent(Collection<Long> transactionIds) {
        flowStore.processBatch(transactionIds, FlowItem.SendState.SENT);
    }

    @Override
    protected void updateNotSent(Collection<Long> transactionIds) {
        // Same three target states as the set* methods, but applied through the store's batched
        // update path.
        flowStore.updateStatesInBatches(transactionIds, FlowItem.SendState.NOT_SENT);
    }

    @Override
    protected void updateSending(Collection<Long> transactionIds) {
        flowStore.updateStatesInBatches(transactionIds, FlowItem.SendState.SENDING);
    }

    @Override
    protected void updateSent(Collection<Long> transactionIds) {
        flowStore.updateStatesInBatches(transactionIds, FlowItem.SendState.SENT);
    }

    @Override
    protected MessageElement postMessage(String urlSpec, String message,
        String upload, Hashtable<String, String> imagePaths) {

        try {
            InputStream content = null;

            try {
                TaskerApp app = (TaskerApp) context.getApplicationContext();
                HttpClient httpClient = new HttpClient(60000, 120000,
                    HeaderFactory.getUserAgent(app, app.getTag()));

                // Always a POST. Only the body type depends on whether images are attached.
                HttpClient.HttpRequest httpRequest = httpClient.createRequest(HttpClient.HttpMethod.POST, new URL(urlSpec), new HashMap<>());

                RequestBody requestBody;
                // With at least one image the body is multipart: a "msg" text part followed by one
                // file part per entry, named by its image id. For example, {"img1": "/path/a.jpg"}
                // gives the parts msg and img1. With no images it is plain UTF-8 text.
                if (imagePaths != null && imagePaths.size() > 0) {
                    MultipartBody multipartEntity = new MultipartBody();
                    TextBody messageEntity = new TextBody(
                        message, Charset.forName("UTF-8").name(), "8bit");
                    multipartEntity.addPart("msg", messageEntity);
                    // Hashtable enumeration order is not defined, so the order of the image parts
                    // after msg can vary between calls.
                    Enumeration<String> keys = imagePaths.keys();
                    while (keys.hasMoreElements()) {
                        String imageId = keys.nextElement();
                        String imagePath = imagePaths.get(imageId);
                        // Each file is sent as application/octet-stream, whatever its extension.
                        FileBody imageEntity = new FileBody("application/octet-stream", new File(imagePath));
                        multipartEntity.addPart(imageId, imageEntity);
                    }
                    requestBody = multipartEntity;
                } else {
                    requestBody = new TextBody(message, "UTF-8", "8bit");
                }

                long requestStartTime = System.currentTimeMillis();
                HttpClient.HttpResponse httpResponse = httpClient.execute(httpRequest, requestBody);

                int responseCode = httpResponse.getResponseCode();
                Map<String, List<String>> headers = httpResponse.getHeaders();
                String contentType;
                if (headers.containsKey("IntContentType")) {
                    List<String> mimeTypes = headers.get("IntContentType");
                    contentType = mimeTypes.get(0);
                } else {
                    contentType = null;
                }

                long requestEndTime = System.currentTimeMillis();
                long requestDuration = requestEndTime - requestStartTime;
                if (Logger.isLevelEnabled(Logger.TRACE)) {
                    Logger.trace(SyncErrorCodes.POST_MESSAGE, "Response for " + urlSpec +
                        " after " + StringUtils.formatDuration(requestDuration, true, true, true) +
                        ", HTTP Code: " + responseCode);
                }
                if (responseCode != 200) {
                    throw new RequestException(responseCode);
                }

                content = new ByteArrayInputStream(httpResponse.getBody());
                MessageElement response;
                if (contentType != null && contentType.startsWith("text/plain")) {
                    ElementParser parser = getParser();
                    MessageElement responseMessage =
                        (MessageElement) parser.parseStream(content);
                    // Only text replies go through this consent check. Multipart replies skip it
                    // and also skip processResponse.
                    UserElement user = (UserElement) responseMessage.findChild("user");
                    if (user != null) {
                        UserConsent redir =
                            (UserConsent) user.getFirstChildNamed("user_consent");
                        // A consent that is present but not accepted is stored as pending, and the
                        // method returns null without calling processResponse. Otherwise the
                        // pending consent is cleared, also when the user has no consent child. If
                        // there is no user element, the pending consent is left unchanged.
                        if (redir != null && !redir.isAccepted()) {
                            ConsentManager.setPendingConsent(redir);
                            return null;
                        } else {
                            ConsentManager.setPendingConsent(null);
                        }
                    }
                    // The same parser that read the body is passed on, along with the value 30000
                    // (30 * 1000).
                    response = processResponse(urlSpec, responseMessage, 30 * 1000, parser);

                } else if (contentType != null && contentType.startsWith("multipart/x-mixed-replace;boundary=MultipartSeparator")) {
                    response = parseMultipart(content);

                } else {
                    throw new RequestException("Invalid content type: " + contentType);
                }
                return response;

            } finally {
                if (content != null) {
                    content.close();
                }
            }
        } catch (Throwable e) {
            // postMessage declares no checked exceptions, so every failure, including IOException,
            // RequestException and TextParseException, is rethrown as-is rather than wrapped.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void applySettings(SetElement settings) {
        if (settings != null) {
            String logLevel = null;
            String mapUnits = null;
            String baseUrl = null;
            Boolean logFixes = null;
            Boolean useNonGPS = null;
            Boolean instructionMessagesForErrors = null;
            Element ste;
            // Only children tagged "dset" are read, and names that are not recognized are ignored.
            // If a name appears twice, its last value wins.
            for (int i = 0; i < settings.getChildCount(); i++) {
                ste = settings.getChildAtIndex(i);
                if ("dset".equals(ste.getTagName())) {
                    SetElement dataElement = (SetElement) ste;
                    if (dataElement.getName().equals("conf_logLevel")) {
                        logLevel = dataElement.getResourceByName("value");

                    } else if (dataElement.getName().equals("conf_areaUnit")) {
                        mapUnits = dataElement.getResourceByName("value");

                    } else if (dataElement.getName().equals("conf_baseUrl")) {
                        baseUrl = dataElement.getResourceByName("value");

                    } else if (dataElement.getName().equals("conf_logLocationFixes")) {
                        logFixes = dataElement.getBooleanByName("value");

                    } else if (dataElement.getName().equals("conf_useNonGPSCoordinates")) {
                        useNonGPS = dataElement.getBooleanByName("value");

                    } else if (dataElement.getName().equals("conf_showInstructionMessagesForErrors")) {
                        instructionMessagesForErrors = dataElement.getBooleanByName("value");
                    }
                }
            }
            // Only values that were present are written, so settings the server left out keep
            // their stored values.
            if (logLevel != null) {
                AppSettings.getInstance().putString(StringIds.pref_log_level_id, logLevel);
                // The new level takes effect at once, because the logger is updated right after
                // the string is stored.
                final int level = ContextHelper.getLogLevel(context);
                AndroidLogger.getInstance().setLogLevel(level);
            }
            if (mapUnits != null) {
                AppSettings.getInstance().putString(StringIds.pref_map_area_unit_id, mapUnits);
            }
            if (baseUrl != null && !baseUrl.startsWith("https://" + "localhost")) {
                AppSettings.getInstance().putString(StringIds.pref_url_base_id, baseUrl);
            }
            if (logFixes != null) {
                AppSettings.getInstance().putBoolean(StringIds.pref_log_location_fixes_id, logFixes);
            }
            if (useNonGPS != null) {
                AppSettings.getInstance().putBoolean(StringIds.pref_gps_use_non_gps_coordinates_id, useNonGPS);
            }
            if (instructionMessagesForErrors != null) {
                AppSettings.getInstance().putBoolean(StringIds.pref_show_instruction_messages_for_errors_id, instructionMessagesForErrors);
            }
        }
    }

    @Override
    public StatusMessages createStatusMessages() {
        // Resources are captured once, and each method reads its string when it is called. The
        // texts are not cached.
        Resources resources = context.getResources();
        return new StatusMessages() {
            @Override
            public String serverError() {
                return resources.getString(StringIds.err_serverCommunicationErrorShort);
            }
            @Override
            public String connectivityError() {
                return resources.getString(StringIds.utils_connectivity_not_available_error);
            }
            @Override
            public String unknownError() {
                return resources.getString(StringIds.err_unknownError);
            }
            @Override
            public String storageError() {
                return resources.getString(StringIds.err_persistentMemoryErrorShort);
            }
            @Override
            public String requestingData() {
                return resources.getString(StringIds.msg_requestingData);
            }
            @Override
            public String downloadingData() {
                return resources.getString(StringIds.msg_downloadingData);
            }
            @Override
            public String loginExpired() {
                return resources.getString(StringIds.err_loginExpiredShort);
            }
            @Override
            public String insufficientMemory() {
                return resources.getString(StringIds.err_insufficientMemoryForGrowersShort);
            }
            @Override
            public String outOfMemory() {
                return resources.getString(StringIds.err_outOfMemoryErrorShort);
            }
            @Override
            public String expiredAccessRights() {
                return resources.getString(StringIds.err_expiredAccessRightsShort);
            }
            @Override
            public String invalidUpdate() {
                return resources.getString(StringIds.err_invalidUpdateShort);
            }
        };
    }

    @Override
    protected void removeLocalFlow() {
        // Checks that the file exists first, so a missing file needs no delete call.
        if (fileExists("scantask_local_flow")) {
            context.deleteFile("scantask_local_flow");
        }
    }

    @Override
    protected void removeTempFlow() {
        if (fileExists("scantask_sync_temp")) {
            context.deleteFile("scantask_sync_temp");
        }
    }

    @Override
    public int countUnsentToday() {
        // Returns the same count as countNotSent: every NOT_SENT record, with no date filter.
        return flowStore.countByState(FlowItem.SendState.NOT_SENT);
    }

    @Override
    protected boolean hasUnsentUpdates() {
        // Updates are pending whenever the message store reports one or more.
        return updateStore.countUpdates() > 0;
    }

    @Override
    protected void deleteUpdates(Vector<MessageItem> updates) {
        // Copies the ids into an array in vector order and deletes them in one store call. An
        // empty vector passes an empty array.
        int total = updates.size();
        long[] mids = new long[total];
        for (int i = 0; i < total; i++) {
            MessageItem msg = updates.get(i);
            mids[i] = msg.getId();
        }
        updateStore.delete(mids);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens at runtime. The RuntimeException return
        // type lets callers write "throw sneakyThrow(e)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
