package com.google.android.m4b.maps.label;

import com.google.android.m4b.maps.model.LineFeature;
import com.google.android.m4b.maps.model.MapFeature;
import com.google.android.m4b.maps.model.PathFeature;
import com.google.android.m4b.maps.model.Style;
import com.google.android.m4b.maps.model.TextStyle;
import com.google.android.m4b.maps.model.LabelData;
import com.google.android.m4b.maps.camera.MapCamera;
import com.google.android.m4b.maps.gl.ColorUtils;
import com.google.android.m4b.maps.gl.GlState;
import com.google.android.m4b.maps.gl.LabelTexture;
import com.google.android.m4b.maps.gl.ScratchPoints;
import com.google.android.m4b.maps.animation.AnimationMode;
import com.google.android.m4b.maps.animation.TimedIntAnimation;
import com.google.android.m4b.maps.mesh.DynamicMesh;
import com.google.android.m4b.maps.mesh.Mesh;
import com.google.android.m4b.maps.render.LabelMeasurer;
import com.google.android.m4b.maps.render.LabelPaint;
import com.google.android.m4b.maps.render.RenderMode;
import com.google.android.m4b.maps.render.RenderPass;
import com.google.android.m4b.maps.render.ThreadPools;
import com.google.android.m4b.maps.geometry.ClipShape;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.Polyline2;
import com.google.android.m4b.maps.geometry.Shape;
import com.google.android.m4b.maps.geometry.Triangle;
import com.google.android.m4b.maps.labels.LabelSource;

import javax.microedition.khronos.opengles.GL10;

/**
 * A curved label that can be drawn along a path.
 */
public final class CurvedLabel extends LabelBase {

  /**
   * Defines a straight label segment of a curved label.
   */
  private static class LabelSegment {
    /**
     * Starting point of the label segment.
     */
    public final Point2 start;

    /**
     * Width of the label segment.
     */
    public float length;

    /**
     * Height of the label segment.
     */
    public float height;

    /**
     * Angle of the label segment in degrees.
     */
    public float angle;

    /**
     * Width of the segment in texture coordinates.
     */
    public float texWidth;

    /**
     * Height of the segment in texture coordinates.
     */
    public float texHeight;

    /**
     * Constructs a single label segment from a start and end point.
     *
     * @param startPoint the start of the segment, in world coordinates
     * @param endPoint the end of the segment, in world coordinates
     * @param padding how much padding to add to the segment, in world units
     */
    private LabelSegment(Point2 startPoint, Point2 endPoint, float padding) {
      this.start = new Point2();
      this.start.set(startPoint);

      Point2 direction = new Point2();
      Point2.difference(endPoint, startPoint, direction);
      this.length = direction.length() + padding;
      this.height = padding;

      this.angle = 90 -
          (float) Math.toDegrees(Math.atan2(direction.getY(), direction.getX()));
    }
  }

  private final String text;
  private final String key;
  private final Polyline2 basePath;
  private Polyline2 pathPoints;
  private final float minLength;
  private final int bendPadding;
  private final LabelMeasurer measurer;
  private final LabelPaint paint;
  private final float width;
  private final float spanLength;
  private LabelTexture texture;
  private Triangle outline;
  private LabelSegment[] segments;
  private final float scale;
  private final float thickness;

  // Vertex buffers for the label texture coordinates.
  private Mesh leftMesh;
  private Mesh rightMesh;
  private Mesh activeMesh;

  private TimedIntAnimation fadeAnimation;

  /**
   * Whether the label segments have been calculated, and the textures loaded.
   */
  private boolean prepared;

  /**
   * Whether the label is flipped upside-down.
   */
  private boolean flipped = false;

  /**
   * Heading, in degrees, of the chord from the first to the last point of the path.
   */
  private int chordLength;

  /**
   * Camera bearing, in degrees, when the label was last shown.
   */
  private int angle;

  /**
   * Camera tilt when the label was last shown.
   */
  private float verticalOffset;

  /**
   * Scratch array for label corner calculations.
   */
  private final float[] corners;

  /**
   * The layout attempt for the label.
   */
  private int attempt;

