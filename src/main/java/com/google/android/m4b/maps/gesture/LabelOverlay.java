package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.gl.GlContext;
import com.google.android.m4b.maps.label.LabelBase;
import com.google.android.m4b.maps.labels.LabelIterator;
import com.google.android.m4b.maps.labels.LabelPlacer;
import com.google.android.m4b.maps.view.ViewState;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Overlay that draws text labels.
 */
public final class LabelOverlay extends AbstractLabelOverlay {

  private final int mode;
  private final ArrayList<LabelBase> visibleLabels;
  private LabelPlacer labelSource;

  /**
   * @param mode 1 draws only important labels, 2 only the other labels, any
   * other value draws all labels
   */
  public LabelOverlay(int mode, TextureLabel curTextureLabel) {
    super(curTextureLabel);
    this.mode = mode;
    this.visibleLabels = new ArrayList<LabelBase>();
  }

  @Override
  public OverlayType getType() {
    // Mode 2 and any value other than 1 report the ordinary label type.
    if (mode == 1) {
      return OverlayType.IMPORTANT_LABELS;
    } else {
      return OverlayType.LABELS;
    }
  }

  @Override
  public void onDraw(GlContext context, ViewState viewState, DrawState pass) {
    // Do not render labels without a label source, above level 0, or when the
    // render mode shows no labels.
    if (labelSource == null || pass.getLevel() > 0
        || pass.getMode() == RenderMode.NONE || pass.getMode() == RenderMode.RASTER_ONLY) {
      return;
    }

    context.enableBlend();
    // Source factor one with one minus source alpha is premultiplied-alpha blending. Label colors
    // are expected to be already scaled by their alpha.
    context.getGl().glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    context.getGl().glTexEnvx(
        GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

    // The list is rebuilt under the same lock that collectTouchedLabels holds, so touch handling
    // sees a complete list from the last draw.
    synchronized (this) {
      visibleLabels.clear();
      LabelIterator iterator = labelSource.getLabels();
      while (iterator.hasNext()) {
        LabelBase label = iterator.nextLabel();
        if ((mode == 1) && !label.isImportant()) {
          continue;
        }
        if ((mode == 2) && label.isImportant()) {
          continue;
        }
        visibleLabels.add(label);
      }

      for (int i = 0; i < visibleLabels.size(); i++) {
        LabelBase label = visibleLabels.get(i);
        // Each label's GL state changes are undone before the next label draws.
        context.pushState();
        label.onDraw(context, viewState, pass);
        context.popState();
      }
    }
  }

  public void setLabelSource(LabelPlacer labelSource) {
    this.labelSource = labelSource;
  }

  /**
   * Populates a list of labels that can be interacted with by touch.
   *
   * @param hits list into which labels should be added.
   * @param x x-coordinate of touch event
   * @param y y-coordinate of touch event
   * @param viewState current view state
   * @param maxgood labels are added only when their score is below this value
   */
  @Override
  public synchronized void collectTouchedLabels(List<PlacedLabel> hits, float x, float y,
      ViewState viewState, int maxgood) {
    // Only touchable labels from the last drawn frame are checked. A score equal to maxgood is
    // excluded.
    for (LabelBase l2 : visibleLabels) {
      if (l2 instanceof TouchableLabel) {
        TouchableLabel l = (TouchableLabel) l2;
        int score = l.getScore(x, y, viewState);
        if (score < maxgood) {
          PlacedLabel placed = new PlacedLabel(l, this, score);
          hits.add(placed);
        }
      }
    }
  }

  @Override
  public boolean shouldDraw(ViewState viewState, GlContext gl) {
    // Always true. Whether labels appear is decided in onDraw.
    return true;
  }

}
