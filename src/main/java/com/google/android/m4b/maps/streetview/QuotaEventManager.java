package com.google.android.m4b.maps.streetview;

import android.content.Context;
import android.util.Log;

import com.google.android.m4b.maps.net.DataRequest;
import com.google.android.m4b.maps.net.DataRequestDispatcher;
import com.google.android.m4b.maps.proto.QuotaProto.QuotaEvents;
import com.google.android.m4b.maps.proto.QuotaProto.QuotaResponse;
import com.google.android.m4b.maps.util.Log2;
import com.google.android.m4b.maps.util.LogFileStore;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.android.m4b.maps.util.Preconditions;
import com.google.android.m4b.maps.util.ProtoUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * QuotaEventManager stores quota events, reports them to the server and
 * passes the server's quota responses on to the registered listeners.
 */
public class QuotaEventManager {

  private static final String TAG = "dk";

  private final DataRequestDispatcher dispatcher;
  private final LogFileStore<QuotaEvents> logFileStore;
  private final HashMap<QuotaEvents.Event.Type, QuotaEventListener> listeners;
  private final QuotaEventListener defaultListener;
  /**
   * Guarded by this. It is set in sendRequest before dispatching and cleared in onRequestComplete,
   * so at most one report request is in flight at a time.
   */
  private boolean requestPending;

  /**
   * Represents a callback for notification of abuse related quota events
   */
  public interface QuotaEventListener {

    /**
     * Received whenever the server generates a response from a quota report
     * request that was sent.
     *
     * @param quotaExceeded true if the quota is exceeded
     * @param keyBlocked true if the key is blocked.
     * @param abuseMessage an optional message pertaining to the
     *        quota/abuse/blocked status.
     * @param antiAbuseMessage an optional message from the server; when
     *        present it is shown instead of the default message.
     */
    void onQuotaResponse(boolean quotaExceeded, boolean keyBlocked,
        String abuseMessage, String antiAbuseMessage);
  }

  /**
   * The default quota event listener which will log an error using
   * {@link Log2} when a reportable abuse event is received.
   */
  static class LoggingQuotaListener implements QuotaEventListener {

    private static final String TAG = "b";
    private final DataRequestDispatcher dispatcher;

    public LoggingQuotaListener(DataRequestDispatcher dispatcher) {
      this.dispatcher = Preconditions.checkNotNull(dispatcher, "drd");
    }

    @Override
    public final void onQuotaResponse(boolean quotaExceeded,
        boolean keyBlocked, String abuseMessage,
        String antiAbuseMessage) {
      if (Log2.isLoggable(TAG, Log.INFO)) {
        Log.i(TAG, String.format("onQuotaResponse(%s,%s,%s,%s)",
            quotaExceeded, keyBlocked, abuseMessage, antiAbuseMessage));
      }
      if (!quotaExceeded && !keyBlocked) {
        return;
      }

      // Use the server provided message or default (client-side) messaging.
      if (antiAbuseMessage != null) {
        Log2.logError(antiAbuseMessage);
      } else if (keyBlocked) {
        Log2.logError("This application has been blocked by the Google Maps API. "
                + "This might be because of an incorrectly registered key.");
      } else {
        Log2.logError("This application has exceeded its quota for the Google Maps API.");
      }
      dispatcher.onQuotaFailure();
    }
  }

  /**
   * Private; instances are built through create, which supplies the logging listener and the
   * backing store.
   */
  private QuotaEventManager(
      DataRequestDispatcher dispatcher,
      QuotaEventListener defaultListener,
      LogFileStore<QuotaEvents> logFileStore) {
    this.dispatcher = Preconditions.checkNotNull(dispatcher, "drd");
    this.defaultListener = Preconditions.checkNotNull(defaultListener, "defaultQuotaEventListener");
    this.logFileStore = Preconditions.checkNotNull(logFileStore, "quotaEventLogFileStore");
    this.requestPending = false;
    this.listeners = new HashMap<QuotaEvents.Event.Type, QuotaEventListener>();
  }

  /**
   * The store gets the application context rather than the given one, so it does not keep a
   * shorter-lived context alive.
   */
  public static QuotaEventManager create(Context context,
      DataRequestDispatcher dispatcher) {
    Preconditions.checkNotNull(context, "context");
    Preconditions.checkNotNull(dispatcher, "drd");
    return new QuotaEventManager(dispatcher, new LoggingQuotaListener(dispatcher),
        new LogFileStore<QuotaEvents>(context.getApplicationContext(), "com.google.android.m4b.maps._m_u",
            QuotaEvents.parser()));
  }

