package com.google.android.m4b.maps.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.m4b.maps.buffer.TexCoordBuffer;
import com.google.android.m4b.maps.buffer.VertexBuffer;
import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.camera.Viewport;
import com.google.android.m4b.maps.geometry.ClipBounds;
import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.Quadrilateral;
import com.google.android.m4b.maps.geometry.TileMath;
import com.google.android.m4b.maps.model.FeatureSource;
import com.google.android.m4b.maps.gl.GlState;
import com.google.android.m4b.maps.render.Texture;
import com.google.android.m4b.maps.terrain.TerrainProvider;
import com.google.android.m4b.maps.stroke.GlContext;
import com.google.android.m4b.maps.terrain.TerrainRegistry;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a label bitmap as a textured quad anchored at the position of the label.
 */
public final class TextureLabel extends AbstractOverlay {
  /** The source for the texture label */
  private LogListItem source;
  /** The controller for handling user interaction */
  private LabelListener listener;
  /** The texture for the label */
  private Texture texture;
  /** Last known global scaling factor */
  private float scaleFactor;
  /** The last width update occurred using */
  private int lastWidth;
  /** The last height update occurred using */
  private int lastHeight;
  /** The bitmap for the label */
  private Bitmap iconBitmap;
  /** The bitmap for the texture of the label */
  private Bitmap textureBitmap;
  /** The config for the label */
  private LabelConfig config;
  /**
   * A utility vector for managing texture buffer data. This is only used within the
   * context of a onDraw call.
   */
  private final float[] worldCoords = new float[8];

  private int bitmapWidth;

  private int bitmapHeight;

  /** The parent overlay */
  private final OverlayLayer context;
  private final int textureId;

  // Utility variable used in draw operations
  private final IntVector3 tmpPoint = new IntVector3();
  private final Point2 tmpVector = new Point2();

  /**
   * Creates a label with the specified overlay as it's parent.
   *
   * @param context the parent overlay used for overlay events
   */
  public TextureLabel(OverlayLayer context, int textureId) {
    this.context = context;
    this.textureId = textureId;
  }

  /** Computes the up vector for projecting an above ground label */
  public static void projectPoint(Viewport viewport, IntVector3 position, int offsetInPixels,
      int stemHeightInPixels, IntVector3 screenPosition) {
    // Stem and offset are converted to world units at the current zoom. Tilt splits the stem
    // between horizontal (cos) and vertical (sin) parts. At tilt 0 it lies flat along the bearing,
    // so z is 0.
    float worldstemHeight = viewport.toWorldDistance(stemHeightInPixels, viewport.getZoom());
    float worldOffsetHeight = viewport.toWorldDistance(offsetInPixels, viewport.getZoom());
    double gammaInRadians = Math.toRadians(viewport.getTilt());
    double zFactor = Math.cos(gammaInRadians);
    double yFactor = Math.sin(gammaInRadians);
    double phiInRadians = Math.toRadians(viewport.getBearing());
    double upSin = Math.sin(phiInRadians);
    double upCos = Math.cos(phiInRadians);
    // The offset is applied perpendicular to the bearing, while the stem follows it.
    int x = (int) (worldstemHeight * zFactor * upSin + worldOffsetHeight * upCos);
    int y = (int) (worldstemHeight * zFactor * upCos - worldOffsetHeight * upSin);
    int z = (int) (worldstemHeight * yFactor);
    screenPosition.set(position.getX() + x, position.getY() + y, position.getZ() + z);
  }

