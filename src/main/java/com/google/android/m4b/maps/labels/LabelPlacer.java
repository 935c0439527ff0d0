/*
 * Places map labels on screen within a short time budget for each call. layoutLabels, for a new
 * data snapshot, and refresh, for a continuation, call reset to move the current labels into
 * previousLabels. They then re-admit the ones still valid and run runLabelerLoop. That loop places
 * early-placement features first, then queued candidates, until the quota maxLabels is reached or
 * the deadline passes. Placed labels live in a list in which removed entries become null, so
 * indices stay stable. labelIndexByKey maps a label key to its slot, and topLabelIndex marks the
 * countable label with the lowest priority value, which is the one dropped when the quota is
 * exceeded. Per-source hidden-shape geometry in placerBySource suppresses labels, and getLabels
 * exposes the current list with nulls skipped.
 */
package com.google.android.m4b.maps.labels;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.camera.Viewport;
import com.google.android.m4b.maps.feature.AreaFeature;
import com.google.android.m4b.maps.feature.DualityGroup;
import com.google.android.m4b.maps.feature.ExclusiveDualityGroup;
import com.google.android.m4b.maps.feature.Feature;
import com.google.android.m4b.maps.feature.LineFeature;
import com.google.android.m4b.maps.feature.MapMode;
import com.google.android.m4b.maps.feature.PathClipper;
import com.google.android.m4b.maps.feature.PointFeature;
import com.google.android.m4b.maps.feature.StyledText;
import com.google.android.m4b.maps.feature.TextRun;
import com.google.android.m4b.maps.feature.TextStyle;
import com.google.android.m4b.maps.geometry.BoundingBox;
import com.google.android.m4b.maps.geometry.ClipBounds;
import com.google.android.m4b.maps.geometry.ClipShape;
import com.google.android.m4b.maps.geometry.Geometry;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.geometry.Polyline2;
import com.google.android.m4b.maps.geometry.Shape;
import com.google.android.m4b.maps.geometry.TriangleConsumer;
import com.google.android.m4b.maps.graphics.LabelCanvas;
import com.google.android.m4b.maps.graphics.ObjectCache;
import com.google.android.m4b.maps.label.CurvedLabel;
import com.google.android.m4b.maps.label.LabelBase;
import com.google.android.m4b.maps.label.PointLabel;
import com.google.android.m4b.maps.maptype.MapTypeProvider;
import com.google.android.m4b.maps.render.LabelCache;
import com.google.android.m4b.maps.render.LabelCandidateQueue;
import com.google.android.m4b.maps.render.MapTypeInfo;
import com.google.android.m4b.maps.util.Clock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Computes the placement of labels on the map. */
public final class LabelPlacer {
  /**
   * Key used in placerBySource for labels with a null source, and as the fallback geometry for
   * sources without their own entry.
   */
  private static final LabelSource defaultSource = new LabelSource();

  private float scale;
  /**
   * Label key to slot index in labels. addLabel and removeLabelAt keep it in step, reset clears
   * it, and tryPlaceLabel uses it to find duplicates.
   */
  private Map<String, Integer> labelIndexByKey = new HashMap<String, Integer>();
  /**
   * labels and previousLabels form a double buffer that reset swaps. Slots emptied by
   * removeLabelAt hold null.
   */
  private ArrayList<LabelBase> labels;
  /**
   * Counts only labels for which isCountable holds; this is the number compared against maxLabels.
   */
  private int labelCount;
  private ArrayList<LabelBase> previousLabels;
  private LabelCandidateQueue candidates;
  /**
   * Non-null while a batch of equal-priority candidates in tempFeatures is only partly processed.
   * It survives a deadline return, so the next runLabelerLoop call resumes the same batch.
   */
  private Iterator<LogTags> pendingIterator;
  private Iterator<Feature> pendingFeatures;
  private final List<LogTags> tempFeatures = new ArrayList<LogTags>();
  private Viewport viewport;
  private ClipShape paintState;
  /**
   * Quota derived from the screen area in layoutLabels.
   */
  private int maxLabels;
  /**
   * Screen-area threshold; smaller labels are placed but do not count toward the quota.
   */
  private float minSizeSquared;
  private int levelIndex;
  private boolean reducedLabels;
  private boolean hasMore;
  /**
   * Top index that belongs to previousLabels; swapped with topLabelIndex in reset. A value of -1
   * means no countable label.
   */
  private int previousTopIndex;
  /**
   * Slot of the countable label with the smallest priority value, or -1 when there is none.
   */
  private int topLabelIndex;
  /**
   * Clips label paths to the current clip ring; rebuilt on every layoutLabels call.
   */
  private PathClipper index;
  private final Comparator<LogTags> PRIORITY_ORDER = new LabelPriorityComparator();
  /**
   * Hidden-shape geometry for each source, rebuilt in layoutLabels. Each entry combines the hidden
   * shapes of the other sources.
   */
  private final Map<LabelSource, Geometry> placerBySource =
      new HashMap<LabelSource, Geometry>();
  private final Point2 temp = new Point2();

