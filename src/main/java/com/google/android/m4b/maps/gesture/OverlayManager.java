/*
 * Keeps a deduplicated list of overlay items, and draws, hit-tests and drags the ones near the
 * current view. A cached visible list is rebuilt from the camera's bounds only when the bounds
 * change or markDirty has run. Drawing, label hit collection and press handling all read that
 * list. A press on a draggable item records it as pressed, and the following drags and the release
 * move it 70 pixels above the finger and notify the listener. Methods that also lock the label
 * manager take that lock before this object's, keeping one lock order.
 */
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.geometry.BoundingBox;
import com.google.android.m4b.maps.geometry.MapPoint;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.ViewBounds;
import com.google.android.m4b.maps.overlay.OverlayItem;
import com.google.android.m4b.maps.streetview.StreetViewItem;
import com.google.android.m4b.maps.stroke.GlContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Overlay holding a set of items: culls them against the view, draws them
 * and handles pressing and dragging of draggable items.
 */
public final class OverlayManager extends ManagedOverlay {
  private final MapOwner mapView;
  private final LinkedList<OverlayItem> items = new LinkedList<OverlayItem>();
  private final HashMap<Object, OverlayItem> itemSet =
      new HashMap<Object, OverlayItem>();
  private final BitmapTextureCache bitmapCache = new BitmapTextureCache();
  private List<OverlayItem> visibleItems = new ArrayList<OverlayItem>();
  private ViewBounds lastBounds;
  private boolean dirty;
  private OverlayItem pressedItem;

  public OverlayManager(MapOwner mapView, TextureLabel manager) {
    super(manager);
    this.mapView = mapView;
  }

  private ItemListener listener;

  public final void setListener(ItemListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onSurfaceLost(GlContext gl) {
    synchronized (labelManager) {
      synchronized (this) {
        resetItems();
      }
    }
  }

  @Override
  public final void onDraw(
      GlContext glContext, Camera camera, RenderPass renderPass) {
    // Only pass 0 draws items, and the empty check runs before the lock is taken.
    if (renderPass.getPass() != 0 || items.isEmpty()) {
      return;
    }
    synchronized (this) {
      updateVisibleItems(camera);
      // Update each item for the current camera.
      for (OverlayItem item : visibleItems) {
        item.update(camera);
      }
      if (visibleItems.size() > 1) {
        // Sorting uses the items' natural order and fixes both the draw order and the order in
        // which onPress tests items.
        Collections.sort(visibleItems);
      }
      if (visibleItems.size() == 0) {
        return;
      }
      // Render visible items.
      GL10 gl = glContext.getGl();
      glContext.beginDraw();
      // The source colour is added unscaled and the destination is scaled by one minus source
      // alpha, the blend for premultiplied-alpha textures; GL_REPLACE makes texels replace the
      // vertex colour.
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_REPLACE);
      glContext.shader.bind(glContext);
      OverlayItem selectedItem = null;
      for (OverlayItem item : visibleItems) {
        // The selected item is drawn last, on top of the others.
        if (item.isSelected()) {
          selectedItem = item;
        } else {
          item.draw(glContext, camera, renderPass);
        }
      }
      if (null != selectedItem) {
        selectedItem.draw(glContext, camera, renderPass);
      }
    }
  }

  /**
   * Adds an item to the manager.  The item is only drawn while it is
   * visible and has a location near the current view.
   */
  public final synchronized void addItem(OverlayItem item) {
    // itemSet is keyed on the item itself, so adding an item that is already held does nothing.
    if (!itemSet.containsKey(item)) {
      item.setOverlay(this);
      items.add(item);
      itemSet.put(item, item);
      markDirty();
    }
  }

  @Override
  public final synchronized void collectItemsAt(
      List<PlacedLabel> matches, float screenX, float screenY,
      Camera camera, int layerLevel) {
    updateVisibleItems(camera);
    for (OverlayItem item : visibleItems) {
      if (item.isClickable()) {
        // An item's distance must be below layerLevel to count: with layerLevel 50, distances 0 to
        // 49 match.
        int eyeDistM = item.distanceTo(screenX, screenY, camera);
        if (eyeDistM < layerLevel) {
          matches.add(new PlacedLabel(item, this, eyeDistM));
        }
      }
    }
  }

  @Override
  public final boolean shouldDraw(Camera camera, GlContext g) {
    return true;
  }

  /**
   * Removes an item.  If it was selected it is deselected first, and its
   * resources are released.
   */
  public final void removeItem(OverlayItem item) {
    synchronized (labelManager) {
      synchronized (this) {
        // Unlike discardItem, this path deselects a selected item and refreshes the label manager
        // before releasing it.
        if (itemSet.containsKey(item)) {
          itemSet.remove(item);
          items.remove(item);
          if (item.isSelected()) {
            item.setSelected(false);
            labelManager.refresh();
          }
          item.release();
          markDirty();
        }
        // Forget the pressed item if it is the one removed.
        if (item == pressedItem) {
          pressedItem = null;
        }
      }
    }
  }

