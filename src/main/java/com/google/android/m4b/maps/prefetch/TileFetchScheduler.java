/*
 * Hands out tile fetch requests one at a time through a token-checked state machine. start loads
 * the tiles and mints a sentinel request. The caller passes the sentinel, and then each returned
 * request, back to fetchNext. findNextRequest moves through four phases: an initial batch from
 * candidateTiles, a level walk via LevelFetcher, the queued tiles, then done. Every request gets a
 * fresh token, and most phases answer only the request holding the latest token. LevelFetcher
 * reads pendingTiles, tileSource, resolver and maxDepth directly.
 */
package com.google.android.m4b.maps.prefetch;

import android.util.Pair;

import com.google.android.m4b.maps.aj.b_2;
import com.google.android.m4b.maps.aj.f_2;
import com.google.android.m4b.maps.an.ax;
import com.google.android.m4b.maps.ao.p;
import com.google.android.m4b.maps.geometry.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TileFetchScheduler {
  f_2 tileSource;
  e_2 resolver;
  int maxDepth;
  private boolean expandNeighbors;
  final LinkedHashSet<ax> pendingTiles = new LinkedHashSet<ax>();
  private final LinkedHashSet<ax> candidateTiles = new LinkedHashSet<ax>();
  private final LinkedList<Pair<ax, Boolean>> queuedTiles =
      new LinkedList<Pair<ax, Boolean>>();
  private Iterator<ax> pending;
  private FetchRequest sentinel;
  /**
   * Incremented before use, so each minted token is unique and larger than every earlier one.
   */
  private long tokenCounter = 0;
  /**
   * Starting at STATE_DONE makes isCurrent false, so fetchNext returns null until start runs.
   */
  private byte state = STATE_DONE;
  /**
   * Latest request handed out per tile; fetchNext uses it to avoid issuing duplicates.
   */
  private Map<ax, FetchRequest> inFlight = new HashMap<ax, FetchRequest>();
  /**
   * Tiles counted against maxInFlight: non-local requests handed out, plus cache hits.
   */
  private Set<ax> issuedTiles = new HashSet<ax>();

  private int maxInFlight;
  private long startToken;
  private boolean prefetchOnly;

  private final LevelFetcher levelFetcher;

  private static final byte STATE_INITIAL = 0;
  private static final byte STATE_INITIAL_QUEUED = 1;
  private static final byte STATE_PREFETCHING = 2;
  private static final byte STATE_PREFETCHING_QUEUED = 3;
  private static final byte STATE_DONE = 4;

  public TileFetchScheduler(int maxDepth, int maxConcurrentDownloads,
      boolean expandNeighbors, boolean allLocalTiles) {
    this.maxDepth = maxDepth;
    this.levelFetcher = new LevelFetcher(this, allLocalTiles);
    this.expandNeighbors = expandNeighbors;
    this.maxInFlight = maxConcurrentDownloads;
  }

  private final synchronized FetchRequest findNextRequest(
      FetchRequest lastRequest, boolean cacheHit) {
    if (!isCurrent(lastRequest)) {
      return null;
    }
    long requestToken = lastRequest.fetchToken;
    if (state == STATE_INITIAL) {
      // Only the sentinel's token leaves STATE_INITIAL; the queue is then rebuilt once.
      if (requestToken != sentinel.fetchToken) {
        return null; // ignore any early requests until the sentinel is fully
                     // processed
      }
      state = STATE_INITIAL_QUEUED;
      resetQueue();
      // The sentinel fetched nothing, so no cache hit is recorded for it.
      cacheHit = false; // there was none...
    }
    if (cacheHit) {
      if (lastRequest != sentinel) {
        pendingTiles.remove(lastRequest.tile);
        issuedTiles.add(lastRequest.tile);
      }
    }

    if (state == STATE_INITIAL_QUEUED) {
      // Start at counter 0: startToken is 1 and the sentinel is 2. The sentinel passes, since 2
      // equals tokenCounter, and the next request gets 3. After that, only a reply carrying 3
      // advances.
      if (requestToken != tokenCounter) {
        return null; // ignore any early requests until resetQueue is fully
                     // processed
      }
      // The initial batch stops when issued plus pending tiles reach maxInFlight, or when the
      // candidates run out.
      if (issuedTiles.size() + pendingTiles.size() >= maxInFlight
          || !pending.hasNext()) {
        if (prefetchOnly) {
          state = STATE_DONE;
          return null; // done; nothing else to do
        }
        state = STATE_PREFETCHING;
        levelFetcher.reset();
        // fall through
      } else {
        return new FetchRequest(pending.next(), nextToken(), true);
      }
    }
    // This capacity check guards every later phase, so enough issued tiles ends the whole run.
    boolean haveInFlightCapacity = issuedTiles.size() < maxInFlight;
    if (!haveInFlightCapacity) {
      state = STATE_DONE; // cancel prefetching; we have enough
      return null;
    }
    if (state == STATE_PREFETCHING) {
      // An empty pendingTiles skips the level walk entirely.
      if (!pendingTiles.isEmpty()) {
        if (lastRequest.fetchToken == tokenCounter && haveInFlightCapacity) {
          FetchRequest levelRequest = levelFetcher.advance(cacheHit);
          if (levelRequest != null) {
            return levelRequest;
          }
        } else {
          return null;
        }
      }
      // Matching requestToken to tokenCounter lets the queued phase run in this same call.
      requestToken = tokenCounter;
      state = STATE_PREFETCHING_QUEUED;
    }
    if (state == STATE_PREFETCHING_QUEUED) {
      if (requestToken != tokenCounter) {
        return null;
      } else if (queuedTiles.isEmpty() || !haveInFlightCapacity) {
        state = STATE_DONE;
      } else {
        // Entries from start come first in the order given, except that resetQueue first pushes
        // expanded candidates to the front. For candidates A, B, C it reverses them to C, B, A and
        // inserts each at index 0, which leaves A, B, C ahead of the rest.
        Pair<ax, Boolean> pair = queuedTiles.remove(0);
        // pair.second becomes isLocalRequest: TRUE for queuedTiles, FALSE for lower-priority and
        // expanded tiles.
        return new FetchRequest(pair.first, nextToken(), pair.second);
      }
    }
    return null;
  }

  final long nextToken() {
    return ++tokenCounter;
  }

  private final synchronized void resetQueue() {
    inFlight.clear();
    candidateTiles.clear();
    issuedTiles.clear();
    if (expandNeighbors) {
      LinkedHashSet<ax> parentTiles = new LinkedHashSet<ax>();
      // The set drops duplicate values of tile.a().
      for (ax tile : pendingTiles) {
        parentTiles.add(tile.a());
      }
      b_2.a(tileSource, maxDepth, parentTiles,
          resolver, 8, candidateTiles);
      if (prefetchOnly) {
        // In prefetch-only mode, results of tileSource.a(2, resolver) are added to the candidates.
        candidateTiles.addAll(tileSource.a(2, resolver));
      } else {
        ArrayList<ax> primaryTiles =
            new ArrayList<ax>(candidateTiles);
        Collections.reverse(primaryTiles);
        for (ax t : primaryTiles) {
          queuedTiles.add(0, Pair.create(t, false));
        }
        // For the first batch, only do one level and discard anything else.
        int firstLevel = -1;
        Iterator<ax> iterator = candidateTiles.iterator();
        // Keeps only candidates whose b() equals the first one's. For b values 3, 3, 4 the third
        // is dropped here but stays in queuedTiles.
        while (iterator.hasNext()) {
          ax tile = iterator.next();
          if (firstLevel == -1) {
            firstLevel = tile.b();
          } else if (firstLevel != tile.b()) {
            iterator.remove();
          }
        }
      }
    }
    // Without expandNeighbors candidateTiles stays empty, so the initial phase moves straight on.
    pending = candidateTiles.iterator();
  }

  /**
   * To get the next tile to fetch. Thread safe.
   * @param lastRequest the last request returned by this scheduler.
   * @param cacheHit whether the last request results from the cache
   * @return the next {@link FetchRequest}. Will return null if nothing is left
   *         to fetch.
   */
  public synchronized FetchRequest fetchNext(FetchRequest lastRequest,
      boolean cacheHit) {
    FetchRequest request;
    for (;;) {
      // Each skipped request becomes lastRequest, so its token, now the latest, passes the next
      // token check.
      request = findNextRequest(lastRequest, cacheHit);
      // The cache-hit flag applies only to the caller's own request.
      cacheHit = false;
      if (request == null) {
        return request;
      }
      FetchRequest inflightRequest = inFlight.get(request.tile);
      // A tile already in flight is fetched again only to upgrade a local request to a non-local
      // one.
      if (inflightRequest == null
          || (inflightRequest.isLocalRequest && !request.isLocalRequest)) {
        break; // don't dog-pile on in-flight requests
      } else {
        lastRequest = request;
      }
    }
    inFlight.put(request.tile, request);
    // Local requests do not use up the maxInFlight budget.
    if (!request.isLocalRequest) {
      issuedTiles.add(request.tile);
    }
    return request;
  }

  /**
   * Cancels fetching unless in prefetch-only mode, leaving the scheduler in a
   * state where {@link #fetchNext} will return null.
   */
  public synchronized void cancel() {
    if (!prefetchOnly) {
      state = STATE_DONE;
    }
  }

  /**
   * Start tile fetching.
   */
  public synchronized void start(f_2 tileSource, e_2 resolver,
      List<ax> pendingTiles, Set<ax> queuedTiles,
      Set<ax> lowerPriorityTiles, boolean prefetchOnly) {
    this.state = STATE_INITIAL;
    // startToken comes before the sentinel's token, so isCurrent rejects every token minted before
    // this call.
    this.startToken = nextToken();
    this.tileSource = tileSource;
    this.resolver = resolver;
    this.sentinel = new FetchRequest(p.g, nextToken(), true);
    this.pendingTiles.clear();
    this.pendingTiles.addAll(pendingTiles);
    this.queuedTiles.clear();
    // Either set may be null. Queued tiles go first as local requests, then lower-priority tiles
    // as non-local ones.
    if (queuedTiles != null) {
      for (ax tile : queuedTiles) {
        this.queuedTiles.add(Pair.create(tile, Boolean.TRUE));
      }
    }
    if (lowerPriorityTiles != null) {
      for (ax tile : lowerPriorityTiles) {
        this.queuedTiles.add(Pair.create(tile, Boolean.FALSE));
      }
    }
    this.prefetchOnly = prefetchOnly;
  }

  public synchronized boolean isCurrent(FetchRequest lastRequest) {
    // Tokens from runs before the latest start, and any request after the state reaches done, are
    // not current.
    return (lastRequest != null)
        && (lastRequest.fetchToken >= startToken)
        && !isDone();
  }

  public synchronized FetchRequest getSentinel() {
    return this.sentinel;
  }

  public synchronized boolean isDone() {
    return state == STATE_DONE;
  }
}