  /**
   * Whether the label has an angle change of more than 30 degrees between segments.
   */
  private boolean sharpTurn;

  /**
   * Constructs a new curved label.
   *
   * @param feature the feature from which the label is being drawn
   * @param source the label source
   * @param text the text of the label
   * @param style the style specification for the label text
   * @param internalZIndex stable feature order
   * @param bendPadding z-index boost, scaled by the sine of the angle between the camera
   *     bearing and the chord of the path
   * @param backgroundForced whether we force a background behind the text
   *     labels, even when there is an outline
   * @param offsetScale not used
   * @param offsetSize not used
   * @param scale the scale that this label was created at
   * @param angle the camera bearing, in degrees, when the label was created
   * @param basePath the path along which the label should be drawn
   * @param width width multiplier for the label
   * @param thickness thickness multiplier for the label
   * @param paint the paint to use to display the text
   * @param spanLength the measured width of the label text
   * @param measurer label width measurer
   * @param clipEnabled whether this item should respond to clipping
   */
  private CurvedLabel(MapFeature feature, LabelSource source, String text,
      Style style, int internalZIndex, int bendPadding, boolean backgroundForced, float offsetScale,
      float offsetSize, float scale, int angle, Polyline2 basePath, float width, float thickness,
      LabelPaint paint, float spanLength, LabelMeasurer measurer, boolean clipEnabled) {
    super(feature, source, style, -1.0f, -1.0f, internalZIndex, backgroundForced,
        clipEnabled);

    this.corners = new float[8];

    this.text = text;
    String keyPrefix = "L"; // Label
    this.key = keyPrefix + text;
    this.basePath = basePath;
    this.minLength = spanLength * scale;
    this.bendPadding = bendPadding;
    this.measurer = measurer;

    this.scale = scale;
    this.width = width;
    this.thickness = thickness;
    this.paint = paint;

    this.prepared = false;
    this.angle = angle;
    this.attempt = 0;
    this.spanLength = spanLength * width;
  }

  /**
   * Creates a curved label for a path feature, or returns null if the label does not fit.
   */
  public static CurvedLabel create(PathFeature feature, LabelSource source, LabelData label,
      Polyline2 path, boolean backgroundForced, float viewScale, LabelPaint paint, float thickness,
      MapCamera camera, LabelMeasurer measurer, boolean clipEnabled) {
    return create(feature, source, label, path, 0 /* bendPadding */, backgroundForced, viewScale,
        thickness, paint, camera, measurer, clipEnabled);
  }

  /**
   * Creates a curved label for a line feature, or returns null if the label does not fit.
   */
  public static CurvedLabel createFor(LineFeature feature, LabelSource source, LabelData label,
      Polyline2 path, int bendPadding, boolean backgroundForced, float viewScale, float thickness,
      LabelPaint paint, MapCamera camera, LabelMeasurer measurer, boolean clipEnabled) {
    return create(
        feature, source, label, path, bendPadding, backgroundForced, viewScale, thickness, paint,
        camera, measurer, clipEnabled);
  }

  private static CurvedLabel create(MapFeature feature, LabelSource source, LabelData label,
      Polyline2 path, int bendPadding, boolean backgroundForced, float viewScale, float thickness,
      LabelPaint paint, MapCamera camera, LabelMeasurer measurer, boolean clipEnabled) {
    float scale = camera.getScale();

    // Filter out small geometry bends for multi-segment lines.
    if (path.getPointCount() > 2) {
      // The simplification tolerance grows with camera scale, so bends that are too small to see
      // at this zoom are removed before placement.
      float smoothFactor = viewScale * scale * 0.2f;
      path = path.simplify(smoothFactor);
    }

    Style style = feature.getStyle();
    for (int i = 0; i < label.getElementCount(); i++) {
      if (label.getElement(i).hasStyle()) {
        style = label.getElement(i).getLabelStyle();
        break;
      }
    }

    String labelText = label.getText();

    float width = measurer.measureWidth(labelText, paint, style != null ? style.getTextStyle() : null,
        viewScale);
    float spanLength = camera.toWorldDistance(width + 1, camera.getZoom());
    // A zero width, or a label longer than the whole path, cannot be placed.
    if (width == 0 || spanLength > path.getLength()) {
      return null;
    }
    CurvedLabel curved = new CurvedLabel(feature, source, labelText, style,
        feature.getInternalZIndex(), bendPadding, backgroundForced, -1.0f, -1.0f, scale,
        (int) camera.getBearing(), path, viewScale, thickness, paint, width, measurer, clipEnabled);
    if (!curved.layout()) {
      return null;
    }
    return curved;
  }