  /**
   * Volatile so that setConfig may swap it from another thread; the next reset drops labels built
   * from the old config.
   */
  private volatile LogListItem config;
  private final LabelCanvas canvas;
  private final LabelCache labelCache;
  private final ObjectCache<Bitmap> bitmapCache;
  private final MapTypeProvider projection;
  /**
   * updateStyle sets clearPending and needsFullRebuild so that the next refresh re-checks the
   * labels it kept. needsFullRebuild additionally re-tests visibility and suppression.
   */
  private boolean clearPending;
  private volatile boolean resetPending;
  private boolean needsFullRebuild;
  private Set<LabelSource> allowedSources;
  private final Clock clock;

  /**
   * Both top indices start at -1 because no countable label exists yet. The bitmap cache is
   * created with a size argument of 16.
   */
  public LabelPlacer(LogListItem config, LabelCanvas canvas,
      float initialCacheSize, MapTypeProvider projection) {
    labelCache = new LabelCache(initialCacheSize);
    this.config = config;
    this.canvas = canvas;
    bitmapCache = new ObjectCache<Bitmap>(16);
    labels = new ArrayList<LabelBase>();
    topLabelIndex = -1;
    previousLabels = new ArrayList<LabelBase>();
    previousTopIndex =  -1;
    this.projection = projection;
    this.clock = Clock.DEFAULT;
  }

  /**
   * Returns the length of the longest label on the given {@link Feature}.
   */
  static int measureFeature(Feature featureBase) {
    // Type 7 is read as a PointFeature and returns primary plus secondary text width. Type 2
    // (AreaFeature) and types 8 and 11 (LineFeature) return the widest of their texts. Any other
    // type gives 0.
    switch (featureBase.getType()) {
      case 7: {
        PointFeature pointFeature = (PointFeature) featureBase;
        int primaryTextLength = measureText(pointFeature.getPrimaryText(), pointFeature.getTextStyle());
        int secondaryTextLength = measureText(pointFeature.getSecondaryText(), pointFeature.getTextStyle());
        return primaryTextLength + secondaryTextLength;
      }
      case 2: {
        AreaFeature polyFeature = (AreaFeature) featureBase;
        int maxLength = 0;
        for (int index = 0; index < polyFeature.getTextCount(); index++) {
          maxLength = Math.max(maxLength, measureText(polyFeature.getText(index),
            polyFeature.getTextStyle()));
        }
        return maxLength;
      }
      case 8:
      case 11: {
        LineFeature  polyFeature = (LineFeature) featureBase;
        int maxLength = 0;
        for (int index = 0; index < polyFeature.getTextCount(); index++) {
          maxLength = Math.max(maxLength, measureText(polyFeature.getText(index),
            polyFeature.getTextStyle()));
        }
        return maxLength;
      }
    }
    return 0;
  }

  /** Returns length in characters of a string. */
  private static int measureText(StyledText str, TextStyle textStyle) {
    // Estimates width as character count times font size, summed over the runs. For example, a
    // 7-character run with no run font and a style font of size 12 adds 84. A null string gives 0.
    if (str == null) {
      return 0;
    }

    int charsize;
    if (textStyle != null && textStyle.hasFont()) {
      charsize = textStyle.getFont().getSize();
    } else {
      // Used when the feature style has no font. A run's own font overrides this value.
      charsize = 10;
    }

    int len = 0;
    for (int i = 0; i < str.getRunCount(); ++i) {
      TextRun textRun = str.getRun(i);
      if (textRun.hasText()) {
        int charsizeRun;
        if (textRun.hasStyle() && textRun.getStyle().hasFont()) {
          charsizeRun = textRun.getStyle().getFont().getSize();
        } else {
          charsizeRun = charsize;
        }
        len += textRun.getText().length() * charsizeRun;
      }

      // A line-break run adds a fixed 8, and a delimiter run adds its own delimiter width, on top
      // of any text it holds.
      if (textRun.isLineBreak()) {
        // The line breaks seem to have a fixed width.
        len += 8;
      }

      if (textRun.isDelimiter()) {
        len += textRun.getDelimiterWidth();
      }
    }

    return len;
  }