  private final void drawQuad(GL10 gl, GlState state, VertexBuffer vertices, TexCoordBuffer texCoords) {
    // Setup the texture
    vertices.bind(state);
    texCoords.bind(state);
    // draw the arrays
    texture.bind(gl);
    // Four vertices drawn as a triangle strip form the quad.
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Determines if the source was touched
   */
  private final boolean isTouched(float x, float y, Viewport viewport) {
    if (source == null || source.getContent() == null) {
      return false;
    }
    // The hit box is centred horizontally on the anchor and extends bitmapHeight above it, with
    // inclusive edges. Before the first build, the width and height are 0.
    int[] screenCenter = viewport.toScreen(source.getAnchor());
    int left = screenCenter[0] - bitmapWidth / 2;
    int right = left + bitmapWidth;
    if (x < left || x > right) {
      return false;
    }
    int top = screenCenter[1] - bitmapHeight;
    if (y < top || y > screenCenter[1]) {
      return false;
    }
    return true;
  }

  /** Cleans up resources used by the label */
  private void releaseTexture() {
    // Both the GL texture and the padded bitmap are dropped and nulled, so repeated calls do
    // nothing more.
    if (texture != null) {
      texture.release();
      texture = null;
    }
    if (textureBitmap != null) {
      textureBitmap.recycle();
      textureBitmap = null;
    }
  }

  private Bitmap buildTexture() {
    bitmapWidth = iconBitmap.getWidth();
    bitmapHeight = iconBitmap.getHeight();
    // The icon is copied into a padded bitmap, centred horizontally and aligned to the bottom. For
    // example, with rw 64 and width 50, translateX is 7. This matches the bottom-centre anchor
    // used by isTouched.
    int rw = Texture.paddedSize(bitmapWidth, 64);
    int rh = Texture.paddedSize(bitmapHeight, 32);
    Bitmap result = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
    // The padding must be transparent so that only the icon shows.
    result.eraseColor(Color.TRANSPARENT);
    Canvas c = new Canvas(result);
    // Translate the bitmap across
    int translateX = (rw - bitmapWidth) / 2;
    int translateY = rh - bitmapHeight;
    c.translate(translateX, translateY);
    c.drawBitmap(iconBitmap, 0, 0, new Paint());
    return result;
  }

  /** Sets the bitmap to use to texture for this label. */
  public synchronized void setSource(LogListItem label, LabelConfig config) {
    // Change out any references to map label responses
    this.config = config;
    if (source != label || (config != null && iconBitmap != config.getBitmap())) {
      // The previous source is released only when a different label replaces it.
      if (source != null && source != label) {
        source.release();
      }
      if (source != label) {
        label.retain();
      }
      source = label;
      if (config != null) {
        iconBitmap = config.getBitmap();
      }
      if (iconBitmap != null) {
        // The old GL texture is released so that onDraw reloads it from the new bitmap.
        releaseTexture();
        textureBitmap = buildTexture();
      }
    } else {
      if (iconBitmap != null) {
        releaseTexture();
        textureBitmap = buildTexture();
      }
    }
  }

  /** Sets the listener for events allocated to this entity */
  public synchronized void setListener(LabelListener listener) {
    this.listener = listener;
  }

  /** Releases the texture resources when the surface is lost */
  @Override
  public synchronized void onSurfaceLost(GlContext state) {
    releaseTexture();
  }

  /** Regenerates the texture for handling a config change */
  @Override
  public synchronized void onConfigChanged(GlContext state, RenderConfig viewport) {
    if (source != null) {
      // Only the bitmap is rebuilt here. A GL texture is created in onDraw whenever texture is
      // null.
      textureBitmap = buildTexture();
    }
  }

  /**
   * Draws the control using the specified state.
   */
  @Override
  public void onDraw(GlContext context, Camera camera, RenderPass pass) {
    GlState state = (GlState) context;
    Viewport viewport = (Viewport) camera;
    // Only drawn in the first pass
    if (pass.getIndex() != 0) {
      return;
    }
    // All label state is read under the lock. config.onDrawn() runs after the lock is released.
    synchronized (this) {
      if (source == null) {
        return;
      }
      if (textureBitmap == null) {
        return;
      }
      IntVector3 anchorPoint = source.getAnchor();
      if (anchorPoint == null) {
        return;
      }
      // The anchor is copied so that terrain height and projection never change the source anchor.
      tmpPoint.set(anchorPoint);
      FeatureSource featureSource = source.getSource();
      if (featureSource != null) {
        TerrainProvider terrain = TerrainRegistry.getInstance().getProvider(featureSource.getId());
        if (terrain != null) {
          // When a terrain provider exists for the feature source, its height replaces z.
          tmpPoint.setZ((int) terrain.getHeight(viewport, TileMath.zoomToScale(viewport.getZoom())));
        }
      }

      Quadrilateral quad = viewport.getVisibleArea();
      ClipBounds bounds = quad.getBounds();
      tmpVector.set(tmpPoint);
      // If the point is outside the visible area, the label may adjust itself. If it does not, it
      // is culled only when its screen box lies entirely off screen. That box is half the width to
      // each side and the full height above and below.
      if (!bounds.containsPoint(tmpVector) || !quad.containsPoint(tmpVector)) {
        if (!source.adjustForViewport(viewport)) {
          int halfWidth = textureBitmap != null ? textureBitmap.getWidth() / 2 : 0;
          int rawHeight = textureBitmap != null ? textureBitmap.getHeight() : 0;

          int screenCenter[] = viewport.toScreen(source.getAnchor());
          int minx = screenCenter[0] - halfWidth;
          int maxx = screenCenter[0] + halfWidth;
          int miny = screenCenter[1] - rawHeight;
          int maxy = screenCenter[1] + rawHeight;
          int width = viewport.getWidth();
          int height = viewport.getHeight();
          boolean xOutsideView = maxx < 0 || minx >= width;
          boolean yOutsideView = maxy < 0 || miny >= height;
          if (xOutsideView || yOutsideView) {
            return;
          }
        }
      }
      // Pass the point through its screen projection
      if (!viewport.isFlat()) {
        // On a non-flat view the point is projected to the screen and unprojected back to the
        // ground. A null result means there is no ground hit, so nothing is drawn.
        viewport.project(tmpPoint, worldCoords);
        Point2 screenPoint = viewport.unproject(Math.round(worldCoords[0]), Math.round(worldCoords[1]));
        if (screenPoint == null) {
          return;
        }
        tmpPoint.setFromPoint(screenPoint, 0);
      }
      final GL10 gl = state.getGl();
      state.beginTexturedDraw();
      // The source colour is blended as premultiplied alpha. REPLACE keeps texture colours
      // unchanged unless the label is tinted.
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
      // The texture is created lazily on the drawing thread and recreated after any
      // releaseTexture.
      if (texture == null) {
        texture = new Texture(state);
        texture.load(textureBitmap);
      }
      gl.glPushMatrix();
      // Perform all the rotations required to position the box properly
      BillboardTransforms.translateTo(gl, viewport, tmpPoint, scaleFactor);
      BillboardTransforms.rotateTo(gl, viewport);
      // The quad size is the projection factor at the point times the texture size in pixels.
      float scale =
          IntVector3.projectionFactor(viewport.getEye(), viewport.getTarget(), tmpPoint);
      float scaleX = scale * textureBitmap.getWidth();
      float scaleY = scale * textureBitmap.getHeight();
      // Translate by a unit in x, scale so that the texture is scaled up
      // to the appropriate world screen size
      gl.glTranslatef(-scaleX * 0.5f, 0.0f, 0.0f);
      gl.glScalef(scaleX, 1.0f, scaleY);
      if (config.isTinted()) {
        // When tinted, MODULATE multiplies the texture by the colour set from textureId.
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        setGlColor(gl, textureId);
      }
      // We can now draw the actual quad
      drawQuad(gl, state, state.vertexBuffer, state.texCoordBuffer);
      gl.glPopMatrix();
    }
    config.onDrawn();
  }

  @Override
  public boolean onLongPress(float x, float y, Point2 entityIntersection, Camera camera) {
    Viewport viewport = (Viewport) camera;
    synchronized (this) {
      // A hit notifies the listener and consumes the event. A miss clears any source, notifies the
      // listener, and returns false.
      if (isTouched(x, y, viewport)) {
        isControllerActive();
        return true;
      }
      if (source != null) {
        clearSource();
        isControllerActive();
      }
    }
    return false;
  }

  /**
   * Updates the scale factor and rebuilds the texture when the view size changes.
   */
  @Override
  public synchronized boolean shouldDraw(Camera camera, GlContext state) {
    Viewport viewport = (Viewport) camera;
    // World units per pixel at the current zoom, used by translateTo when drawing.
    scaleFactor = viewport.toWorldDistance(1.0f, viewport.getZoom());

    // A change in view size rebuilds the texture. The first call counts as a change unless the
    // view is 0 by 0.
    if (viewport.getWidth() != lastWidth || viewport.getHeight() != lastHeight) {
      lastWidth = viewport.getWidth();
      lastHeight = viewport.getHeight();
      if (textureBitmap != null) {
        releaseTexture();
        textureBitmap = buildTexture();
      }
    }
    return true;
  }

  @Override
  public boolean onSingleTap(float x, float y, Camera camera) {
    Viewport viewport = (Viewport) camera;
    synchronized (this) {
      if (isTouched(x, y, viewport)) {
        if (listener != null) {
          listener.onSingleTap();
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public synchronized boolean onDoubleTap(float x, float y, Camera camera) {
    Viewport viewport = (Viewport) camera;
    if (isTouched(x, y, viewport)) {
      config.onDoubleTap();
      return true;
    }
    return false;
  }

  @Override
  public boolean onPress(float x, float y, Point2 entityIntersection, Camera camera) {
    Viewport viewport = (Viewport) camera;
    synchronized (this) {
      if (isTouched(x, y, viewport)) {
        if (listener != null) {
          listener.onPress(source);
        }
        // A press on the label also resumes the config.
        onResume();
        return true;
      }
    }
    return false;
  }

  @Override
  public OverlayLayer getOwner() {
    return context;
  }

  /** Allows for the manually clearing of the label. */
  public synchronized void clearSource() {
    // The label is released once and the reference dropped, so later calls release nothing more.
    if (source != null) {
      source.release();
    }
    source = null;
  }

  /** Notifies the listener about the label */
  @Override
  protected boolean isControllerActive() {
    // Returns true whenever a listener exists, even when the source has just been cleared to null.
    boolean result = super.isControllerActive();
    if (listener != null) {
      listener.onLongPress(source);
      return true;
    }
    return result;
  }

  @Override
  public synchronized void onResume() {
    if (config != null) {
      config.resume();
    }
  }
}
