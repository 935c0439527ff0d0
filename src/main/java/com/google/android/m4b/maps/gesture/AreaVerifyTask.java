/*
 * Verifies the areas of the owner's segments and publishes the resulting Tileset. A snapshot of
 * tessellatedSegments is verified first. On VerificationException, the source segments are
 * verified with AREA_VERIFICATION_WITH_REASON if they hold fewer than 2000 points in total; every
 * other outcome yields Tileset.empty(). The result is stored, and draw and area updates are
 * triggered, under segmentLock.
 */
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.area.AreaVerifier;
import com.google.android.m4b.maps.area.Tileset;
import com.google.android.m4b.maps.area.VerificationException;
import com.google.android.m4b.maps.area.VerificationMode;
import com.google.android.m4b.maps.geometry.Polyline2;

import java.util.ArrayList;
import java.util.List;

/**
 * Task used to verify the areas of the segments.
 */
final class AreaVerifyTask implements Runnable {

  /** The StrokeOverlay that produced this task */
  private final StrokeOverlay owner;

  AreaVerifyTask(StrokeOverlay owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    List<Polyline2> segSources;
    Tileset cache;
    // Get all the loaded segments
    synchronized (owner.segmentLock) {
      // Copying under segmentLock gives verification a fixed list, and the lock is not held while
      // verify runs.
      segSources = new ArrayList<Polyline2>(owner.tessellatedSegments);
    }
    try {
      cache = AreaVerifier.verify(segSources, VerificationMode.AREA_VERIFICATION);
    } catch (VerificationException e) {
      try {
        segSources = new ArrayList<Polyline2>(owner.sourceSegments);
        int totalPointCount = 0;
        for (Polyline2 r : segSources) {
          totalPointCount += r.getPointCount();
        }
        // Points are summed across all sources: for example, three polylines of 800 points total
        // 2400, so the second verify is skipped.
        if (totalPointCount < 2000) {
          cache = AreaVerifier.verify(segSources, VerificationMode.AREA_VERIFICATION_WITH_REASON);
        } else {
          cache = Tileset.empty();
        }
      } catch (VerificationException exOn2000Points) {
        cache = Tileset.empty();
      }
    }
    synchronized (owner.segmentLock) {
      // The verification result is now ready
      owner.tileCache = cache;
      owner.updateDraw(true);
      owner.updateAreas(false);
      if (owner.listener != null) {
        owner.listener.requestRender(true, false);
      }
    }
  }
}
