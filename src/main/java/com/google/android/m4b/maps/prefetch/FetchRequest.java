/*
 * Value object for one fetch: a tile, a flag for local requests, and a token from the scheduler's
 * counter. The scheduler compares these tokens to drop stale or out-of-order replies.
 */
package com.google.android.m4b.maps.prefetch;

import com.google.android.m4b.maps.an.ax;

/**
 * A request to fetch tile.
 */
public final class FetchRequest {
  public final ax tile;
  public final boolean isLocalRequest;
  public final long fetchToken;

  public FetchRequest(ax tile, long token, boolean isLocalRequest) {
    this.tile = tile;
    this.isLocalRequest = isLocalRequest;
    this.fetchToken = token;
  }

  @Override
  public String toString() {
    return "" + tile + ", isLocalRequest=" + isLocalRequest
        + ", fetchToken=" + fetchToken;
  }
}
