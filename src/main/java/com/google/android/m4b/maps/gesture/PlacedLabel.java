package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Viewport;

/**
 * A label that has been placed in the world
 */
public final class PlacedLabel {
  /** The label being placed */
  private final LogListItem label;
  /** The entity for the label */
  private final LogTags feature;
  /** The current cost of the label */
  private int cost;
  /** If {@code true}, the label has been selected amongst all other labels */
  private boolean selected;

  /** Creates a new placed label
   *
   * @param label the label to place
   * @param feature the feature the label is being placed from
   * @param cost the default cost of the label
   */
  public PlacedLabel(LogListItem label, LogTags feature, int cost) {
    this.label = label;
    this.feature = feature;
    // This cost stands until updateCost replaces it.
    this.cost = cost;
  }

  /** Gets the current cost for the label */
  public int getCost() {
    return cost;
  }

  /**
   * Updates the current cost for the label
   *
   * @param x x centerpoint of the label
   * @param y y centerpoint of the label
   * @param viewport view port parameters
   */
  public void updateCost(float x, float y, Viewport viewport) {
    cost = label.computeCost(x, y, viewport);
    // A cost of Integer.MAX_VALUE is left unpenalised so that adding to it cannot overflow. The
    // penalty applies only when it is positive.
    if (cost < Integer.MAX_VALUE && feature.getCostPenalty() > 0) {
      float squaredFactorScale = 5.0f * viewport.getDensity();
      // The penalty is scaled by the squared density factor. Density 2 gives a factor of 10, so
      // 100 per unit, and a penalty of 3 adds 300.
      int extraCost = (feature.getCostPenalty() * (int) (squaredFactorScale * squaredFactorScale));
      cost += extraCost;
    }
  }

  /** Sets the label/entity as selected
   *
   * @param selected {@code true} if selected for visibility
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /** Nominally same as equals */
  public boolean isSameAs(PlacedLabel other) {
    // This compares the identity of label and feature only. Cost and the selected flag are
    // ignored.
    return label == other.label && feature == other.feature;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isVisible() {
    return feature.isVisible(label);
  }

  public float getPriority() {
    return label.getPriority();
  }
}
