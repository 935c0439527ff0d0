package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Viewport;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class that manages the placement of labels on a map. Labels, in this context, are objects that have some
 * cost function with respect to a map position, and may be visible subject to other referenced objects.
 */
public final class LabelPlacer {
  /** The current list of allocated labels */
  private List<PlacedLabel> labels = new ArrayList<PlacedLabel>();

  /** The current selected index */
  private int selectedIndex = -1;

  /** The last position a selection occurred at */
  private float[] lastPosition;

  /** The position hysterisis */
  private static final float POSITION_HYSTERISIS = 30.0f;

  /** Flag indicating if the label set needs to be recreated */
  private boolean dirty = true;

  /** Forces an invalidation of labels */
  public final void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  /**
   * Places the selected label, if any, in the position described by the two parameters.
   *
   * @param x the x screen coordinate
   * @param y the y screen coordinate
   * @param viewport the viewport to draw in
   * @param features the list of candidate features to place a label in
   * @return true if the selected feature should be visible.
   */
  @SuppressWarnings("boxing")
  public final boolean place(float x, float y, Viewport viewport, List<LogTags> features) {
    // Test to see if we need to regenerate the list of labels
    boolean updateList = dirty;
    // The radius is scaled by screen density and squared, so it can be compared with a squared
    // distance without a square root. For example, density 2 gives hyp 60 and threshold 3600.
    int hyp = (int) (POSITION_HYSTERISIS * viewport.getDensity());
    int threshold = hyp * hyp;
    boolean moved = false;
    if (lastPosition != null) {
      float dx = lastPosition[0] - x;
      float dy = lastPosition[1] - y;
      // The squared distance is truncated to int. A move counts only when it is strictly beyond
      // the threshold.
      int distance = (int) (dx * dx + dy * dy);
      if (distance > threshold) {
        moved = true;
      }
    } else {
      // On the first call there is no previous point, so moved stays false and a rebuild depends
      // on dirty, which starts true.
      lastPosition = new float[2];
    }
    lastPosition[0] = x;
    lastPosition[1] = y;
    // Dirty is cleared on every call, so later rebuilds come only from setDirty or from movement.
    dirty = false;
    updateList |= moved;
    boolean replaced = false;
    if (updateList) {
      // The old list is kept so that an unchanged rebuild can restore it along with its selected
      // flags.
      List<PlacedLabel> oldlabels = labels;
      labels = new ArrayList<PlacedLabel>();

      // Create the list of labels that need to be resident to make a decision
      for (LogTags candidate : features) {
        candidate.collectLabels(labels, x, y, viewport, threshold);
      }
      replaced = true;

      // Without movement the new list is only taken if it differs from the old one
      if (!moved) {
        // Check to see if the list has changed
        boolean listChanged = true;
        // The comparison depends on order: the lists match only if they pair up element by element
        // under isSameAs.
        if (oldlabels.size() == labels.size()) {
          listChanged = false;
          for (int i = 0; i < oldlabels.size(); i++) {
            if (!oldlabels.get(i).isSameAs(labels.get(i))) {
              listChanged = true;
              break;
            }
          }
        }

        // If the list hasn't changed, don't propagate the change.
        if (!listChanged) {
          // Reusing the old objects keeps their selected flags, so selection keeps cycling instead
          // of restarting.
          labels = oldlabels;
          replaced = false;
        }
      }
    }

    // Update the internal cost if the list was kept.
    if (!replaced) {
      // Freshly collected labels already carry a cost. Kept labels must be re-costed for the new
      // point.
      for (PlacedLabel candidate : labels) {
        candidate.updateCost(x, y, viewport);
      }
    }

    // Determine which label is the best candidate
    int bestIndex = -1;
    // Use -Float.MAX_VALUE, not Float.MIN_VALUE, which is positive, so that any finite priority
    // beats the start value.
    float bestPriority = -Float.MAX_VALUE;
    int bestCost = Integer.MAX_VALUE;

    // Only compute the priorities if there are labels that could be selected.
    if (labels.size() == 0) {
      bestIndex = -1;
    } else {
      // If there is only 1 choice, there's no need to do a cost comparison
      if (labels.size() == 1) {
        // A lone label is chosen even if it is already selected, so it never reaches the reset
        // below.
        bestIndex = 0;
      } else {
        for (int i = 0; i < labels.size(); i++) {
          PlacedLabel label = labels.get(i);
          // Already-selected labels are skipped, so repeated calls step through the labels by
          // priority.
          if (label.isSelected()) {
            continue;
          }
          // Higher priority wins. A tie goes to the lower cost, and a full tie keeps the earliest
          // index.
          int compare = Float.compare(label.getPriority(), bestPriority);
          boolean betterCost = (label.getCost() < bestCost);
          // In order to be higher priority, one of 2 conditions has to be true:
          // 1) the priority must be higher
          // 2) the priority is the same but the cost is better
          if ((compare > 0) || ((compare == 0) && betterCost)) {
            bestPriority = label.getPriority();
            bestCost = label.getCost();
            bestIndex = i;
          }
        }

        // If all elements are selected, then reset all elements to be unselected.
        if (bestIndex == -1) {
          // Once every label has had a turn, all flags are cleared. This call still returns false,
          // and the next call starts a new cycle.
          for (PlacedLabel label : labels) {
            label.setSelected(false);
          }
        }
      }
    }
    selectedIndex = bestIndex;
    if (selectedIndex != -1) {
      PlacedLabel label = labels.get(selectedIndex);
      label.setSelected(true);
      return label.isVisible();
    }
    return false;
  }
}
