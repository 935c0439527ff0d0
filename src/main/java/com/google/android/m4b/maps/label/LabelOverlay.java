/*
 * Builds, lays out and draws a map label made of a primary image (icon) and an optional secondary
 * image (shadow) placed in one of a list of slots around it. The two factories turn tile label
 * data into an instance, and the constructor fixes the slot list, anchor fractions and area.
 * update() computes the label's screen-space box (screenQuad) and scaleFactor from the projection
 * and the current slot, and draw() reads them. advanceSlot() moves to the next slot, then to the
 * pending anchor, and calls update() again, so collision code can retry placement. The GL
 * resources of both images follow prepareGl()/releaseGl().
 */
package com.google.android.m4b.maps.label;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.animation.AnimationMode;
import com.google.android.m4b.maps.animation.TimedIntAnimation;
import com.google.android.m4b.maps.gesture.DrawContext;
import com.google.android.m4b.maps.gesture.DrawMode;
import com.google.android.m4b.maps.gesture.RenderState;
import com.google.android.m4b.maps.gesture.ScratchPool;
import com.google.android.m4b.maps.gesture.Transforms;
import com.google.android.m4b.maps.geometry.BoundsCalculator;
import com.google.android.m4b.maps.geometry.ClipShape;
import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.Shape;
import com.google.android.m4b.maps.geometry.TileMath;
import com.google.android.m4b.maps.icon.IconLayout;
import com.google.android.m4b.maps.icon.IconRegistry;
import com.google.android.m4b.maps.projection.Projection;
import com.google.android.m4b.maps.render.RenderContext;
import com.google.android.m4b.maps.render.ScratchPoints;
import com.google.android.m4b.maps.render.TextureSource;
import com.google.android.m4b.maps.labels.KeyedLabelSource;
import com.google.android.m4b.maps.source.LabelParams;
import com.google.android.m4b.maps.labels.LabelSource;
import com.google.android.m4b.maps.tile.Feature;
import com.google.android.m4b.maps.tile.LabelElement;
import com.google.android.m4b.maps.tile.LabelGroup;
import com.google.android.m4b.maps.tile.LabelIcon;
import com.google.android.m4b.maps.tile.LabelLine;
import com.google.android.m4b.maps.tile.LabelPart;
import com.google.android.m4b.maps.tile.LabelPosition;
import com.google.android.m4b.maps.tile.LabelStyle;
import com.google.android.m4b.maps.tile.TileElement;

import javax.microedition.khronos.opengles.GL10;

/**
 * A map label made of an icon image and an optional secondary image that is
 * placed in one of several slots around it.
 */
public class LabelOverlay extends LabelBase {
  /**
   * Used whenever there is no shadow: the constructor swaps it in so slots.length is 0 and slot
   * code is never entered.
   */
  private static final Slot[] EMPTY_SLOTS = new Slot[] {};
  /**
   * Fallback used by create() when a label has a shadow but its element lists no slot specs;
   * advanceSlot() tries them in this order.
   */
  private static final Slot[] DEFAULT_SLOTS = new Slot[] { new Slot(Placement.BELOW_CENTER, Alignment.CENTER),
      new Slot(Placement.ABOVE_CENTER, Alignment.CENTER), new Slot(Placement.LEFT_OF_CENTER, Alignment.RIGHT),
      new Slot(Placement.RIGHT_OF_CENTER, Alignment.LEFT) };

  protected LabelPosition anchor;

  /**
   * Second position tried by advanceSlot() once every slot at the current anchor is used; cleared
   * after one use so the move happens at most once.
   */
  private LabelPosition pendingAnchor;

  /**
   * Stays -1 until update() first stores computeScale(); a value <= 0 sends update() down its full
   * layout path.
   */
  private float scaleFactor = -1;
  protected LabelImage icon;
  protected LabelImage shadow;
  /**
   * When false, update() shrinks the box by base scale over local scale so the label keeps a fixed
   * screen size.
   */
  private final boolean scaleWithMap;
  private final Slot[] slots;
  private int slotIndex;
  protected Slot currentSlot;
  private TimedIntAnimation fadeIn;
  /**
   * Fractions of the icon size that draw() translates by before drawing the icon; -.5 centres the
   * icon on the anchor.
   */
  private final float anchorX, anchorY;