  /**
   * Finds the index of the offset nearest to the given distance, searching forward.
   *
   * @param distance the distance to search for
   * @param segmentLengths ascending offsets to search in
   * @param lastIndex index to start the search from
   * @return the index of the nearest offset
   */
  private static int findSegmentIndex(float distance, float[] segmentLengths, int lastIndex) {
    // Returns lastIndex at once when the distance is not past it. That relies on callers passing
    // distances that only increase.
    float remaining = distance - segmentLengths[lastIndex];
    if (remaining <= 0) {
      return lastIndex;
    }
    while (remaining > 0 && lastIndex < segmentLengths.length - 1) {
      float nextRemaining = distance - segmentLengths[lastIndex + 1];
      if (nextRemaining <= 0) {
        if (-nextRemaining < remaining) {
          return lastIndex + 1;
        }
        return lastIndex;
      }
      lastIndex++;
      remaining = nextRemaining;
    }
    return segmentLengths.length - 1;
  }

  /**
   * Returns the part of the path between the given distances along it.
   */
  private static Polyline2 extractSubPath(Polyline2 path, float start, float end) {
    ScratchPoints points = ThreadPools.scratchPoints.get();
    Point2 firstPoint = points.seventh;
    Point2 lastPoint = points.eighth;
    Point2 p1 = points.ninth;
    Point2 p0 = points.tenth;
    int adjVertexCount = 0;
    final float epsilon = 0.0001f;
    float segmentLength;
    int lastSegment = path.getPointCount() - 1;
    int startSegmentIndex = lastSegment;
    int endSegmentindex = lastSegment;
    boolean addStartPoint = false;
    boolean addEndPoint = false;
    for (int i = 0; i < lastSegment; i++) {
      segmentLength = path.segmentLength(i);
      // start is counted down segment by segment. Once it is no longer positive, start /
      // segmentLength + 1 is the fraction of segment i where the sub-path begins: with
      // segmentLength 10 and start at -4, the fraction is 0.6.
      start -= segmentLength;
      if (start <= epsilon) {
        if (start < -epsilon) {
          path.getPointInto(i, p0);
          path.getPointInto(i + 1, p1);
          Point2.lerp(p0, p1, start / segmentLength + 1, firstPoint);
          addStartPoint = true;
          adjVertexCount++;
        }
        startSegmentIndex = i;
        break;
      }
      // end is reduced by the same segments that start skipped, so the second loop measures end
      // from startSegmentIndex, just as start was measured.
      end -= segmentLength;
    }
    for (int i = startSegmentIndex; i < lastSegment; i++) {
      segmentLength = path.segmentLength(i);
      end -= segmentLength;
      if (end <= epsilon) {
        if (end < epsilon) {
          path.getPointInto(i, p0);
          path.getPointInto(i + 1, p1);
          Point2.lerp(p0, p1, end / segmentLength + 1, lastPoint);
          addEndPoint = true;
          adjVertexCount++;
        }
        endSegmentindex = i;
        break;
      }
    }
    // Interior vertices between the start and end segments, plus the interpolated endpoints when
    // they were added.
    adjVertexCount += endSegmentindex - startSegmentIndex;
    // Each point takes two ints; index counts points, so writeTo is expected to place point n at
    // offset 2n.
    int[] points1 = new int[adjVertexCount * 2];
    int index = 0;
    if (addStartPoint) {
      firstPoint.writeToArray(points1, index);
      index++;
    }
    for (int i = startSegmentIndex + 1; i <= endSegmentindex; i++) {
      path.getPointInto(i, p1);
      p1.writeToArray(points1, index);
      index++;
    }
    if (addEndPoint) {
      lastPoint.writeToArray(points1, index);
    }
    return Polyline2.of(points1);
  }

