package com.welretix.droid.log;

import android.content.Context;
import android.util.Log;

import app.http.ByteArrayBody;
import app.http.HttpClient;
import app.camera.capture.NetworkUtils;

import app.format.LogConfig;
import app.format.LogRecord;
import app.format.Logger;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class LogProcessor implements Runnable {
	/**
     * Number of milliseconds to wait between attempts to flush/send the pending log data.
     */
    private static final long REFRESH_TTL = 5 * 1000;

    /**
     * Period of time (in milliseconds) between attempts to transmit log data.
     */
    private static final long RESEND_TTL = 6 * REFRESH_TTL;

    /**
     * Time when we last transmitted post data to the target.
     */
    protected long lastSendTime = 0;

    /**
     * Time when we last flushed to the database.
     */
    protected long lastFlushTime = 0;

    /**
     * Target URL for log post requests.
     */
    protected String url;
    
    /**
     * Flag indicating the thread is running.
     */
    protected boolean running;

    /**
     * Android context available for resolving services, etc.
     */
    private final Context context;

    /**
     * Log information for the current store.
     */
    protected LogConfig info;

    /**
     * Reference to the internal thread instance.
     */
    protected Thread thread;

    /**
     * When set, the data in the table gets purged on the next cycle and any
     * thread waiting on this object is notified.
     */
    protected Object flushLock = null;

    /**
     * When set, the log data gets sent out (if there is any) on the next
     * refresh cycle.
     */
    protected boolean sendRequested = false;

    /**
     * Number of consecutive attempts made to send data where NO data was sent
     * to the server.
     */
    protected int failedAttempts = 0;

    /**
     * Locally cached log store.
     */
    protected LogStore store;

    /**
     * Internal list to hold logs before they get flushed to the database.
     */
    protected List<LogRecord> pendingLogs;

    /**
     * Initialize a new LogProcessor with the given context, target URL and log
     * information.
     *
     * @param context Android context to use for services
     * @param url     target URL for post requests
     * @param info    log information for the current store
     */
    public LogProcessor(Context context, String url, LogConfig info) {
        this.context = context;
        this.store = new LogStore(context);
        this.info = info;
        this.url = url;
    }

    /**
     * Process the stack trace of the given method and attach it directly to the
     * message of the LogRecord to save on network traffic.
     *
     * @param record original record info to align and process
     */
    protected static void formatStackTrace(LogRecord record) {
        // Check if there is a throwable first; if none, just return now.
        if (record.getThrowable() == null) {
            return;
        }

        StackTraceElement[] exList = record.getThrowable().getStackTrace();
        while (exList != null) {
            if (exList != null) {
                StringBuilder message = new StringBuilder();
                message.append(record.getMessage());
                // "###" separates the message from the trace, and "##" separates each stack frame,
                // flattening the trace into one string.
                message.append("###");
                // The exception class name is added only when the message does not already contain
                // it.
                if (!record.getMessage().contains(
                        record.getThrowable().getClass().getName())) {
                    message.append(record.getThrowable().getClass().getName());
                }
                for (int i = 0; i < exList.length; i++) {
                    message.append("##");
                    message.append(exList[i].toString());
                }
                record.setMessage(message.toString());
            }

            exList = null;
        }
    }

    /**
     * Send the specified list of logs to the server.
     *
     * @param logs list of logs to serialize and send
     * @return true if the data was sent, false if something happened
     */
    private boolean sendBatch(List<LogEntry> logs) {
        boolean sent = false;

        try {
            // Initialize our HTTP client with the user agent for these
            // requests.
            HttpClient client = new HttpClient(20000, 20000, "CropTrack");

            // Construct the request object and headers.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Language", "en-US");

            HttpClient.HttpRequest request = client.createRequest(
                    HttpClient.HttpMethod.POST, new URL(url), headers);

            @SuppressWarnings({"unchecked", "rawtypes"})
            Vector vector = new Vector(logs);

            ByteArrayOutputStream baos = null;
            baos = new ByteArrayOutputStream();

            AndroidLogger.getInstance().writeRecords(vector, baos);
            ByteArrayBody body = null;

            // create a ByteArrayBody to send in the request
            body = new ByteArrayBody("text/plain", baos.toByteArray(), "8bit");
            // send the request and obtain the response
            HttpClient.HttpResponse response = client.execute(request, body);
            // Only HTTP 200 counts as success; any other code or exception makes the send fail.
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (Logger.isLevelEnabled(Logger.DEBUG)) {
                    String result = new String(response.getBody());
                    Logger.debug(LogCodes.PROCESSOR_SEND, result);
                }
                sent = true;
            }
        } catch (Exception error) {
            // Any failure counts as an unsuccessful send.
        }

        return sent;
    }

    /**
     * Queue the specified log record to be stored and sent to the server.
     *
     * @param record LogRecord to send to the server
     */
    public synchronized void enqueue(LogRecord record) {
        // The list is created on demand; until the first enqueue getPending returns an empty list.
        if (pendingLogs == null) {
            pendingLogs = new ArrayList<LogRecord>();
        }

        pendingLogs.add(record);

        // Chances are the processor is sleeping...
        notifyAll();
    }

    /**
     * Clear the list of pending logs and set the clear flag. Once flagged, the
     * next time the log processor cycles through, all logs will be removed
     * from the log store.
     *
     * @return locking object for synchronizing the clear operation
     */
    public synchronized Object clearPending() {
        if (pendingLogs != null) {
            pendingLogs.clear();
        }

        // A caller may wait on the returned object; run purges the store and then notifies it.
        return flushLock = new Object();
    }

    /**
     * Request that the stored log data be sent out on the next processing
     * cycle, resetting the failed attempts counter.
     */
    public void requestImmediateSend() {
        sendRequested = true;
        failedAttempts = 0;
    }

    /**
     * Return the current session information being used by the log processor.
     *
     * @return current session
     */
    public LogConfig getInfo() {
        return info;
    }

    /**
     * Return the current list of logs still being held for processing.
     *
     * @return list of pending logs
     */
    public synchronized List<LogRecord> getPending() {
        return pendingLogs == null ? new ArrayList<LogRecord>() : new ArrayList<LogRecord>(pendingLogs);
    }

    /**
     * Update the target URL being used by this LogProcessor to receive log
     * posts.
     *
     * @param url target URL to use for post requests
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Spawn a new thread to run the LogProcessor in the background.
     */
    public void start() {
        running = true;

        thread = new Thread(this);

        thread.start();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        while (running) {
            try {
                // Check if the clear flag was set; if so, clear the
                // database now.
                Object lock = flushLock;
                if (lock != null) {
                    // Synchronizing on the lock lets a caller that waits on it be woken after
                    // deleteAll finishes.
                    synchronized (lock) {
                        // Purge the table now.
                        store.deleteAll();

                        // Notify anyone waiting that it's done.
                        lock.notifyAll();
                    }

                    // Nullify the lock object unless a newer one was set meanwhile.
                    synchronized (this) {
                        if (flushLock == lock) {
                            flushLock = null;
                        }
                    }
                }

                List<LogRecord> queue = null;
                long now = System.currentTimeMillis();

                // Part 1: Check if should empty pending and insert into the
                // store/database.
                synchronized (this) {
                    // Pending logs go to the store at most once every REFRESH_TTL, i.e. 5 s.
                    if (lastFlushTime + REFRESH_TTL < now && pendingLogs != null
                            && pendingLogs.size() > 0) {
                        // Attach the stack trace information to each log
                        // before inserting it into the store.
                        queue = pendingLogs;

                        for (LogRecord record : queue) {
                            formatStackTrace(record);
                        }

                        // The old list is handed off and replaced under the lock, so insertAll
                        // runs outside it without blocking enqueue.
                        pendingLogs = new ArrayList<LogRecord>();
                        lastFlushTime = now;
                    }
                }

                if (queue != null) {
                    store.insertAll(queue);
                }

                // Part 2: Check when should pending logs be sent.
                if (lastSendTime + RESEND_TTL < now || sendRequested) {
                    lastSendTime = now;

                    // Examine the store to check if we have messages waiting to
                    // be sent.
                    int nEntries = store.countUnsent();
                    if (nEntries >= 100 || sendRequested) {
                        // If 5 attempts to send the required data have
                        // failed, stop the requested send and notify the
                        // listeners.
                        if (sendRequested && failedAttempts >= 4) {
                            sendRequested = false;

                            AndroidLogger.getInstance().notifyListeners(
                                    null, false);

                            Logger.error(LogCodes.PROCESSOR_RUN,
                                    "Failed to send the log data in 5 attempts.");
                        }

                        // Go ahead and send the data; first fetch it from the
                        // store.
                        List<LogEntry> entries = store
                                .getUnsentEntries(1000);

                        if (entries.isEmpty()) {
                            // Nothing to send: turn off the manual send signal
                            // and notify all listeners that the data transfer
                            // is not in process.
                            sendRequested = false;

                            AndroidLogger.getInstance().notifyListeners(
                                    entries, false);
                        } else {
                            boolean connected = NetworkUtils.isNetworkAvailable(context);

                            if (!connected) {
                                // Dispatch a "connection failed" message.
                                AndroidLogger.getInstance().notifyListeners(
                                        null, true);

                                // Without a connection a manual request is cancelled rather than
                                // retried, and failedAttempts is not incremented.
                                sendRequested = false;
                            } else if (!sendBatch(entries)) {
                                // Increment the consecutive failed attempts
                                // counter.
                                failedAttempts++;
                            } else {
                                // Update the log messages in the database to
                                // reflect that they got sent.
                                store.markSent(entries);

                                // If a manual send was requested, check if there
                                // is anything left and send again.
                                if (sendRequested) {
                                    // Keeps sending on later cycles only when the count exceeded
                                    // one batch: 1500 unsent leaves the request on, 1000 turns it
                                    // off.
                                    sendRequested = (nEntries - 1000) > 0;
                                }

                                // Dispatch a message that log data got sent.
                                AndroidLogger.getInstance().notifyListeners(
                                        entries, false);
                            }
                        }
                    }
                }

                // Sleep for another refresh cycle.
                synchronized (this) {
                    try {
                        // Sleeps up to REFRESH_TTL; enqueue wakes it early.
                        wait(REFRESH_TTL);
                    } catch (InterruptedException e) {
                        // Not an issue.
                    }
                }
            } catch (Exception error) {
                // Any exception is logged and the loop continues while running stays true.
                Log.e("LogProcessor.run", error.getMessage(), error);
            }
        }
    }
}
