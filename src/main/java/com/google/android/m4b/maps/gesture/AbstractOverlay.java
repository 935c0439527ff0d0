/*
 * Base behaviour for map overlays: by default every pointer handler reports the event as
 * unhandled, the lifecycle and GL hooks do nothing, and drawing and owner lookup are left to
 * subclasses. Subclasses build tasks through the factory methods, which tie each Task to this
 * overlay. addDefaultTask fills an empty task list with one task of getDefaultType. A Controller
 * can be attached at any time and is consulted only through isControllerActive.
 */
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.overlay.MapRenderer;
import com.google.android.m4b.maps.stroke.GlContext;

import java.util.Collection;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Abstract base class for items rendered on top of the map.  Subclasses
 * draw themselves and may react to touch events; the defaults ignore
 * all events.
 */
public abstract class AbstractOverlay implements MapRenderer {
  /**
   * glColor4x takes 16.16 fixed-point channels, so each 8-bit channel of the packed int is shifted
   * into bits 8 to 15: red from bits 16-23, green already in place, blue from bits 0-7 and alpha
   * from bits 24-31. For 0xFF336699, red becomes 0x3300, about 0.2, and alpha becomes 0xFF00, just
   * under 1.0.
   */
  protected static void setGlColor(GL10 gl, int color) {
    gl.glColor4x(
        (color >> 8)  & 0xFF00,   // R
        (color & 0xFF00),         // G
        (color << 8)  & 0xFF00,   // B
        (color >> 16) & 0xFF00);  // A
  }

  protected final Task createTask(TaskType type) {
    return new Task(this, type);
  }

  protected final Task createTaskWithLists(
      TaskType type, Collection<TaskArg> args, Collection<TaskArg> flags) {
    return new Task(this, type, args, flags);
  }

  protected final Task createTaskWithArgs(TaskType type, TaskArg... args) {
    return new Task(this, type, args);
  }

  private Controller controller;

  // ////////////////////////////////////////////////////////////
  // Methods to be overridden.

  protected TaskType getDefaultType() {
    return TaskType.DEFAULT;
  }

  public void setAlpha(int newAlpha) {
  }

  // ////////////////////////////////////////////////////////////
  // Controller API

  public final void setController(Controller controller) {
    this.controller = controller;
  }

  protected boolean isControllerActive() {
    // Reading the field once means the null check and the isActive call use the same controller,
    // even if setController runs between them.
    Controller controller = this.controller;
    return controller != null && controller.isActive();
  }

  public LogDetail getTooltip() {
    return null;
  }

  // ////////////////////////////////////////////////////////////
  // Draw section.
  @Override
  public abstract void onDraw(
      GlContext g, Camera cam, RenderPass pass);

  public boolean shouldDraw(Camera cam, GlContext g) {
    return true;  // By default, draw needs to be called
  }

  @Override
  public void onRecycle(GlContext gl) {
  }

  @Override
  public void onRestore(GlContext gl) {
    // Restore is routed to onRecycle, so a subclass that overrides only onRecycle also handles
    // restore.
    onRecycle(gl);
  }

  public void onConfigChanged(GlContext gl, RenderConfig config) {
  }

  public void onResume() {}

  public void onPause() {}

  public void setVisible(boolean visible) {}

  // ////////////////////////////////////////////////////////////
  // GL-level events

  public void onSurfaceLost(GlContext gl) {
  }

  // ////////////////////////////////////////////////////////////
  // Pointer section
  //

  public boolean onSingleTap(float x, float y, Camera cam) {
    // Returning false means this overlay did not consume the tap.
    return false;
  }

  public boolean onDoubleTap(float x, float y, Camera cam) {
    return false;
  }

  public boolean onPress(float x, float y, Point2 at, Camera cam) {
    return false;
  }

  public boolean onLongPress(float x, float y, Point2 at, Camera cam) {
    return false;
  }

  public boolean onDrag(float x, float y, Camera cam) {
    return false;
  }

  public boolean onRelease(float x, float y, Camera cam) {
    return false;
  }

  public boolean hasPressedItem() {
    return false;
  }

  public boolean addDefaultTask(List<Task> tasks) {
    // If no task, create a default one.
    if (tasks.isEmpty()) {
      Task defaultTask = createTask(getDefaultType());
      tasks.add(defaultTask);
      // True tells the caller that a task was added; a non-empty list is left as it is and yields
      // false.
      return true;
    }
    return false;
  }

  public boolean isEnabled() {
    return true;
  }

  public boolean isBusy() {
    return false;
  }

  public abstract MapOwner getOwner();
}