  /** Returns the best of multiple potential curves, or {@code null}. */
  private final Polyline2 pickBestPlacement(Polyline2 base) {
    // Clips the path against the viewport ring, which can split it into several pieces. The
    // longest piece is returned; for example, pieces of length 30, 55 and 40 give 55. On equal
    // lengths the earliest piece is kept.
    ArrayList<Polyline2> placements = new ArrayList<Polyline2>();
    index.clip(base, placements);
    int numPlacements = placements.size();
    if (numPlacements == 0) {
      return null;
    }
    if (numPlacements == 1) {
      return placements.get(0);
    }

    // Find the longest placement, which is an OK but somewhat arbitrary
    // heuristic for picking the best one.
    Polyline2 best = placements.get(0);
    float bestLength = best.getLength();
    for (int index = 1; index < numPlacements; ++index) {
      float len = placements.get(index).getLength();
      if (len > bestLength) {
        best = placements.get(index);
        bestLength = len;
      }
    }
    return best;
  }

  /** Places one feature on the map. */
  private final void placeFeature(
      Feature featureBase, LabelSource source, boolean isEarlyPlacement,
      boolean isKeyedLabelSource) {
    // If hidden, skip the rest of this method.
    if (!isSourceAllowed(source)) {
      return;
    }

    // Area features are labeled along their label path, and may get one label per text. This
    // branch returns before the single-label code below.
    if (featureBase instanceof AreaFeature) {
      AreaFeature pathFeature = (AreaFeature) featureBase;
      Polyline2 labeledPath = pathFeature.getLabelPath();
      BoundingBox labeledPathBBox= labeledPath.getBounds();
      if (!paintState.intersects(labeledPathBBox)) {
        return;
      }
      Polyline2 bestPlacement = pickBestPlacement(labeledPath);
      // Also require some minimum length on screen to reduce visual
      // confusion.
      if (bestPlacement == null
          || bestPlacement.getLength() <= viewport.getLabelScale() * viewport.getDensity() * 40) {
        return;
      }
      // A polygon may generate multiple non-overlapping labels.
      for (int i = 0; i < pathFeature.getTextCount(); ++i) {
        // Create a shorter diagonal label to compute full scaling factor.
        Point2 begin = bestPlacement.pointAtFraction(0.7f);
        // The diagonal runs from the 70% point back to the 30% point, so it covers the middle 40%
        // of the path.
        Point2 end = bestPlacement.pointAtFraction(0.3f);
        LabelBase line = PointLabel.createDiagonal(
            pathFeature, i, source,
            new IntVector3(begin.getX(), begin.getY(), 0),
            new IntVector3(end.getX(), end.getY(), 0),
            isEarlyPlacement, config, viewport, bitmapCache);
        // createDiagonal gave no label, so a curved label along the full placement is used
        // instead.
        if (line == null) {
          // Assume that the text is wider than the shape and use
          // non-scaled labels.
          float scaledTextSize = config.areaTextSize;
          // This local value shadows the scale field. For example, at zoom 16.5 it is 2, so the
          // text size becomes areaTextSizeAtMaxZoom + 2 unless labels are reduced; at zoom 14 the
          // base areaTextSize is kept. The result is then multiplied by density.
          float scale = viewport.getZoom() - 14.5f;
          if (scale > 0) {
            scaledTextSize = config.areaTextSizeAtMaxZoom;
            if (!reducedLabels) {
              // Keep growing with the zoom unless labels are reduced.
              scaledTextSize += scale;
            }
          }
          scaledTextSize *= viewport.getDensity();
          int type = config.padAreaLabels ? 10 : 0;
          line = CurvedLabel.createFor(
              pathFeature, source, pathFeature.getText(i), bestPlacement, type,
              isEarlyPlacement, scaledTextSize,
              config.textOptions, config.areaLabelOptions, viewport, labelCache, config.renderFlags);
        }

        // Only placements marked as keyed are flagged fresh. Re-placing previous labels in
        // layoutLabels passes false, so those labels are not flagged.
        if (tryPlaceLabel(line) && isKeyedLabelSource) {
          line.setFresh(true);
        }
      }

      return;
    }

    LabelBase label = null;
    if (featureBase instanceof LineFeature) {
      LineFeature  pathFeature = (LineFeature ) featureBase;
      // Only the first text of a line feature is used, and only when the feature has at least one
      // text.
      if (pathFeature.getTextCount() != 0) {
        Polyline2 labeledPath = pathFeature.getLabelPath();
        BoundingBox labeledPathBBox= labeledPath.getBounds();
        if (paintState.intersects(labeledPathBBox)) {
          Polyline2 bestPlacement = pickBestPlacement(labeledPath);
          if (bestPlacement != null) {
            float scaledTextSize = LabelBase.computeTextSize(pathFeature.getTextStyle(),
                config.lineTextSizeMin, config.lineTextSizeMax, config.lineTextSizeScale,
                viewport.getDensity());
            label = CurvedLabel.create(
                pathFeature, source, pathFeature.getText(0), bestPlacement,
                isEarlyPlacement, scaledTextSize, config.lineLabelOptions, config.textOptions,
                viewport,  labelCache, config.renderFlags);
          }
        }
      }
    } else if (featureBase instanceof PointFeature) {
      PointFeature pointFeature = (PointFeature) featureBase;
      // Only the first placement position is tested against the clip shape and the hidden
      // geometry.
      IntVector3 position = pointFeature.getPlacements()[0].getPosition();
      temp.set(position);
      if (!paintState.containsPoint(temp)) {
        return;
      }
      // |findPlacer| returns null if no hidden shapes exist for this source at
      // this level.
      Geometry dealer = findPlacer(source);
      if (dealer != null && dealer.containsPoint(temp)) {
        return;
      }

      // A label is created when the feature's min zoom is at most scale, unless a max zoom is set
      // (above -1), scale has reached it, and the feature is not on the current reduced level. For
      // example, with min 10, max 15 and scale 16, the label is skipped unless matchesCurrentLevel
      // holds.
      if (!(pointFeature.getMinZoom() > scale)
          && !(pointFeature.getMaxZoom() > -1 && pointFeature.getMaxZoom() <= scale
              && !matchesCurrentLevel(pointFeature))) {
        label = PointLabel.create(pointFeature, source, isEarlyPlacement, viewport, bitmapCache,
          labelCache, config);
      }
    }

    // tryPlaceLabel returns false for null, so label is non-null whenever setFresh runs.
    if (tryPlaceLabel(label) && isKeyedLabelSource) {
      label.setFresh(true);
    }
  }