  @Override
  public final boolean onPress(float x, float y, Point2 loc, Camera camera) {
    synchronized (this) {
      // Only the cached visible list is searched, so after markDirty no item can be pressed until
      // a draw or collectItemsAt rebuilds the list; the first draggable hit in sort order wins.
      for (OverlayItem item : visibleItems) {
        if (item.isDraggable() && item.hitTest(x, y, camera)) {
          // We hit a draggable item.
          pressedItem = item;
          // Move the pressed item above the touch point.
          placeItemAbove(pressedItem, x, y, camera);
          if (listener != null) {
            listener.onItemPressed(pressedItem);
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Removes an item and releases its resources without touching the
   * selection.
   */
  public final synchronized void discardItem(OverlayItem item) {
    if (itemSet.containsKey(item)) {
      itemSet.remove(item);
      items.remove(item);
      item.release();
      markDirty();
    }
  }

  @Override
  public final boolean onDrag(float x, float y, Camera camera) {
    OverlayItem draggedItem;
    synchronized (this) {
      // Only the read of pressedItem is locked; moving the item and calling the listener happen
      // outside the lock.
      draggedItem = pressedItem;
    }
    if (draggedItem == null) {
      return false;
    }
    placeItemAbove(draggedItem, x, y, camera);
    ItemListener listener = this.listener;
    if (listener != null) {
      listener.onItemDragged(draggedItem);
    }
    return true;
  }

  @Override
  public final MapOwner getOwner() {
    return mapView;
  }

  @Override
  public final boolean onRelease(float x, float y, Camera camera) {
    OverlayItem draggedItem;
    synchronized (this) {
      draggedItem = pressedItem;
      // Because pressedItem is read and cleared under one lock, only one release call can obtain a
      // given press.
      pressedItem = null;
    }
    if (draggedItem == null) {
      return false;
    }
    placeItemAbove(draggedItem, x, y, camera);
    ItemListener listener = this.listener;
    if (listener != null) {
      listener.onItemReleased(draggedItem);
    }
    return true;
  }

  public final synchronized void invalidate() {
    markDirty();
  }

  private final void markDirty() {
    // The list is cleared as well as flagged, so readers that skip updateVisibleItems see no items
    // until the next rebuild.
    visibleItems.clear();
    dirty = true;
  }

  @Override
  public final synchronized boolean hasPressedItem() {
    return pressedItem != null;
  }

  private static void placeItemAbove(
      OverlayItem item, float x, float y, Camera camera) {
    // The target is 70 screen pixels above the touch, so the item sits above the finger rather
    // than under it.
    Point2 dragTarget = camera.fromScreen(x, y - 70);
    item.setPosition(new MapPoint(dragTarget, 0));
  }

  private final void updateVisibleItems(Camera camera) {
    ViewBounds bounds = camera.getVisibleBounds();
    // Only update at most once when relevant parameters change.
    if (!dirty && bounds.equals(lastBounds)) {
      return;
    }
    if (visibleItems == null) {
      visibleItems = new ArrayList<OverlayItem>();
    } else {
      visibleItems.clear();
    }
    // Cull items not visible on the map
    BoundingBox p = bounds.getBoundingBox();
    // bounds2 is built from each corner of the view scaled by 0.2 about the camera position.
    float dq = 0.2f;
    Point2 target = camera.getPosition();
    // Corners moved 20% toward the camera position.
    ViewBounds bounds2 = ViewBounds.fromCorners(
        bounds.getTopLeft().scaledBy(target, dq),
        bounds.getTopRight().scaledBy(target, dq),
        bounds.getBottomLeft().scaledBy(target, dq),
        bounds.getBottomRight().scaledBy(target, dq));
    try {
      for (OverlayItem item : items) {
        // Hidden items and items without an icon never enter the visible list, so they are neither
        // drawn nor hit.
        if (item.isVisible() && item.getIcon() != null) {
          MapPoint mbr = new MapPoint();
          item.getLocation().getCenter(mbr);
          Point2 center = mbr.getPoint();
          // An item is kept if its centre lies in both the bounding box and the view bounds, or if
          // it lies in bounds2 and the item reports itself in view.
          if ((p.containsPoint(center) && bounds.contains(center))
              || (bounds2.contains(center) && item.isInView(camera))) {
            visibleItems.add(item);
          }
        }
      }
    } catch (RuntimeException e) {
      // Keep whatever was collected before the failure.
    }
    // The bounds are recorded and the dirty flag is cleared even after an exception, so a partial
    // list stays cached until the bounds change or markDirty runs.
    lastBounds = bounds;
    dirty = false;
  }

  public final BitmapTextureCache getBitmapCache() {
    return bitmapCache;
  }

  private final synchronized void resetItems() {
    // Each item is released but stays in items and itemSet.
    for (OverlayItem item : items) {
      item.release();
    }
  }

  /**
   * Gets the Street View items of the currently visible items.
   */
  public final synchronized List<StreetViewItem> getVisibleLabels() {
    List<StreetViewItem> visibleLabels = new ArrayList<StreetViewItem>();
    // The cached list is read without a rebuild, so the result is empty right after markDirty.
    for (OverlayItem item : visibleItems) {
      visibleLabels.add(item.toStreetViewItem());
    }
    return visibleLabels;
  }
}