  /**
   * Returns a new message with only the events of the given type, in stored order. Null input
   * gives null; no match gives an empty message, not null. Example: stored [A, B, A] filtered by A
   * gives [A, A].
   */
  static QuotaEvents filterEvents(QuotaEvents quotaEvents,
      QuotaEvents.Event.Type filterEventType) {
    if (quotaEvents == null) {
      return null;
    }

    QuotaEvents.Builder filteredEvents = QuotaEvents.newBuilder();
    for (int i = 0; i < quotaEvents.getEventsCount(); i++) {
      QuotaEvents.Event event = quotaEvents.getEvents(i);
      if (event.getType() == filterEventType) {
        filteredEvents.addEvents(event);
      }
    }
    return (QuotaEvents) filteredEvents.build();
  }

  static String getTag() {
    return TAG;
  }

  /**
   * Each request reports one type only, taken from the oldest stored event. Other types wait until
   * onRequestComplete finds events left and calls this again.
   */
  private final void sendRequest() {
    QuotaEvents.Event.Type eventTypeToSend = null;
    synchronized (this) {
      // Abort the request if one is already in flight.
      if (this.requestPending) {
        return;
      }

      // Abort if there's no events to send.
      QuotaEvents quotaEvents = getQuotaEvents();
      if (quotaEvents == null || quotaEvents.getEventsCount() == 0) {
        return;
      }

      // Determine what event type to send in this request.
      eventTypeToSend = quotaEvents.getEvents(0).getType();
      // Set under the lock before dispatching, so a concurrent caller sees the flag and returns
      // without starting a second request.
      requestPending = true;
    }

    // Dispatch a request for all events of this type.
    dispatcher.addDataRequest(new QuotaReportRequest(eventTypeToSend, this, ProtoUtils.INSTANCE));
  }

  /**
   * Returns the stored quota events.
   */
  public final synchronized QuotaEvents getQuotaEvents() {
    return logFileStore.get();
  }

  /**
   * Adds a new quota event.
   */
  public final void addQuotaEvent(QuotaEvents.Event.Type eventType) {
    if (Log2.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("addQuotaEvent(%s)", eventType));
    }
    QuotaEvents.Event event =
        (QuotaEvents.Event) QuotaEvents.Event.newBuilder().setType(eventType).build();