  /** Spend some time placing labels. Return whether to continue. */
  private final boolean runLabelerLoop(long deadline) {

    // Any RuntimeException ends the pass and returns false, so hasPendingWork then reports no
    // remaining work.
    try {
      // Callers must have emptied previousLabels, either by re-adding or by releasing every label,
      // before placing new ones.
      if (previousLabels.size() > 0) {
        throw new IllegalStateException("Cannot run labeler loop until " +
            "all previous labels have either been copied into new label " +
            "table or destroyed.");
      }

      // Early placement.
      while (pendingFeatures != null
          && pendingFeatures.hasNext()
          && labelCount < maxLabels) {
        // Early placements use a null source. They are not checked against the deadline and stop
        // only when exhausted or when the quota is reached.
        Feature featureBase = pendingFeatures.next();
        placeFeature(featureBase, null, true, true);
      }

      // Main labeler.
      int count = 0;
      while (pendingIterator != null
          || candidates.hasNext()) {

        // If the label table is full and no candidate may supersede the
        // top label, skip the remaining candidates.
        if ((labelCount >= maxLabels)
            && !(candidates.hasNext()
            && labels.get(topLabelIndex).getPriority()
            <= candidates.peek().getPriority())) {
          break;
        } else if (count > 0 && Clock.now() >= deadline) {
          return true;
        }

        if (pendingIterator == null) {
          // Pulls every queued candidate with the same priority into one batch. For example,
          // priorities 5, 5 and 3 give a first batch of the two 5s.
          LogTags candidate = candidates.poll();
          tempFeatures.add(candidate);
          while (candidates.hasNext()
              && candidates.peek().getPriority()
              == candidate.getPriority()) {
            tempFeatures.add(candidates.poll());
          }

          // Within the batch, features with the widest text are tried first.
          Collections.sort(tempFeatures, PRIORITY_ORDER);
          pendingIterator = tempFeatures.listIterator();
        }

        while (pendingIterator.hasNext()) {
          // Returning here leaves pendingIterator set, so the rest of the batch resumes on the
          // next call.
          if (count++ > 0 && Clock.now() >= deadline) {
            return true;
          }

          LogTags candidate = pendingIterator.next();

          // If the label table is full but this label can supersede another
          // label, it will be handled further down. Otherwise, we're done with
          // this table.
          if ((labelCount >= maxLabels)
              && labels.get(topLabelIndex).getPriority()
              >= candidate.getPriority()) {
            break;
          }

          placeFeature(candidate.getFeature(), candidate.getSource(), false, true);
          // Over quota: drop the top label.
          if (labelCount > maxLabels) {
            removeLabelAt(topLabelIndex);
          }
        }
        // The batch is finished or abandoned, so the next loop pass polls a fresh one.
        tempFeatures.clear();
        pendingIterator = null;
      }

      return false;
    } catch (RuntimeException e) {
      return false;
    }
  }