  /**
   * Tries successive placements along the base path until one is accepted or all six attempts
   * are used up.
   */
  private final boolean layout() {
    while (attempt < 6) {
      Polyline2 pathPoints = null;

      // Attempts 2 and 3 need a path at least twice the label length, and attempts 4 and 5 need
      // three times; otherwise layout stops without trying the remaining placements.
      if (attempt > 1) {
        if (basePath.getLength() < minLength * 2) {
          return false;
        }
      }
      if (attempt > 3) {
        if (basePath.getLength() < minLength * 3) {
          return false;
        }
      }
      int numSegments = basePath.getPointCount() - 1;
      float pathLen = 0;

      switch (attempt) {
        case 0:
          // Use the first segment that is long enough, trimmed to the label length.
          for (int i = 0; i < numSegments; i++) {
            pathLen = basePath.segmentLength(i);
            if (pathLen > minLength) {
              ScratchPoints points = ThreadPools.scratchPoints.get();
              Point2 p0 = points.first;
              Point2 p1 = points.second;
              Point2 b0 = points.third;
              Point2 b1 = points.fourth;
              basePath.getPointInto(i, b0);
              basePath.getPointInto(i + 1, b1);
              float curveFactor = 0.25f;
              // Fraction of the segment that is surplus to the label. Splitting it 0.25 before and
              // 0.75 after leaves exactly minLength: for a segment of 100 and minLength 60, p0
              // sits at 10 and p1 at 70.
              float lengthToRemove = (pathLen - minLength) / pathLen;
              Point2.lerp(b0, b1, curveFactor * lengthToRemove, p0);
              Point2.lerp(b1, b0, lengthToRemove * 0.75f, p1);

              pathPoints = Polyline2.ofSegment(p0, p1);
              break;
            }
          }
          if (pathPoints != null) {
            break;
          }
          // No single segment is long enough, so the placement continues as attempt 1 in the same
          // pass, spread over several segments.
          attempt = 1;
          // Fall through.
        case 1:
          pathLen = basePath.getLength();
          // Places the label a quarter of the way into the free length: path 100, minLength 60
          // starts at 10 and ends at 70.
          float offset = (pathLen - minLength) * 0.25f;
          pathPoints = extractSubPath(basePath, offset, minLength + offset);
          break;
        case 2:
          pathLen = basePath.getLength();
          // Starts the label a short distance from the path start, clamped so that the end never
          // passes the end of the path.
          offset = Math.min(scale * 2 * width, pathLen - minLength);
          pathPoints = extractSubPath(basePath, offset, minLength + offset);
          break;
        case 3:
          pathLen = basePath.getLength();
          // Mirrors attempt 2 from the far end, clamped at zero so a short path starts at its
          // first vertex.
          offset = Math.max(0f, pathLen - minLength - scale * 2 * width);
          pathPoints = extractSubPath(basePath, offset, minLength + offset);
          break;
        case 4:
          // Try a third of the way along the path.
          pathLen = basePath.getLength();
          offset = (pathLen - minLength) * 0.33f;
          pathPoints = extractSubPath(basePath, offset, minLength + offset);
          break;
        case 5:
          // Try two thirds of the way along the path.
          pathLen = basePath.getLength();
          offset = (pathLen - minLength) * 0.67f;
          pathPoints = extractSubPath(basePath, offset, minLength + offset);
          break;
        default:
          break;
      }
      // A multi-segment placement is dropped when its segment count times three exceeds the text
      // length, so each segment must carry roughly three characters or more; two-point placements
      // always pass this check.
      if (pathPoints.getPointCount() > 2 && (pathPoints.getPointCount() - 1) * 3 > text.length()) {
        pathPoints = null;
      } else if (pathPoints.getPointCount() > 2) {
        boolean sharpTurn = false;
        int segmentCount = pathPoints.getPointCount() - 1;
        if (segmentCount >= 2) {
          float lastDirection = pathPoints.segmentHeading(0);
          for (int i = 1; i < segmentCount; i++) {
            float direction = pathPoints.segmentHeading(i);
            float directionDiff = Math.abs(direction - lastDirection);
            // Headings are in degrees, so differences near 360 are treated as small: a turn from
            // 350 to 10 degrees gives 340 and is not sharp. Only lastDirection from segment 0 is
            // compared, so every segment is measured against the first one.
            if (directionDiff > 60 && directionDiff < 300) {
              sharpTurn = true;
              break;
            }
          }
        }
        if (sharpTurn) {
          // Reject paths with sharp turns.
          pathPoints = null;
        }
      }
      this.pathPoints = pathPoints;

      if (this.pathPoints != null) {
        // Compute the outline so we can check it for intersections.

        float thickness = this.thickness;
        ScratchPoints points = ThreadPools.scratchPoints.get();
        Point2 offset = points.first;
        Point2 normal = points.second;
        Point2 right = points.third;
        Point2 prevPosition = points.fourth;

        int numPoints = this.pathPoints.getPointCount();
        // Half the label thickness in world units; the normal is scaled to this length on each
        // side of the path.
        float ymax = scale * width * thickness / 2f;

        // The outline walks up one side of the path and back down the other, giving 2 * numPoints
        // corners that form a closed ring for intersection tests.
        Point2[] outline = new Point2[(numPoints) * 2];
        this.pathPoints.getPointInto(0, prevPosition);

        for (int i = 1; i < numPoints; i++) {
          this.pathPoints.getPointInto(i, right);

          Point2.difference(right, prevPosition, offset);
          Point2.setPerpendicularScaled(offset, ymax, normal);

          outline[i] = right.add(normal);
          outline[outline.length - i - 1] = right.subtract(normal);

          if (i == 1) {
            // The first vertex has no earlier segment, so it takes the normal of the first
            // segment.
            outline[0] = prevPosition.add(normal);
            outline[outline.length - 1] = prevPosition.subtract(normal);
          }

          prevPosition.set(right);
        }

        this.outline = new Triangle(outline);
      }

      if (this.pathPoints != null) {
        ScratchPoints points = ThreadPools.scratchPoints.get();
        Point2 firstPoint = points.first;
        Point2 lastPoint = points.second;
        this.pathPoints.getPointInto(0, firstPoint);
        this.pathPoints.getLastPointInto(lastPoint);

        // The chord heading is compared with the camera bearing in getZIndex.
        this.chordLength = (int) Point2.bearingTo(firstPoint, lastPoint);

        return true;
      }

      attempt++;
    }

    return false;
  }