    // The store is read, extended and written back under one lock, so concurrent adds cannot
    // overwrite each other's events.
    synchronized (this) {
      // Add new event, storing it to the set of existing events.
      QuotaEvents oldEvents = logFileStore.get();
      QuotaEvents.Builder quotaEvents = (oldEvents != null)
          ? (QuotaEvents.Builder) oldEvents.toBuilder()
          : QuotaEvents.newBuilder();
      quotaEvents.addEvents(event);
      logFileStore.set((QuotaEvents) quotaEvents.build());
    }
    // Request the event to the server.
    sendRequest();
  }

  /**
   * Register listener for a specific event type.
   */
  public final synchronized void registerListener(QuotaEvents.Event.Type eventType,
      QuotaEventListener listener) {
    // One listener per type; registering again for the same type replaces the earlier one. A null
    // listener sends that type's responses to the default listener.
    listeners.put(eventType, listener);
  }

  /**
   * Called when the server generates a response from a quota report request
   * that was sent.
   */
  public final void onQuotaResponse(QuotaEvents.Event.Type eventType,
      boolean quotaExceeded, boolean keyBlocked, String abuseMessage,
      String antiAbuseMessage) {
    if (Log2.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("onQuotaResponse(%s,%s,%s,%s,%s)",
          eventType, quotaExceeded, keyBlocked, abuseMessage, antiAbuseMessage));
    }

    // Get the listener for this specific event type, falling back on the
    // default listener registered at creation time.
    QuotaEventListener listener = null;
    // Only the lookup is locked. The listener runs outside the lock, so a slow listener does not
    // block other callers of this manager.
    synchronized (this) {
      listener = listeners.get(eventType);
    }
    if (listener != null) {
      listener.onQuotaResponse(quotaExceeded, keyBlocked, abuseMessage,
          antiAbuseMessage);
    } else {
      defaultListener.onQuotaResponse(quotaExceeded, keyBlocked, abuseMessage,
          antiAbuseMessage);
    }
  }

  /**
   * Called when a quota request has finished, successfully or not.
   */
  public final void onRequestComplete(QuotaEvents requestQuotaEvents,
      boolean success) {
    if (Log2.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG,
          String.format("onRequestComplete(%s,%s)", requestQuotaEvents, success));
    }
    boolean sendRequestNow = false;
    synchronized (this) {
      // Cleared before any early return, even on failure, so a later addQuotaEvent can start a new
      // request.
      requestPending = false;

      // Keep the stored events if the request failed.
      if (!success) {
        // No retry starts here. The events stay stored until the next addQuotaEvent calls
        // sendRequest.
        return;
      }

      // Abort if there are no stored events.
      QuotaEvents quotaEvents = logFileStore.get();
      if (quotaEvents == null) {
        return;
      }

      QuotaEvents remainingEvents;
      if (quotaEvents == null ||
          quotaEvents.getEventsCount() == 0 ||
          requestQuotaEvents == null ||
          requestQuotaEvents.getEventsCount() == 0) {
        // Nothing to remove; keep the stored events as they are.
        remainingEvents = quotaEvents;
      } else {
        // Filter out the request events as they have been processed now.
        QuotaEvents.Builder newQuotaEvents = QuotaEvents.newBuilder();
        // Drops the sent events as an ordered subsequence. A stored event equal to the next
        // unmatched sent event is removed; every other event is kept. Example: stored [A, B, A, A]
        // after sending [A, A] leaves [B, A].
        int i = 0;
        int j = 0;
        for (; i < quotaEvents.getEventsCount() && j < requestQuotaEvents.getEventsCount(); ) {
          final QuotaEvents.Event ev = quotaEvents.getEvents(i);
          final QuotaEvents.Event req = requestQuotaEvents.getEvents(j);
          if (Objects.equal(ev, req)) {
            j++;
          } else {
            newQuotaEvents.addEvents(ev);
          }
          i++;
        }
        // Stored events after the last match are kept. This includes any added while the request
        // was in flight.
        for (; i < quotaEvents.getEventsCount(); i++) {
          final QuotaEvents.Event ev = quotaEvents.getEvents(i);
          newQuotaEvents.addEvents(ev);
        }
        remainingEvents = (QuotaEvents) newQuotaEvents.build();
      }
      logFileStore.set(remainingEvents);
      // Events still left, for example of another type, start the next request at once.
      sendRequestNow = remainingEvents != null && remainingEvents.getEventsCount() > 0;
      if (Log2.isLoggable(TAG, Log.INFO)) {
        Log.i(TAG, String.format("onRequestComplete(%s,%s) :: %s => %s", requestQuotaEvents,
                success, quotaEvents, remainingEvents));
      }
    }
    // Called after the lock is released, because sendRequest takes the lock itself.
    if (sendRequestNow) {
      sendRequest();
    }
  }

  /**
   * Represents a request that reports the stored quota events of one type to
   * the service. Instances are created by sendRequest; the outcome of the
   * request is passed back to the owning QuotaEventManager.
   */
  static final class QuotaReportRequest extends DataRequest {

    private final QuotaEventManager owner;
    private final QuotaEvents.Event.Type eventType;
    /**
     * The exact events written in the body, so that onRequestComplete removes only those. Read and
     * written only through the synchronized accessors.
     */
    private QuotaEvents requestQuotaEvents;
    private final ProtoUtils protoUtils;

    public QuotaReportRequest(
        QuotaEvents.Event.Type eventType, QuotaEventManager parent, ProtoUtils protoUtils) {
      this.eventType = eventType;
      this.owner = Preconditions.checkNotNull(parent, "parent");
      this.protoUtils = Preconditions.checkNotNull(protoUtils, "protoUtils");
      this.requestQuotaEvents = null;
    }

    private synchronized void setRequestQuotaEvents(QuotaEvents requestQuotaEvents) {
      this.requestQuotaEvents = requestQuotaEvents;
    }

    private synchronized QuotaEvents getRequestQuotaEvents() {
      return requestQuotaEvents;
    }

    @Override
    public final int getRequestType() {
      return 147;
    }

    @Override
    public final void writeRequestData(DataOutputStream out) throws IOException {
      // Filtered at write time rather than at construction, so the body matches the store as it is
      // when sent. The snapshot is kept for readResponseData and onRequestComplete.
      QuotaEvents quotaEvents = filterEvents(owner.getQuotaEvents(), eventType);
      setRequestQuotaEvents(quotaEvents);
      // With nothing to send the body stays empty, and readResponseData then skips reading a
      // response.
      if (quotaEvents == null || quotaEvents.getEventsCount() == 0) {
        return;
      }
      if (Log2.isLoggable(QuotaEventManager.getTag(), Log.INFO)) {
        Log.i(QuotaEventManager.getTag(), String.format("writeRequestData(%s,%s)",
            eventType, quotaEvents));
      }
      ProtoUtils.writeMessage(out, quotaEvents);
    }

    @Override
    public final boolean readResponseData(DataInputStream in) throws IOException {

      // Nothing was sent, so there is no response to read.
      QuotaEvents quotaEvents = getRequestQuotaEvents();
      if (quotaEvents == null || quotaEvents.getEventsCount() == 0) {
        return true;
      }
      QuotaResponse quotaResponse = protoUtils.readMessage(QuotaResponse.parser(), in);

      // Extract the data and fire it off to the owner.
      QuotaResponse.Status quotaResponseType = quotaResponse.getStatus();
      String antiAbuseMessage = null;
      if (quotaResponse.hasAntiAbuseMessage()) {
        antiAbuseMessage = quotaResponse.getAntiAbuseMessage();
      }
      String abuseMessage = null;
      if (quotaResponse.hasAbuseMessage()) {
        abuseMessage = quotaResponse.getAbuseMessage();
      }
      boolean isQuotaExceeded = false;
      boolean isKeyBlocked = false;
      if (Log2.isLoggable(QuotaEventManager.getTag(), Log.INFO)) {
        Log.i(QuotaEventManager.getTag(), String.format("readResponseData(%s,%s) => %s,%s,%s",
            eventType, quotaEvents, quotaResponseType,
            antiAbuseMessage, abuseMessage));
      }
      // Status by position: 0 ok, 1 key blocked, 2 quota exceeded.
      switch (quotaResponseType.ordinal()) {
        // The mapping depends on the declaration order of QuotaResponse.Status; reordering its
        // constants changes which flag is set.
        case 0:
          break;
        case 1:
          isKeyBlocked = true;
          break;
        case 2:
          isQuotaExceeded = true;
          break;
        // An unknown status is logged and not passed to the owner. Returning true still lets the
        // request complete.
        default:
          if (Log2.isLoggable(QuotaEventManager.getTag(), Log.ERROR)) {
            Log.e(QuotaEventManager.getTag(), String.format("readResponseData(%s,%s)" +
                " => %s,%s,%s unknown quota response", eventType, quotaEvents, quotaResponseType,
                antiAbuseMessage, abuseMessage));
          }
          return true;
      }
      this.owner.onQuotaResponse(eventType, isQuotaExceeded,
          isKeyBlocked, antiAbuseMessage, abuseMessage);
      return true;
    }

    @Override
    public final void onComplete() {
      super.onComplete();

      // Tell the parent that this request succeeded, so that it drops the
      // events that were sent.
      this.owner.onRequestComplete(this.getRequestQuotaEvents(), true);
      // Cleared only after the owner has used the snapshot.
      setRequestQuotaEvents(null);
    }

    @Override
    public final void onFailure() {
      super.onFailure();

      // Tell the parent that this request was NOT successful; the stored
      // events are kept.
      this.owner.onRequestComplete(this.getRequestQuotaEvents(), false);
      setRequestQuotaEvents(null);

    }

    @Override
    public final int hashCode() {
      // The hash includes the mutable snapshot, so it changes when the body is written and again
      // after completion.
      return Arrays.hashCode(new Object[] {
          eventType, getRequestQuotaEvents() });
    }

    @Override
    public final boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof QuotaReportRequest)) {
        return false;
      }
      final QuotaReportRequest other = (QuotaReportRequest) o;
      return Objects.equal(eventType, other.eventType) &&
          Objects.equal(getRequestQuotaEvents(), other.getRequestQuotaEvents());
    }

    @Override
    public final String toString() {
      return MoreObjects.toStringHelper(this)
          .add("requestEventType", eventType)
          .add("requestQuotaEvents", getRequestQuotaEvents())
          .toString();
    }
  }
}