  /** Returns whether the {@link PointFeature} passed in matches the level to be drawn */
  private boolean matchesCurrentLevel(PointFeature pointFeature) {
    // Only applies while labels are reduced.
    return pointFeature.getTileCoords().getLevel() == levelIndex
        && reducedLabels;
  }

  /**
   * Try to place a label. Unless successful, its map is released.
   */
  private final boolean tryPlaceLabel(LabelBase candidate) {
    if (candidate != null) {
      // Duplicate key: the new label replaces the old one only when both are PointLabels and the
      // new one is selected while the old one is not. Otherwise the candidate is released and
      // false is returned.
      if (labelIndexByKey.containsKey(candidate.getKey())) {
        // A label with this key is already placed. Check to see if the new one
        // should supersede the one currently on the map.
        int oldSelectedIndex = labelIndexByKey.get(candidate.getKey());
        LabelBase oldSelectedLabel = labels.get(oldSelectedIndex);
        boolean replace = false;
        if (oldSelectedLabel != null) {
          if (candidate instanceof PointLabel
              && oldSelectedLabel instanceof PointLabel) {
            PointLabel newStationLabel = (PointLabel) candidate;
            PointLabel oldStationLabel = (PointLabel) oldSelectedLabel;
            replace = newStationLabel.isSelected()
                && !oldStationLabel.isSelected();
          }
        }
        if (!replace) {
          candidate.release(canvas);
          return false;
        }

        // Ok, put it up and remove the old one first.
        removeLabelAt(oldSelectedIndex);
      }

      // Tries the label's first position, then each alternative the label offers. A position fails
      // if the hidden shapes suppress it or it loses a conflict with an existing label.
      candidate.prepare(viewport, canvas);
      boolean fail = isSuppressed(candidate) || resolveConflicts(candidate);

      while (fail && candidate.tryNextPosition(viewport, canvas)) {
          fail = isSuppressed(candidate) || resolveConflicts(candidate);
      }

      if (fail) {
        candidate.release(canvas);
      } else {
        addLabel(candidate);
        return true;
      }
    }
    return false;
  }

  private final boolean isSourceAllowed(LabelSource source) {
    // A null source is always allowed. allowedSources is set by layoutLabels, which must have run
    // before this is called.
    return source == null || allowedSources.contains(source);
  }

  private final Geometry findPlacer(LabelSource source) {
    // An empty map means no hidden shapes exist, so callers get null and skip suppression.
    if (placerBySource.isEmpty()) {
      return null;
    }

    if (source == null) {
      source = defaultSource;
    }
    Geometry dealer = placerBySource.get(source);
    // A source with no entry of its own falls back to the default geometry, which holds every
    // hidden layer.
    return dealer == null ? placerBySource.get(defaultSource) : dealer;
  }