  /**
   * Scratch target for projectTo(); the shown code only reads the first two entries, the projected
   * x and y.
   */
  private final float[] corners = new float[8];
  private final IntVector3 transform = new IntVector3();
  private final Point2 tempPoint = new Point2();
  /**
   * Sum of the image areas, fixed at construction; e.g. a 40x20 icon plus a 30x10 shadow gives 800
   * + 300 = 1100.
   */
  private final float extent;
  private boolean unrotated;
  /**
   * Holds the zoom at which screenQuad was last built; update() compares it to the current zoom to
   * decide whether to reuse the quad.
   */
  private float lastRotation;

  /**
   * The four offsets form the label box around the projected anchor in screen units. update()
   * writes them and subclasses can read them.
   */
  protected float offsetLeft;
  protected float offsetRight;
  protected float offsetBottom;
  protected float offsetTop;
  private BoundsCalculator screenQuad;
  private final String text;
  private boolean initialized;
  private boolean flipped;
  private boolean hiddenByAmbient;

  LabelOverlay(TileElement feature, LabelSource labelSource, String text, LabelPosition anchor,
      LabelPosition pendingAnchor, float width, float height, boolean animated, boolean scaleWithMap, LabelImage icon,
      LabelImage shadow, Slot[] slots, LabelStyle style, boolean fadeEnabled) {
    super(feature, labelSource, feature.getLayer(), width, height, feature.getRank(), animated, fadeEnabled);
    this.text = text;
    this.anchor = anchor;
    this.pendingAnchor = pendingAnchor;
    this.icon = icon;
    this.shadow = shadow;
    this.scaleWithMap = scaleWithMap;
    // A null shadow forces an empty slot list whatever the caller passed, so the slot-0 lookup
    // below only runs when there is a shadow.
    this.slots = (shadow == null) ? EMPTY_SLOTS : slots;
    this.slotIndex = 0;
    if (this.shadow != null) {
      currentSlot = this.slots[0];
      this.shadow.setAlignment(currentSlot.alignment);
    }
    this.anchorX = (style == null) ? -.5f : style.getAnchorX();
    this.anchorY = (style == null) ? -.5f : style.getAnchorY();
    initialized = false;
    // Total area of the icon and shadow, later returned by getExtent().
    float extent = 0f;
    if (icon != null) {
      extent += icon.getWidth() * icon.getHeight();
    }
    if (shadow != null) {
      extent += shadow.getWidth() * shadow.getHeight();
    }
    this.extent = extent;
  }

  private final float computeScale(Projection projection) {
    // Yields projection.scale(1, s), where s is the anchor's local scale for map-scaled labels and
    // the projection's base scale otherwise.
    return projection.scale(1, (scaleWithMap) ? projection.scaleAt(anchor.getLocation(), true) : projection
        .getBaseScale());
  }

  static int measure(Feature feature, LabelParams params, float scale) {
    // The interpolated value is cast to int, so it is truncated toward zero.
    return (int) interpolate(feature, params.minScale, params.maxScale, params.fadeScale, scale);
  }