  @Override
  public final void draw(GlState glState, MapCamera camera, RenderPass pass) {
    if (!prepared) {
      RenderMode mode = pass.getRenderMode();
      int color = LabelBase.getTextColor(this.style, mode);
      Style style = this.style;
      int backgroundColor;
      // Features of render type 2 whose last stroke is opaque enough use that stroke's color
      // as background.
      if (feature.getRenderType() != 2 || mode != RenderMode.NORMAL
          || style.getStrokeCount() <= 0 || style.getStrokeCount() > 2
          || ColorUtils.getAlpha(backgroundColor = style.getStroke(
              style.getStrokeCount() - 1).getColor()) < 128) {
        backgroundColor = LabelBase.getBackgroundColor(style, mode);
      }
      TextStyle textStyle = style != null ? style.getTextStyle() : null;
      boolean success = true;
      texture = measurer.getTexture(text, paint, textStyle, width, color, backgroundColor, 0);
      if (texture == null) {
        // Creating a new texture uses frame budget. Without budget the label stays unprepared and
        // is retried on a later draw.
        if (glState.hasBudget(10000)) {
          texture = measurer.createTexture(glState, text, paint, textStyle, width, color,
              backgroundColor, 0);
        } else {
          success = false;
        }
      }
      if (success) {
        float LABEL_OVERLAPS_PATH = 1.5f;
        // Quad height is half the scaled texture height divided by 1.5, so the drawn label is
        // thinner than its texture and overlaps the path.
        float height = texture.getHeight() * scale * 0.5f / LABEL_OVERLAPS_PATH;
        if (pathPoints.getPointCount() == 2) {
          ScratchPoints points = ThreadPools.scratchPoints.get();
          Point2 start = points.first;
          Point2 end = points.second;
          this.pathPoints.getPointInto(0, start);
          this.pathPoints.getPointInto(1, end);
          this.segments = new LabelSegment[1];
          this.segments[0] = new LabelSegment(start, end, height);
          float averageCharWidth = texture.getMaxU();
          float lineHeight = texture.getMaxV();
          this.segments[0].texWidth = averageCharWidth;
          this.segments[0].texHeight = lineHeight;
        } else {
          ScratchPoints points = ThreadPools.scratchPoints.get();
          Point2 start = points.first;
          Point2 end = points.second;
          Polyline2 line = pathPoints;
          int vertexCount = line.getPointCount();
          int segmentCount = vertexCount - 1;

          int meshVertexCount = segmentCount * 4;
          leftMesh = new DynamicMesh(meshVertexCount, true /* hasTexture */);
          rightMesh = new DynamicMesh(meshVertexCount, true /* hasTexture */);

          segments = new LabelSegment[segmentCount];
          float[] vertexPositions = new float[vertexCount];
          vertexPositions[0] = 0;
          line.getPointInto(0, start);
          for (int i = 0; i < segmentCount; i++) {
            line.getPointInto(i + 1, end);
            segments[i] = new LabelSegment(start, end, height);
            float segmentLength = start.distanceTo(end);
            vertexPositions[i + 1] = vertexPositions[i] + segmentLength;
            // start and end swap their scratch points, so the end of one segment is reused as the
            // start of the next without copying.
            Point2 t = start;
            start = end;
            end = t;
          }
          LabelMeasurer measurer = this.measurer;
          String text = this.text;
          LabelPaint paint = this.paint;
          float[] characterPositions = measurer.getCharacterOffsets(
              text, paint, style != null ? style.getTextStyle() : null, width,
              true /* getWidths */);
          float widthAtZoom = characterPositions[characterPositions.length - 1];
          // Character offsets are normalized to 0..1 of the text width, which keeps them
          // comparable with the normalized vertex positions below.
          float invertedWidthAtZoom = 1.f / widthAtZoom;
          for (int i = 0; i < characterPositions.length; i++) {
            characterPositions[i] *= invertedWidthAtZoom;
          }
          float invertedTotalLength = 1.f / vertexPositions[segmentCount];
          float[] normalizedLines = new float[vertexCount];
          for (int i = 0; i < vertexCount; i++) {
            vertexPositions[i] *= invertedTotalLength;
            // normalizedLines holds vertex positions measured from the far end, in reverse order.
            // It is used for the right mesh, which shows the text reversed.
            normalizedLines[segmentCount - i] = 1 - vertexPositions[i];
          }
          // Calculate texture coordinates.
          int charIndexStart = 0;
          int charIndexEnd = 0;
          for (int i = 0; i < vertexCount; i++) {
            // Each path vertex snaps to the nearest character boundary, so a segment joint never
            // cuts through a glyph. Searches resume from the previous index because positions only
            // grow.
            charIndexStart = findSegmentIndex(vertexPositions[i], characterPositions,
                charIndexStart);
            vertexPositions[i] = characterPositions[charIndexStart];
            charIndexEnd = findSegmentIndex(normalizedLines[i], characterPositions, charIndexEnd);
            normalizedLines[i] = characterPositions[charIndexEnd];
          }
          float averageCharWidth = texture.getMaxU();
          float lineHeight = texture.getMaxV();
          for (int i = 0; i < vertexCount; i++) {
            float leftVertWidth = averageCharWidth * vertexPositions[i];
            float rightVertWidth = averageCharWidth * normalizedLines[vertexCount
                - i - 1];
            // The left mesh maps top to bottom and the right mesh bottom to top. Together with
            // reversed positions, the right mesh draws the text turned 180 degrees.
            leftMesh.addTexCoord(leftVertWidth, 0f);
            leftMesh.addTexCoord(leftVertWidth, lineHeight);
            rightMesh.addTexCoord(rightVertWidth, lineHeight);
            rightMesh.addTexCoord(rightVertWidth, 0f);
            if (i > 0) {
              segments[i - 1].texWidth = leftVertWidth;
              segments[i - 1].texHeight = lineHeight;
            }
          }
        }
        // Scan for sharp curves in the label.
        if (segments.length > 1) {
          float lastAngle = segments[0].angle;
          for (int i = 1; i < segments.length; i++) {
            float angle = segments[i].angle;
            float angleDiff = Math.abs(angle - lastAngle);
            // Segment angles are in degrees, so differences near 360 count as small. Once this is
            // set, draw never tilts the label vertically.
            if (angleDiff > 30 && angleDiff < 330) {
              sharpTurn = true;
              break;
            }
          }
        }
        if (fadeInEnabled) {
          this.fadeAnimation = new TimedIntAnimation(500L, AnimationMode.FADE_IN);
        }
        prepared = true;
      } else {
        return;
      }
    }
    if (pass.getPassIndex() == 0 && segments.length > 0) {
      GL10 gl = glState.getGl();
      glState.resetDrawState();
      if (segments.length == 1) {
        glState.quadTexturing.apply(glState);
      } else {
        glState.meshTexturing.applyWithTexCoords(glState);
      }
      texture.bind(gl);
      int intensity;
      if (fadeAnimation != null) {
        intensity = fadeAnimation.advance(glState);
        // 0x10000 is full intensity in fixed point, so the fade is finished and later frames use
        // alpha.
        if (intensity == 0x10000) {
          this.fadeAnimation = null;
        }
      } else {
        intensity = alpha;
      }
      glState.getGl().glColor4x(intensity, intensity, intensity, intensity);
      float verticalRotation = 0;
      // Pick the texture orientation from the projected direction of the path, and tilt the
      // label when the path runs mostly toward or away from the viewer.
      if (activeMesh == null || camera.getTilt() > 0 || camera.getBearing() > 0) {
        ScratchPoints points = ThreadPools.scratchPoints.get();
        Point2 start = points.first;
        Point2 end = points.second;
        pathPoints.getPointInto(0, start);
        pathPoints.getLastPointInto(end);
        float corners[] = this.corners;
        camera.project(start, corners);
        final float x0 = corners[0];
        final float y0 = corners[1];
        camera.project(end, corners);
        corners[0] -= x0;
        corners[1] -= y0;
        float dx = corners[0];
        float dy = corners[1];
        float contourExtent = (float) Math.sqrt(dx * dx + dy * dy);
        int dxSign = dx >= 0 ? 1 : -1;
        int dySign = dy >= 0 ? 1 : -1;
        // This is not a true cosine: it is 1 - |dy|/extent, carrying the sign of dx. It reaches ±1
        // for a horizontal projected path and 0 for a vertical one.
        float cosAngle = dxSign * (1 - (dy * dySign) / contourExtent);

        if (activeMesh == null) {
          activeMesh = dySign > 0 ? rightMesh : leftMesh;
          flipped = dySign > 0;
        }
        // Uses hysteresis: the label keeps its orientation until cosAngle crosses the threshold on
        // the far side of zero. This stops flipping back and forth when the path is close to
        // vertical on screen.
        if (activeMesh == rightMesh) {
          activeMesh = cosAngle < 0.001f ? rightMesh : leftMesh;
          flipped = cosAngle < 0.001f;
        } else {
          activeMesh = cosAngle < -0.001f ? rightMesh : leftMesh;
          flipped = cosAngle < -0.001f;
        }
        // Only when the path runs mostly left or right on screen, and has no sharp turns, is the
        // label tilted by the camera tilt, weighted by cosAngle.
        if (!sharpTurn && (cosAngle > 0.75f || cosAngle < -0.75f)) {
          verticalRotation = camera.getTilt() * cosAngle;
        } else {
          verticalRotation = 0;
        }
      } else {
        verticalRotation = 0;
      }
      // Draw!
      for (int i = 0; i < segments.length; i++) {
        if (segments.length == 1) {
          gl.glMatrixMode(GL10.GL_TEXTURE);
          gl.glLoadIdentity();
          if (flipped) {
            // Rotates the texture 180 degrees about its center, so a single-segment label reads
            // upright when flipped.
            gl.glTranslatef(segments[i].texWidth / 2, segments[i].texHeight / 2, 0);
            gl.glRotatef(180, 0, 0, 1);
            gl.glTranslatef(-(segments[i].texWidth) / 2, -(segments[i].texHeight) / 2, 0);
          }
          gl.glScalef(segments[i].texWidth, segments[i].texHeight, 1);
          gl.glMatrixMode(GL10.GL_MODELVIEW);
        } else {
          // Each segment uses two vertices per path point, so segment i starts at tex-coord vertex
          // i * 2.
          activeMesh.bindTexCoords(glState, i * 2);
        }
        gl.glPushMatrix();
        LabelSegment seg = segments[i];
        GL10 segmentGl = glState.getGl();
        ScratchPoints points = ThreadPools.scratchPoints.get();
        Point2 offset = points.first;
        Point2 center = points.second;
        camera.getCenter(center);
        Point2.difference(seg.start, center, offset);
        float drawScale = camera.getDrawScale();
        segmentGl.glTranslatef(offset.getX() * drawScale, offset.getY() * drawScale, 0);
        segmentGl.glRotatef(90 - seg.angle, 0, 0, 1);
        if (verticalRotation != 0) {
          segmentGl.glRotatef(verticalRotation, 1, 0, 0);
        }
        segmentGl.glScalef(seg.length * drawScale, drawScale * seg.height, 1);
        segmentGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
      }
      // Restore identity.
      if (segments.length == 1) {
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
      }
    }
  }