  /**
   * Resolves any conflicts between this {@code candidate} and any existing
   * labels on the map.
   *
   * @return {@code true} if this candidate lost, else {@code false}
   */
  private final boolean resolveConflicts(LabelBase candidate) {
    int candidatePriority = candidate.getPriority();
    // Early placements (value 1) outrank all other labels in overlap conflicts, whatever their
    // priority.
    int candidateMustSucceed = candidate.isEarlyPlacement() ? 1 : 0;
    Shape candidateShape = candidate.getShape();
    BoundingBox candidateBox = candidateShape.bounds();
    int labelsSize = labels.size();
    for (int i = 0; i < labelsSize; i++) {
      LabelBase existing = labels.get(i);
      if (existing == null) {
        continue;
      }
      DualityGroup candidateDualityGroup = candidate.getFeature().getDualityGroup();
      DualityGroup existingDualityGroup = existing.getFeature().getDualityGroup();
      boolean bike = candidateDualityGroup != null && existingDualityGroup != null
        && (candidateDualityGroup instanceof ExclusiveDualityGroup)
        && (existingDualityGroup instanceof ExclusiveDualityGroup)
        && !(DualityGroup.NONE.equals(candidateDualityGroup));
      if (bike && candidateDualityGroup.equals(existingDualityGroup)) {
        if (candidate.getMinZoom() < existing.getMinZoom()) {
          removeLabelAt(i);
          continue;
        } else if (candidate.getMinZoom() > existing.getMinZoom()) {
          return true;
        }
      }

      Shape existingShape = existing.getShape();
      BoundingBox existingBox = existingShape.bounds();
      // The cheap bounding-box test runs before the exact shape test.
      if (existingBox.intersects(candidateBox)
          && existingShape.intersects(candidateShape)) {
        int existingMustSucceed = existing.isEarlyPlacement() ? 1 : 0;
        // The existing label stays unless the candidate outranks it.
        if (candidateMustSucceed <= existingMustSucceed
            && (candidateMustSucceed != existingMustSucceed
            || candidatePriority
            <= existing.getPriority())) {
          return true;
        } else {
          // removeLabelAt leaves a null in the slot, so the fixed labelsSize and later indices in
          // this loop stay valid.
          removeLabelAt(i);
        }
      }
    }
    return false;
  }

  /**
   * Removes the label at {@code index}, leaving a {@code null} in its slot.
   */
  private final void removeLabelAt(int index) {
    // The slot must hold a label. Countability is checked again here so that labelCount stays in
    // step with what addLabel counted.
    LabelBase removedLabel = labels.get(index);
    if (isCountable(removedLabel)) {
      // Only countable labels count towards the quota.
      labelCount--;
    }

    removedLabel.release(canvas);
    labels.set(index, null);
    labelIndexByKey.remove(removedLabel.getKey());
    // Removing the top label forces a full rescan for the countable label with the smallest
    // priority value. Because the comparison is strict, the earliest slot wins a tie. The result
    // is -1 if none is left.
    if (index == topLabelIndex) {
      int topPriority = Integer.MAX_VALUE;
      topLabelIndex = -1;
      for (int i = 0; i < labels.size(); ++i) {
        LabelBase label = labels.get(i);
        if (label != null
            && label.getPriority() < topPriority
            && isCountable(label)) {
          topPriority = label.getPriority();
          topLabelIndex = i;
        }
      }
    }
  }

  private final void addLabel(LabelBase label) {
    // Non-countable labels are stored and indexed but never become the top label and never use
    // quota.
    if (isCountable(label)) {
      labelCount++;
      if (topLabelIndex < 0
          || label.getPriority() <
          labels.get(topLabelIndex).getPriority()) {
        // The new label's slot is the current list size, because it is appended just below.
        topLabelIndex = labels.size();
      }
    }

    labels.add(label);
    labelIndexByKey.put(label.getKey(), labels.size() - 1);
  }

  /** Returns whether the label should be counted towards placement quota. */
  private final boolean isCountable(LabelBase label) {
    // For example, at density 2 minSizeSquared is 800, so a label with a screen area of 500 is not
    // countable. Labels from hidden sources are not countable either.
    if (label.getScreenArea() < minSizeSquared) {
      return false;
    }

    LabelSource source = label.getSource();
    return !(source != null && source.getHidden());
  }

  private final void reset() {
    // A pending reset releases and drops every current label before the swap, so nothing carries
    // over into previousLabels.
    if (resetPending) {
      for (int i = 0, size = labels.size(); i < size; ++i) {
        LabelBase label = labels.get(i);
        if (label != null) {
          label.release(canvas);
        }
      }
      labels.clear();

      topLabelIndex = -1;
      resetPending = false;
      clearPending = false;
      needsFullRebuild = false;
    }

    // Swaps the buffers: the current labels become previousLabels for the caller to re-check.
    // labels takes the old previous list, which callers must have cleared, and its top index,
    // which callers set to -1.
    ArrayList<LabelBase> temp = previousLabels;
    previousLabels = labels;
    labels = temp;
    int tempIndex = previousTopIndex;
    previousTopIndex = topLabelIndex;
    topLabelIndex = tempIndex;
    labelCount = 0;
    labelIndexByKey.clear();
  }

  /** Whether the label is currently suppressed by the hidden-shapes layer. */
  private final boolean isSuppressed(LabelBase label) {
    // A label is suppressed only when its whole shape lies inside the hidden geometry for its
    // source.
    Geometry dealer = findPlacer(label.getSource());
    if (dealer != null) {
      return dealer.containsShape(label.getShape());
    }
    // Not suppressed if there are no hidden shapes for this source at this level.
    return false;
  }