  /**
   * Creates a label overlay for the given label element, or returns null if
   * its primary line yields no image.
   */
  public static LabelOverlay create(LabelElement labelElement, LabelSource labelSource, boolean animated,
      Projection projection, TextureSource<Bitmap> inputTextures, RenderState renderState, LabelParams labelParams) {
    LabelImage icon = LabelImage.create(labelElement.getPrimaryLine(), labelElement, projection, inputTextures,
        renderState, labelParams);
    // A missing or empty primary image means there is nothing to draw, so no label is made.
    if (icon == null || icon.isEmpty()) {
      return null;
    }

    LabelImage shadow = null;
    if (labelElement.getSecondaryLine() != null) {
      shadow = LabelImage.create(labelElement.getSecondaryLine(), labelElement, projection, inputTextures, renderState,
          labelParams);
      // A secondary line whose image could not be created rejects the whole label, but an empty
      // image only drops the shadow.
      if (shadow == null) {
        return null;
      } else if (shadow.isEmpty()) {
        shadow = null;
      }
    }

    Slot[] slots;
    // With no slot specs, the default four slots apply only when there is a shadow; otherwise the
    // spec array is copied, possibly as length 0.
    if (labelElement.getSlotSpecs().length == 0 && shadow != null) {
      slots = DEFAULT_SLOTS;
    } else {
      int nslots = labelElement.getSlotSpecs().length;
      slots = new Slot[nslots];
      for (int i = 0; i < nslots; i++) {
        slots[i] = new Slot(Placement.fromCode(labelElement.getSlotSpecs()[i].getPlacementCode()), Alignment
            .fromCode(labelElement.getSlotSpecs()[i].getAlignmentCode()));
      }
    }

    LabelStyle style = labelElement.getStyle();
    // Only labels without a shadow or with exactly one slot scale with the map.
    boolean scaleWithMap = shadow == null || slots.length == 1;
    LabelPosition anchor = labelElement.getPositions()[0];
    IntVector3 backup = anchor.getLocation();

    // The label text joins the visible text of both lines, then any suffix, then the name.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < labelElement.getPrimaryLine().getPartCount(); i++) {
      LabelPart part = labelElement.getPrimaryLine().getPart(i);
      if (part.isVisibleText()) {
        sb.append(part.getText());
      }
    }
    if (labelElement.getSecondaryLine() != null) {
      for (int i = 0; i < labelElement.getSecondaryLine().getPartCount(); i++) {
        LabelPart part = labelElement.getSecondaryLine().getPart(i);
        if (part.isVisibleText()) {
          sb.append(part.getText());
        }
      }
    }
    if (labelElement.getSuffix() != null) {
      sb.append(labelElement.getSuffix().getText());
    }
    if (labelElement.getName().length() > 0) {
      sb.append(labelElement.getName());
    } else if (labelElement.getMetrics().getLength() > 13) {
      sb.append(backup);
    }
    String text = sb.toString();
    // Compact elements get the TextLabelOverlay subclass, but only when they have a non-empty name
    // and text is enabled in the params.
    boolean compact =
        labelElement.isCompact() && labelElement.getName().length() > 0 && labelParams.textEnabled;
    return (compact) ? new TextLabelOverlay(labelElement, labelSource, text, anchor, null, labelElement.getWidth(),
        labelElement.getHeight(), animated, scaleWithMap, icon, shadow, slots, style, labelParams.fadeEnabled)
        : new LabelOverlay(labelElement, labelSource, text, anchor, null, labelElement.getWidth(),
            labelElement.getHeight(), animated, scaleWithMap, icon, shadow, slots, style, labelParams.fadeEnabled);
  }

  /**
   * Create a label overlay object to represent the given label layout data in a
   * {@link LabelGroup}.
   *
   * @param labelGroup the label group containing this label line
   * @param lineIndex the index of the label line within the group
   * @param anchor label position
   * @param pendingAnchorIn position the label moves to once its slots are
   *        exhausted
   * @param animated true if we should use a fade-in animation, false to draw
   *        immediately
   * @return new label overlay, or null if the line is blocked, has no visible
   *         text or yields no image
   */
  public static LabelOverlay createFromLayout(LabelGroup labelGroup, int lineIndex, LabelSource labelSource,
      IntVector3 anchor, IntVector3 pendingAnchorIn, boolean animated, LabelParams labelParams, Projection projection,
      TextureSource<Bitmap> inputTextures) {
    LabelLine line = labelGroup.getLine(lineIndex);
    StringBuilder text = new StringBuilder();
    // Any blocking part rejects the whole line, even after visible text has been collected.
    for (int i = 0; i < line.getPartCount(); i++) {
      LabelPart part = line.getPart(i);
      if (part.isBlocking()) {
        return null;
      }
      if (part.isVisibleText()) {
        text.append(part.getText());
      }
    }
    if (text.length() == 0) {
      return null;
    }

    LabelImage icon = LabelImage.create(line, labelGroup, projection, inputTextures, null, labelParams);
    if (icon == null) {
      return null;
    } else {
      // Layout labels always have no shadow, no slots, no style and no map scaling; width and
      // height are passed as -1.
      return new LabelOverlay(labelGroup, labelSource, text.toString(), new LabelPosition(anchor, 0, 0),
          new LabelPosition(pendingAnchorIn, 0, 0), -1, -1, animated, false, icon, null, EMPTY_SLOTS, null,
          labelParams.fadeEnabled);
    }
  }

  // Rendering -----------------------------------------------------------------

  @Override
  public final void draw(RenderContext rc, Projection projection, DrawContext drawContext) {
    // Runs once per instance on the first draw: it creates the fade animation and reads the
    // ambient-hidden flag. A later change of draw mode is not re-read.
    if (!initialized) {
      DrawMode drawMode = drawContext.getMode();
      if (animated) {
        fadeIn = new TimedIntAnimation(500L, AnimationMode.FADE_IN);
      }
      if (drawMode == DrawMode.AMBIENT) {
        TileElement feature = this.feature;
        if (feature instanceof LabelElement) {
          hiddenByAmbient = ((LabelElement) feature).isHiddenByAmbient();
        } else if (feature instanceof LabelGroup) {
          hiddenByAmbient = ((LabelGroup) feature).isHiddenByAmbient();
        }
      }
      initialized = true;
    }
    // Returning before glPushMatrix keeps the matrix stack balanced for hidden labels.
    if (hiddenByAmbient) {
      return;
    }
    GL10 gl = rc.getGl();
    gl.glPushMatrix();
    GL10 gl10 = rc.getGl();
    IntVector3 anchor = this.anchor.getLocation();
    transform.set(anchor);
    IntVector3 applied = transform;
    // With no animation, tilt or bearing rotation relative to the label, the anchor is projected
    // to screen, rounded to whole pixels and mapped back into transform, so the billboard sits on
    // the pixel grid.
    if (!projection.isAnimating() && (!this.anchor.isRotated() || this.anchor.getRotation() - projection.getBearing() == 0)
        && projection.getTilt() == 0) {
      projection.projectTo(this.anchor.getLocation(), corners);
      Point2 pxPoint = projection.pointAt(Math.round(corners[0]), Math.round(corners[1]));
      transform.setFromPoint(pxPoint, 0);
    }
    Transforms.applyBillboard(gl10, projection, applied, scaleFactor);
    int alpha;
    // During the fade the animation supplies alpha; once it reports full opacity it is dropped and
    // the alpha from LabelBase is used from then on.
    if (fadeIn != null) {
      alpha = fadeIn.advance(rc);
      // If alpha is 1.0 in 16.16 fixed point, the animation has ended.
      if (alpha == 65536) {
        fadeIn = null;
      }
    } else {
      alpha = this.alpha;
    }
    rc.getGl().glColor4x(alpha, alpha, alpha, alpha);

    if (this.anchor.isRotated()) {
      // theta is the label's angle relative to the map bearing, brought into [0, 360); e.g.
      // rotation 30 and bearing 200 give -170, then 190, which is between 90 and 270, so the label
      // turns to 210.
      float theta = this.anchor.getRotation() - projection.getBearing();
      if (theta < 0) {
        theta += 360;
      }
      float rotation = this.anchor.getRotation();
      if (!flipped && theta > 90 && theta < 270) {
        // flip so the label is not drawn upside down
        rotation += 180;
      }
      if (rotation >= 360) {
        rotation -= 360;
      }
      gl10.glRotatef(rotation, 0f, 0f, -1f);
      // Tilting the plane by -90 degrees about x makes the later translations move along x and z
      // rather than x and y.
      gl10.glRotatef(-90f, 1f, 0f, 0f);
    } else {
      Transforms.applyRotation(gl10, projection);
    }
    float fullWidth = 0, fullHeight = 0;
    float halfWidth = 0, halfHeight = 0;
    if (icon != null) {
      fullWidth = icon.getWidth();
      fullHeight = icon.getHeight();
      halfWidth = icon.getWidth() / 2;
      halfHeight = icon.getHeight() / 2;
      // Offsets the icon by the anchor fractions; with the default -.5 and a 40-wide icon the
      // shift is -20, centring it.
      gl10.glTranslatef(anchorX * fullWidth, 0, anchorY * fullHeight);
      icon.draw(rc, projection, drawContext);
    }

    // Slot placement is chosen by enum ordinal, and dx/dy are offsets from the icon's origin;
    // ordinal 0 centres the shadow on the icon.
    if (shadow != null) {
      // basic translation; placements that leave dy alone sit at the icon's full height
      float dx = 0, dy = fullHeight;
      switch (currentSlot.placement.ordinal()) {
      case 0:
        dx = halfWidth - shadow.getWidth() / 2;
        dy = halfHeight - shadow.getHeight() / 2;
        break;
      case 1:
        break;
      case 2:
        dx = fullWidth;
        dy = halfHeight - shadow.getHeight() / 2;
        break;
      case 3:
        dy = -shadow.getHeight();
        break;
      case 4:
        dx = -shadow.getWidth();
        dy = halfHeight - shadow.getHeight() / 2;
        break;
      case 5:
        dx = fullWidth;
        dy = -shadow.getHeight();
        break;
      case 6:
        dx = -shadow.getWidth();
        dy = -shadow.getHeight();
        break;
      case 7:
        dx = fullWidth;
        break;
      case 8:
        dx = -shadow.getWidth();
        break;
      default:
        dy = 0;
        break;
      }
      // adjust for alignment
      if (currentSlot.placement == Placement.BELOW_CENTER || currentSlot.placement == Placement.ABOVE_CENTER) {
        switch (currentSlot.alignment.ordinal()) {
        case 0:
          dx = halfWidth - shadow.getWidth() / 2;
          break;
        case 1:
          dx = -10;
          break;
        case 2:
          dx = fullWidth + 10 - shadow.getWidth();
          break;
        }
      }
      gl10.glTranslatef(dx, 0, dy);
      shadow.draw(rc, projection, drawContext);
    }
    gl.glPopMatrix();
  }

  // Update ----------------------------------------------------------------

  @Override
  public boolean update(Projection projection, RenderContext rc) {
    // Only unsized, invisible or never-scaled labels reach the layout below; the other branch just
    // sets alpha from the scale ratio. E.g. an old scale of 2 and a new one of 3 give factor 1.5,
    // which returns true, while a new scale of 5 gives 2.5 and returns false.
    if (!isSized() || !visible || scaleFactor <= 0) {
      // fully opaque in 16.16 fixed point
      alpha = 65536;
    } else {
      float oldScaleFactor = scaleFactor;
      float curScaleFactor = computeScale(projection);
      float factor = curScaleFactor / oldScaleFactor;
      alpha = LabelBase.alphaFor(factor);
      // Labels outside of the [.25, 2] range are hidden
      if (factor >= .25 && factor <= 2) {
        return true;
      } else {
        return false;
      }
    }

    // The cached quad is reused when it exists at the same zoom and either both the old and new
    // views are flat and north-up, or the anchor is rotated.
    boolean unrotated = projection.getTilt() == 0 && projection.getBearing() == 0;
    float zoom = projection.getZoom();
    if (screenQuad != null && this.unrotated && unrotated && zoom == lastRotation) {
      return true;
    } else if (screenQuad != null && anchor.isRotated() && zoom == lastRotation) {
      // Bearing rotations don't invalidate rotated quads.
      return true;
    } else {
      this.unrotated = unrotated;
      lastRotation = zoom;
    }

    // Half sizes are truncated by the int cast and shift, so a 41x21 icon gives iw 20 and ih 10.
    int iw = 0, ih = 0;
    if (icon != null) {
      iw = (int) icon.getWidth() >> 1;
      ih = (int) icon.getHeight() >> 1;
    }

    // Without a shadow the box is just the icon centred on the anchor, e.g. [-20, 20] x [-10, 10]
    // for a 40x20 icon.
    if (shadow == null) {
      offsetLeft = -iw;
      offsetRight = iw;
      offsetBottom = -ih;
      offsetTop = ih;
    } else {
      // Shadow half sizes and the larger half extents feed the placement cases; e.g. with iw 20
      // and a 30-wide shadow (half 15), case 2 gives offsetRight = 30 + 20 = 50.
      int shadowWidth = (int) shadow.getWidth() >> 1;
      int shadowHeight = (int) shadow.getHeight() >> 1;
      int maxw = (iw > shadowWidth) ? iw : shadowWidth;
      int maxh = (ih > shadowHeight) ? ih : shadowHeight;
      // placements 1 and 3 leave the horizontal offsets to the alignment step
      switch (currentSlot.placement.ordinal()) {
      case 1:
        offsetBottom = -ih - shadowHeight * 2;
        offsetTop = ih;
        break;
      case 2:
        offsetLeft = -iw;
        offsetRight = shadowWidth * 2 + iw;
        offsetBottom = -maxh;
        offsetTop = maxh;
        break;
      case 3:
        offsetBottom = -ih;
        offsetTop = ih + shadowHeight * 2;
        break;
      case 4:
        offsetLeft = -iw - shadowWidth * 2;
        offsetRight = iw;
        offsetBottom = -maxh;
        offsetTop = maxh;
        break;
      case 5:
        offsetLeft = -iw;
        offsetRight = shadowWidth * 2 + iw;
        offsetBottom = -ih;
        offsetTop = ih + shadowHeight * 2;
        break;
      case 6:
        offsetLeft = -iw - shadowWidth * 2;
        offsetRight = iw;
        offsetBottom = -ih;
        offsetTop = ih + shadowHeight * 2;
        break;
      case 7:
        offsetLeft = -iw;
        offsetRight = shadowWidth * 2 + iw;
        offsetBottom = -ih - shadowHeight * 2;
        offsetTop = ih;
        break;
      case 8:
        offsetLeft = -iw - shadowWidth * 2;
        offsetRight = iw;
        offsetBottom = -ih - shadowHeight * 2;
        offsetTop = ih;
        break;
      default:
        offsetLeft = -maxw;
        offsetRight = maxw;
        offsetBottom = -maxh;
        offsetTop = maxh;
        break;
      }

      // Adjust box for above- and below- center placements
      if (currentSlot.placement == Placement.BELOW_CENTER || currentSlot.placement == Placement.ABOVE_CENTER) {
        switch (currentSlot.alignment.ordinal()) {
        case 0:
          offsetLeft = -maxw;
          offsetRight = maxw;
          break;
        case 1:
          offsetLeft = -iw - 10;
          offsetRight = Math.max(offsetLeft + shadowWidth * 2, iw);
          break;
        case 2:
          offsetRight = iw + 10;
          offsetLeft = Math.min(offsetRight - shadowWidth * 2, -iw);
          break;
        }
      }
    }

    // Stored here so the next update() can compare against it and draw() can pass it to the
    // billboard transform.
    scaleFactor = computeScale(projection);

    if (!scaleWithMap) {
      // Ratio of base scale to local scale; e.g. base 1 and local 2 halve every offset.
      float sx = projection.getBaseScale() / projection.scaleAt(anchor.getLocation(), true);
      offsetLeft *= sx;
      offsetRight *= sx;
      offsetBottom *= sx;
      offsetTop *= sx;
    }

    // Lift the anchor by the offset of the registered icon, if there is one.
    if (this.source != null && this.source instanceof KeyedLabelSource) {
      Object key = ((KeyedLabelSource) this.source).getKey();
      if (key != null && key instanceof LabelIcon) {
          IconRegistry r = IconRegistry.getInstance();
          IconLayout layout = r.findIcon((LabelIcon) key);
          if (layout != null) {
              // Writes the icon's offset into the anchor location's z in place, so every user of
              // that location sees the new height.
              this.anchor.getLocation().setZ((int)layout.getOffset(projection, TileMath.zoomToScale(projection.getZoom())));
          }
      }
    }

    BoundsCalculator bc = null;
    if (anchor.isRotated()) {
      if (!anchor.isRotated()) {
        bc = null;
      } else {
        // angle is rotation + 90 wrapped into [0, 360) and flipped is a further 90; e.g. rotation
        // 300 gives angle 30 and flipped 120.
        float angle = anchor.getRotation();
        if (angle < 270) {
          angle += 90;
        } else {
          angle -= 270;
        }
        float flipped = angle;
        if (flipped < 270) {
          flipped += 90;
        } else {
          flipped -= 270;
        }
        float scale = projection.scaleAt(anchor.getLocation(), true);
        // Corners come from shared per-thread scratch points; a and b span the box along angle, c
        // and d along flipped, and each is added to the anchor to get the four corners.
        ScratchPoints s = ScratchPool.SCRATCH.get();
        Point2 a = s.cornerA;
        a.setFromPolar(angle, projection.scale(offsetLeft, scale));
        Point2 b = s.cornerB;
        b.setFromPolar(angle, projection.scale(offsetRight, scale));
        Point2 c = s.cornerC;
        c.setFromPolar(flipped, projection.scale(offsetBottom, scale));
        Point2 d = s.cornerD;
        d.setFromPolar(flipped, projection.scale(offsetTop, scale));
        IntVector3 origin = anchor.getLocation();
        tempPoint.set(origin);
        Point2 eOffset = s.tempE;
        Point2.sum(tempPoint, c, eOffset);
        Point2 fOffset = s.tempF;
        Point2.sum(tempPoint, d, fOffset);
        Point2 aNew = eOffset.add(a);
        Point2 bNew = eOffset.add(b);
        Point2 cNew = fOffset.add(a);
        Point2 dNew = fOffset.add(b);
        bc = BoundsCalculator.of(cNew, dNew, aNew, bNew);
      }
    } else {
      projection.projectTo(anchor.getLocation(), corners);
      float x = corners[0];
      float y = corners[1];
      // Unrotated labels use an axis-aligned quad around the projected anchor, widened by the four
      // offsets.
      bc = projection.quadAt(x + offsetLeft, x + offsetRight, y + offsetBottom, y + offsetTop);
    }
    screenQuad = bc;

    return (screenQuad != null);
  }

  @Override
  public final boolean hitTest(ClipShape shape) {
    // Only the anchor point is tested against the shape, not the label's box.
    IntVector3 origin = anchor.getLocation();
    tempPoint.set(origin);
    return shape.containsPoint(tempPoint);
  }

  @Override
  public final void prepareGl(RenderContext rc) {
    super.prepareGl(rc);
    if (icon != null) {
      icon.prepareGl(rc);
    }
    if (shadow != null) {
      shadow.prepareGl(rc);
    }
  }

  @Override
  public final boolean advanceSlot(Projection projection, RenderContext rc) {
    // Slots are tried in order; after the last one the label moves once to pendingAnchor,
    // restarting at slot 0 when there is more than one slot. Returns false when neither step is
    // left.
    if (slotIndex + 1 < slots.length) {
      slotIndex++;
      currentSlot = slots[slotIndex];
      shadow.setAlignment(currentSlot.alignment);
    } else if (pendingAnchor != null) {
      anchor = pendingAnchor;
      pendingAnchor = null;
      if (slots.length > 1) {
        slotIndex = 0;
        currentSlot = slots[slotIndex];
        shadow.setAlignment(currentSlot.alignment);
      }
    } else {
      return false;
    }
    // Clearing the cached quad stops update() from reusing the box built for the old slot or
    // anchor.
    screenQuad = null;
    update(projection, rc);
    return true;
  }

  @Override
  public final void releaseGl(RenderContext rc) {
    super.releaseGl(rc);
    if (icon != null) {
      icon.releaseGl(rc);
    }
    if (shadow != null) {
      shadow.releaseGl(rc);
    }
  }

  @Override
  public final float getExtent() {
    return extent;
  }

  @Override
  public final Shape getScreenQuad() {
    return screenQuad;
  }

  @Override
  public final String getText() {
    return text;
  }

  /**
   * Reports whether the current anchor carries its own rotation; a null anchor counts as not
   * anchored.
   */
  public final boolean isAnchored() {
    if (anchor == null) {
      return false;
    }

    return anchor.isRotated();
  }
}