  @Override
  public final boolean updateForView(MapCamera camera, GlState glState) {
    float rangeFactor = camera.getScale() / scale;
    boolean shouldBeVisible = false;
    if (fadesWithZoom() && zoomFadingEnabled) {
      // Labels that fade with zoom stay visible from a quarter to twice their creation scale.
      // Other labels are only visible from 0.9 to 1.25 times that scale.
      shouldBeVisible = rangeFactor >= 0.25f && rangeFactor <= 2f;
      alpha = LabelBase.alphaForScale(rangeFactor);
    } else {
      shouldBeVisible = rangeFactor >= 0.9f && rangeFactor <= 1.25f;
      alpha = 0x10000;
    }
    if (shouldBeVisible) {
      angle = (int) camera.getBearing();
      verticalOffset = camera.getTilt();
    }
    return shouldBeVisible;
  }

  @Override
  public final boolean intersects(ClipShape tile) {
    // Both path endpoints must lie inside the tile. The outline is not used for this test.
    return tile.containsPoint(pathPoints.getPoint(0)) && tile.containsPoint(pathPoints.getLastPoint());
  }

  @Override
  public final void dispose(GlState glState) {
    super.dispose(glState);
    if (texture != null) {
      texture.release();
      texture = null;
    }
    if (leftMesh != null) {
      // rightMesh is created together with leftMesh, so checking leftMesh is enough.
      leftMesh.release(glState);
      rightMesh.release(glState);
    }
  }

  @Override
  public final boolean retryLayout(MapCamera camera, GlState glState) {
    // Moves on to the next placement. After six attempts layout returns false.
    attempt++;
    return layout();
  }

  @Override
  public final void reload(GlState glState) {
    super.reload(glState);
    if (leftMesh != null) {
      leftMesh.restore(glState);
      rightMesh.restore(glState);
    }
  }

  @Override
  public final float getSpanLength() {
    return spanLength;
  }

  @Override
  public final Shape getOutline() {
    return outline;
  }

  @Override
  public final int getZIndex() {
    // The first, single-segment placement is preferred by one z-index step.
    int zIndex = this.internalZIndex + (attempt == 0 ? 1 : 0);
    // At a camera tilt of 30 or more, a label whose chord is perpendicular to the bearing gets up
    // to bendPadding extra z-index. One that lies along the bearing gets none.
    if (!(verticalOffset < 30)) {
      int angleDelta = Math.abs(angle - chordLength);
      zIndex += (int) (bendPadding * Math.abs(
          (float) Math.sin(angleDelta * (float) (Math.PI / 180))));
    }
    return zIndex;
  }

  @Override
  public final String getKey() {
    return key;
  }
}