  public final void clear() {
    // Releases every placed label but leaves them in the list, then empties both caches.
    for (int i = 0; i < labels.size(); ++i) {
      if (labels.get(i) != null) {
        labels.get(i).release(canvas);
      }
    }
    labelCache.clear();
    bitmapCache.clear();
  }

  /**
   * Told to update itself for the |scale| zoom level as a result of
   * a zoom change.
   */
  public final void applyZoom(int scale) {
    // Each placed label updates itself to the new zoom; null slots are skipped.
    if (labels != null) {
      for (LabelBase label : labels) {
        if (label != null) {
          label.applyZoom(scale);
        }
      }
    }
  }

  /** Calculates label positioning for a new snapshot of the dataset. */
  public final void layoutLabels(Viewport viewport, ClipShape shape,
      int levelIndex, Iterator<Feature> earlyPlacements,
      LabelCandidateQueue labels, Set<DualityGroup> suppressedGroups,
      Set<LabelSource> filteredSources,
      Map<LabelSource, Geometry> hiddenShapes,
      int labelVersion, MapMode proj) {
    // The deadline is 20 Clock.now() units ahead; runLabelerLoop checks it.
    long deadline = Clock.now() + 20;

    this.viewport = viewport;
    pendingFeatures = earlyPlacements;
    candidates = labels;
    paintState = shape;
    this.levelIndex = levelIndex;
    allowedSources = filteredSources;
    index = new PathClipper(shape.getRing());

    // Each source gets a TriangleConsumer holding the hidden shapes of every other source, and the
    // default entry holds all of them. For example, with hidden shapes for A and B, the default
    // entry holds A and B, A's entry holds B, and B's entry holds A. A label is therefore never
    // hidden by its own source's shapes.
    placerBySource.clear();
    // Adding {@code defaultSource} lets |findPlacer| handle a {@code null}
    // source.
    if (!hiddenShapes.isEmpty()) {
      int numLayers = hiddenShapes.size();
      placerBySource.put(defaultSource, new TriangleConsumer(numLayers));
      for (LabelSource source : hiddenShapes.keySet()) {
        placerBySource.put(source, new TriangleConsumer(numLayers - 1));
      }

      for (LabelSource source : hiddenShapes.keySet()) {
        Geometry dealer = hiddenShapes.get(source);
        for (LabelSource otherSource : placerBySource.keySet()) {
          if (!otherSource.equals(source)) {
            ((TriangleConsumer) placerBySource.get(otherSource)).add(dealer);
          }
        }
      }
    }

    // size is the screen area in density-independent pixels. For example, 1080×1920 at density 3
    // gives 230400, which is over 200000, so max = 30400×0.0001 + 44 = 47. A 320×480 screen at
    // density 1 gives 153600×0.00022 = 33. Both formulas give 44 at 200000.
    float factor = viewport.getDensity();
    float size = (viewport.getWidth() * viewport.getHeight())
        / (factor * factor);

    int max = 0;
    if (size > 200000) {
      max = (int) ((size - 200000) * 0.0001f + 44);
    } else {
      max = (int) (size * 0.00022f);
    }

    // The label cache is resized only when the quota changes.
    if (max != maxLabels) {
      maxLabels = max;
      // Keep room in the label cache for twice the displayed labels.
      labelCache.setCapacity(max * 2);
    }

    // The threshold is density squared times 200; for example, 800 at density 2.
    minSizeSquared = this.viewport.getDensity()
        * this.viewport.getDensity() * 200;

    // Moves the current labels into previousLabels so they can be re-checked against the new
    // snapshot below.
    reset();

    tempFeatures.clear();
    pendingIterator = null;
    int labelsSize = previousLabels.size();
    ArrayList<LabelBase> adjustedPreviousLabels =
        new ArrayList<LabelBase>(labelsSize);
    scale = this.viewport.getLabelZoom();
    MapTypeInfo mapTypeInfo = projection.getRegistry().lookup(this.viewport.getCameraPosition(), proj);
    // Labels count as reduced when the level being laid out is below the detail level of the map
    // type at the camera position.
    reducedLabels = (levelIndex < mapTypeInfo.getDetailLevel());
    for (int i = 0; i < labelsSize; i++) {
      LabelBase label = previousLabels.get(i);
      if (label == null) {
        continue;
      }
      // A previous label is dropped outright if its duality group is suppressed, scale is below
      // its min zoom, or its source is filtered out. It is also dropped if it has a max zoom above
      // 0 that scale has reached, except for point labels on the current reduced level.
      if (suppressedGroups.contains(label.getFeature().getDualityGroup())
          || scale < label.getMinZoom()
          || !isSourceAllowed(label.getSource())
          || (!(label.getFeature() instanceof PointFeature
              && matchesCurrentLevel((PointFeature) label.getFeature()))
          && label.getMaxZoom() > 0 && scale >= label.getMaxZoom())) {
        label.release(canvas);
        continue;
      }
      // A label that still prepares, is visible and is not suppressed keeps its own object if it
      // wins its conflicts. Visibility is a bounds test when cullByBounds is set, otherwise an
      // exact test. Any other surviving label is queued for placement again from its feature.
      if (label.prepare(viewport, canvas)
          && (config.cullByBounds
          ? paintState.intersects(label.getShape().bounds())
          : label.isVisibleIn(shape))
          && !isSuppressed(label)) {
        if (!resolveConflicts(label)) {
          addLabel(label);
          continue;
        }
      } else {
        adjustedPreviousLabels.add(label);
      }
      // Reached both by queued labels and by labels that lost a conflict. Queued labels are used
      // below only for their feature, source and early flag.
      label.release(canvas);
    }
    for (int i = 0, size1 = adjustedPreviousLabels.size(); i < size1; i++) {
      LabelBase label = adjustedPreviousLabels.get(i);
      // Passing false means these re-placed labels are not marked fresh.
      placeFeature(label.getFeature(), label.getSource(), label.isEarlyPlacement(), false);
    }

    // Clearing previousLabels and its top index meets runLabelerLoop's precondition.
    previousLabels.clear();
    previousTopIndex = -1;
    clearPending = false;
    needsFullRebuild = false;
    hasMore = runLabelerLoop(deadline);
  }

  public final void setConfig(LogListItem newConfig) {
    // Compared by reference. The reset flag is volatile, and the actual drop happens at the next
    // reset.
    if (newConfig != config) {
      config = newConfig;
      resetPending = true;
    }
  }

  public final void updateStyle(ClipShape shape) {
    // Keeps current labels that still prepare and intersect the new clip bounds, without resolving
    // conflicts. The flags set below make the next refresh re-check them fully. No further
    // placement is reported as pending.
    reset();
    ClipBounds clipBounds = shape.getBounds();
    int size = previousLabels.size();
    for (int i = 0; i < size; i++) {
      LabelBase label = previousLabels.get(i);
      if (label != null) {
        if (label.prepare(viewport, canvas)
            && clipBounds.intersects(
            label.getShape().bounds())) {
          addLabel(label);
        } else {
          label.release(canvas);
        }
      }
    }
    previousLabels.clear();
    previousTopIndex = -1;
    clearPending = true;
    needsFullRebuild = true;
    hasMore = false;
  }

  public final void invalidate(boolean repopulateBitmaps) {
    // true empties both caches; false only trims the label cache.
    if (repopulateBitmaps) {
      labelCache.clear();
      bitmapCache.clear();
    } else {
      labelCache.trim();
    }
  }

  public final void requestReset() {
    resetPending = true;
  }

  /** Re-checks the previous labels if needed and continues placing labels. */
  public final void refresh(int labelVersion) {
    long deadline = Clock.now() + 20;

    // clearPending alone re-checks only conflicts. needsFullRebuild also re-tests visibility
    // against the clip shape and suppression before the conflict check.
    if (clearPending || needsFullRebuild) {
      boolean adjustLabels = needsFullRebuild;
      reset();
      int size = previousLabels.size();
      for (int i = 0; i < size; i++) {
        LabelBase label = previousLabels.get(i);
        if (label != null) {
          if (!adjustLabels
              || (label.isVisibleIn(paintState)
              && !isSuppressed(label))) {
            if (resolveConflicts(label)) {
              label.release(canvas);
              continue;
            }
            addLabel(label);
          } else {
            label.release(canvas);
          }
        }
      }

      previousLabels.clear();
      previousTopIndex = -1;
      clearPending = false;
      needsFullRebuild = false;
    }

    // Continues any pending placement, including a batch left over from the previous deadline.
    hasMore = runLabelerLoop(deadline);
  }

  public final boolean hasPendingWork() {
    return hasMore;
  }

  public final LabelIterator getLabels() {
    // The iterator reads the live list and fixes its length when created, so it should be used
    // before the next placement call.
    return new LabelIterator(labels);
  }
      
}
