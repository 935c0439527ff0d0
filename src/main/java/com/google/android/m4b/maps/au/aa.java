/*
 * Fills a polygon with holes on the map and draws each ring through its own stroke object s. The
 * prepare step, and the draw when no view is recorded or a rebuild is forced, pick the rings that
 * meet a widened view and simplify them for the zoom. They then start a "Tessellation" thread
 * running o on this object, with h marking that work as pending. n asks the draw step to rebuild
 * its vertex and index buffers from mesh g, with up to three copies of the fill offset by 2^30
 * along the first coordinate. Lock f guards e, g, h, n and the listener, s_3 guards the fill
 * colour r and flag m, and t guards the stroke list.
 */
package com.google.android.m4b.maps.au;

import android.graphics.Color;

import com.google.android.m4b.maps.model.PatternItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class aa
  extends x
{
  /**
   * Offsets of 2^30 along the first coordinate, one each way; b(camera) bounds its wide band by
   * the same 2^30 span.
   */
  private static final com.google.android.m4b.maps.be.e_2 a = new com.google.android.m4b.maps.be.e_2(-1 << 30, 0);
  private static final com.google.android.m4b.maps.be.e_2 b = new com.google.android.m4b.maps.be.e_2(1 << 30, 0);
  final Object f = new Object();
  private final Object s_3 = new Object();
  private final com.google.android.m4b.maps.be.m d;
  private com.google.android.m4b.maps.ay.m o;
  private com.google.android.m4b.maps.ay.d_2 p;
  private com.google.android.m4b.maps.be.m q;
  private com.google.android.m4b.maps.be.m i;
  private final List<s> t;
  private float k;
  private byte l_3;
  private int r;
  private float j;
  bw x;
  com.google.android.m4b.maps.ak.s g = com.google.android.m4b.maps.ak.s.a();
  boolean n;
  private boolean v;
  private boolean w_3;
  private boolean m;
  /**
   * c holds every ring as built, outline first; e holds the simplified rings picked for the last
   * view and is read and replaced under lock f.
   */
  final List<com.google.android.m4b.maps.be.i> c;
  final List<com.google.android.m4b.maps.be.i> e;
  boolean h;
  private final boolean u;
  
  public aa(com.google.android.m4b.maps.be.i outline, List<com.google.android.m4b.maps.be.i> holes, float strokeWidth, int strokeColor, int strokeStyle, PatternItem[] pattern, int fillColor, boolean synchronous, boolean unusedFlag)
  {
    this.v = false;
    this.w_3 = false;
    this.e = new ArrayList<com.google.android.m4b.maps.be.i>();
    this.h = false;
    this.c = new ArrayList<com.google.android.m4b.maps.be.i>();
    // Each hole goes through c with the outline's i() value, so every ring gets the same treatment
    // as the outline.
    int offset = outline.i();
    this.c.add(outline.c(offset));
    Iterator<com.google.android.m4b.maps.be.i> iterator = holes.iterator();
    while (iterator.hasNext())
    {
      com.google.android.m4b.maps.be.i hole = iterator.next();
      this.c.add(hole.c(offset));
    }
    // The outline's bounds; every view test in a(bounds, view) uses only this box.
    this.d = this.c.get(0).a();
    this.t = new ArrayList<s>();
    iterator = this.c.iterator();
    while (iterator.hasNext())
    {
      com.google.android.m4b.maps.be.i segment = iterator.next();
      this.t.add(new s(segment, strokeWidth, strokeColor, 0, 0, strokeStyle, pattern, true));
    }
    this.r = fillColor;
    // When set, a(camera, force) waits for the tessellation thread before returning.
    this.u = synchronous;
    this.w_3 = true;
    this.g = com.google.android.m4b.maps.ak.s.a();
  }
  
  // Bit 1: the bounds meet the view; bit 4 and bit 2: they meet the view moved by the offset one way or the other
  private static byte a(com.google.android.m4b.maps.be.m bounds, com.google.android.m4b.maps.be.m view)
  {
    byte mask = (byte)(view.a(bounds) ? 1 : 0);
    com.google.android.m4b.maps.be.e_2 offset = b;
    if (new com.google.android.m4b.maps.be.m(view.d().d(offset), view.e().d(offset)).a(bounds)) {
      mask = (byte)(mask | 0x4);
    }
    if (new com.google.android.m4b.maps.be.m(view.d().e(offset), view.e().e(offset)).a(bounds)) {
      mask = (byte)(mask | 0x2);
    }
    return mask;
  }
  
  /**
   * Simplification tolerance for a zoom; the shift binds as 2 << (30 - zoom), so zoom 10 gives
   * 2097152 / 256 = 8192, and with reduced set 1048576 / 256 / 2 = 2048.
   */
  static int a(int zoom, boolean reduced)
  {
    if (!reduced) {
      return (2 << 30 - zoom) / 256;
    }
    return (1 << 30 - zoom) / 256 / 2;
  }
  
  /**
   * Re-picks rings when forced, on the first call, when the outline moves into or out of the
   * widened view, or when j() falls below half the last value. Otherwise it returns unless j() has
   * more than doubled or halved since the last simplification; with last value 4, anything from 2
   * to 8 returns early.
   */
  private final void a(com.google.android.m4b.maps.aw.a_2 camera, boolean force)
  {
    boolean rebuild;
    if (!force)
    {
      com.google.android.m4b.maps.be.m lastView = this.i;
      if ((lastView == null) || ((a(this.d, lastView) == 0 ? 1 : 0) != (a(this.d, b(camera)) == 0 ? 1 : 0)) || (camera.j() < this.j / 2.0F)) {
        rebuild = true;
      } else {
        rebuild = false;
      }
    }
    else
    {
      rebuild = true;
    }
    if (rebuild)
    {
      com.google.android.m4b.maps.be.m view = b(camera);
      synchronized (this.f)
      {
        this.e.clear();
        // Any mask bit keeps the rings, so they stay when only a shifted view meets the outline.
        if (a(this.d, view) != 0) {
          this.e.addAll(this.c);
        }
        this.i = view;
      }
    }
    if (!rebuild)
    {
      float scale = camera.j();
      float lastScale = this.j;
      if ((!(scale > lastScale * 2.0F)) && (!(scale < lastScale / 2.0F))) {
        return;
      }
    }
    // Copied under the lock so simplification runs without holding f; the result replaces e in one
    // locked step.
    List<com.google.android.m4b.maps.be.i> segments;
    synchronized (this.f)
    {
      segments = new ArrayList<com.google.android.m4b.maps.be.i>(this.e);
    }
    int tolerance = a((int)camera.m() + 1, this.w_3);
    int count = segments.size();
    for (int index = 0; index < count; index++) {
      segments.set(index, segments.get(index).b((float)tolerance));
    }
    synchronized (this.f)
    {
      this.e.clear();
      this.e.addAll(segments);
    }
    this.j = camera.j();
    synchronized (this.f)
    {
      // Set before the thread starts, so j_() reports busy until h is cleared through access$500.
      this.h = true;
    }
    Thread thread = com.google.android.m4b.maps.z.w.a(new o(this, (byte)0), "Tessellation");
    thread.start();
    if (this.u) {
      try
      {
        thread.join();
      }
      catch (InterruptedException ignored) {}
    }
  }
  
  /**
   * Sets n whatever value is passed; the next a(camera) consumes it and rebuilds the fill buffers.
   */
  static boolean access$300(aa overlay, boolean value)
  {
    overlay.n = true;
    return true;
  }
  
  /**
   * Decides whether the draw rebuilds its buffers: a pending n is consumed and wins; otherwise a
   * changed mask, or a scale outside k / 1.25 to k * 1.25, does. With k = 4 that means below 3.2
   * or above 5.
   */
  private final boolean a(com.google.android.m4b.maps.aw.a_2 camera)
  {
    synchronized (this.f)
    {
      if (this.n)
      {
        this.n = false;
        return true;
      }
    }
    float scale = camera.j();
    if ((this.l_3 == a(this.d, b(camera))) && (!(scale > this.k * 1.25F)) && (!(scale < this.k / 1.25F))) {
      return false;
    }
    return true;
  }
  
  // Visible area widened by four times its size on each side; very large views use a fixed band instead
  private static com.google.android.m4b.maps.be.m b(com.google.android.m4b.maps.aw.a_2 camera)
  {
    com.google.android.m4b.maps.be.m visible = camera.v().b();
    int width = visible.g();
    int height = visible.h();
    com.google.android.m4b.maps.be.e_2 min;
    com.google.android.m4b.maps.be.e_2 max;
    // 119304647 is (2^30 − 1) / 9 rounded down, so a span widened to nine widths stays within
    // 2^30. Wider views take a band 2^30 wide centred on f().a(), reaching from -2^29 to 2^29 − 1
    // the other way.
    if ((width > 119304647) || (height > 119304647))
    {
      min = new com.google.android.m4b.maps.be.e_2(visible.f().a() - 536870912, -536870912);
      max = new com.google.android.m4b.maps.be.e_2(visible.f().a() + 536870912 - 1, 536870911);
    }
    else
    {
      com.google.android.m4b.maps.be.e_2 margin = new com.google.android.m4b.maps.be.e_2(width * 4, height * 4);
      min = visible.d().e(margin);
      max = visible.e().d(margin);
    }
    return new com.google.android.m4b.maps.be.m(min, max);
  }
  
  static boolean access$500(aa overlay, boolean value)
  {
    overlay.h = false;
    return false;
  }
  
  private static boolean e(int color)
  {
    return Color.alpha(color) == 0;
  }
  
  /**
   * The fill counts as shown when its alpha is nonzero; while it is 0, ring picking and fill
   * drawing are skipped.
   */
  private final boolean f()
  {
    synchronized (this.s_3)
    {
      boolean visible = !e(this.r);
      return visible;
    }
  }
  
  /**
   * Turning a transparent fill visible resets the mesh and forces a rebuild, because no rings were
   * picked while it was hidden; s_3 is taken before f here.
   */
  public final void c(int color)
  {
    synchronized (this.s_3)
    {
      if ((e(this.r)) && (!e(color)))
      {
        synchronized (this.f)
        {
          this.g = com.google.android.m4b.maps.ak.s.a();
          this.n = true;
        }
        this.m = true;
      }
      this.r = color;
      return;
    }
  }
  
  /**
   * This and the width and int setters below pass the value to every stroke under lock t.
   */
  public final void a(PatternItem[] pattern)
  {
    synchronized (this.t)
    {
      Iterator<s> iterator = this.t.iterator();
      while (iterator.hasNext())
      {
        s stroke = iterator.next();
        stroke.a(pattern);
      }
      return;
    }
  }
  
  public final void a(float width)
  {
    synchronized (this.t)
    {
      Iterator<s> iterator = this.t.iterator();
      while (iterator.hasNext())
      {
        s stroke = iterator.next();
        stroke.a(width);
      }
      return;
    }
  }
  
  /**
   * Ring picking runs only while the fill is shown, and it takes and clears m so a forced rebuild
   * happens once; the strokes are prepared either way.
   */
  @Override
  public final boolean a(com.google.android.m4b.maps.aw.a_2 camera, com.google.android.m4b.maps.ax.g_2 renderer)
  {
    if (f())
    {
      boolean force;
      synchronized (this.s_3)
      {
        force = this.m;
        this.m = false;
      }
      a(camera, force);
    }
    synchronized (this.t)
    {
      Iterator<s> iterator = this.t.iterator();
      while (iterator.hasNext())
      {
        s stroke = iterator.next();
        stroke.a(camera, renderer);
      }
      return true;
    }
  }
  
  public final void b(int value)
  {
    synchronized (this.t)
    {
      Iterator<s> iterator = this.t.iterator();
      while (iterator.hasNext())
      {
        s stroke = iterator.next();
        stroke.b(value);
      }
      return;
    }
  }
  
  public final void d(int value)
  {
    synchronized (this.t)
    {
      Iterator<s> iterator = this.t.iterator();
      while (iterator.hasNext())
      {
        s stroke = iterator.next();
        stroke.e(value);
      }
      return;
    }
  }
  
  /**
   * The fill draws in pass 0 only; the strokes draw in every pass, each wrapped in renderer.x()
   * and renderer.y().
   */
  @Override
  public final void a(com.google.android.m4b.maps.ax.g_2 renderer, com.google.android.m4b.maps.aw.a_2 camera, l pass)
  {
    if ((pass.b() == 0) && (f()))
    {
      boolean force;
      int slot;
      synchronized (this.s_3)
      {
        force = this.m;
        slot = 0;
        this.m = false;
      }
      // The first draw builds the ring list if the prepare step has not, and a forced rebuild
      // taken here runs here.
      if ((this.i == null) || (force)) {
        a(camera, force);
      }
      if (a(camera))
      {
        com.google.android.m4b.maps.be.m view = b(camera);
        com.google.android.m4b.maps.ak.s mesh;
        synchronized (this.f)
        {
          mesh = this.g;
        }
        byte mask = a(this.d, view);
        boolean direct = (mask & 0x1) != 0;
        boolean shiftedNegative = (mask & 0x2) != 0;
        // copies counts the mask bits. A mesh of 10 vertices and 8 triangles with mask 0x5 gives 2
        // copies, 20 vertices and 48 indices, and the second copy's indices are offset by 10 so
        // they reach its own vertices.
        int copies = direct ? 1 : 0;
        if (shiftedNegative) {
          copies++;
        }
        boolean shiftedPositive = (mask & 0x4) != 0;
        if (shiftedPositive) {
          copies++;
        }
        int vertexCount = mesh.e();
        com.google.android.m4b.maps.ay.m vertices = new com.google.android.m4b.maps.ay.m(vertexCount * copies);
        com.google.android.m4b.maps.ay.d_2 indices = new com.google.android.m4b.maps.ay.d_2(mesh.d() * 3 * copies);
        // Vertices are laid out relative to the view's corner and size; q keeps that view so cf.b
        // can place them when drawing.
        com.google.android.m4b.maps.be.e_2 origin = view.d();
        int size = view.g();
        // One copy of the fill for each position in the mask
        if (direct)
        {
          com.google.android.m4b.maps.ak.l.a(mesh, indices, 0);
          com.google.android.m4b.maps.ak.l.a(mesh, vertices, origin, size);
          slot = 1;
        }
        if (shiftedNegative)
        {
          com.google.android.m4b.maps.ak.l.a(mesh, indices, vertexCount * slot);
          com.google.android.m4b.maps.ak.l.a(mesh, vertices, origin.d(a), size);
          slot++;
        }
        if (shiftedPositive)
        {
          com.google.android.m4b.maps.ak.l.a(mesh, indices, vertexCount * slot);
          com.google.android.m4b.maps.ak.l.a(mesh, vertices, origin.d(b), size);
        }
        this.o = vertices;
        this.p = indices;
        this.q = new com.google.android.m4b.maps.be.m(view.d(), view.e());
        this.k = camera.j();
        this.l_3 = mask;
      }
      GL10 gl = renderer.v();
      gl.glPushMatrix();
      com.google.android.m4b.maps.ay.m buffer = this.o;
      if ((buffer != null) && (buffer.a() > 0))
      {
        GL10 fillGl = renderer.v();
        cf.b(fillGl, camera, this.q.d(), this.q.g());
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA; r is read under s_3, the lock that c(color) writes
        // it under.
        fillGl.glBlendFunc(1, 771);
        this.o.d(renderer);
        synchronized (this.s_3)
        {
          com.google.android.m4b.maps.ax.f_2.a(fillGl, this.r);
        }
        this.p.a(renderer, 4);
      }
      gl.glPopMatrix();
    }
    renderer.y();
    synchronized (this.t)
    {
      Iterator<s> iterator = this.t.iterator();
      while (iterator.hasNext())
      {
        s stroke = iterator.next();
        renderer.x();
        stroke.a(renderer, camera, pass);
        renderer.y();
      }
    }
    renderer.x();
  }
  
  @Override
  public final void b(com.google.android.m4b.maps.ax.g_2 renderer)
  {
    // o and p are assigned together, so a non-null o means p is set too.
    com.google.android.m4b.maps.ay.m buffer = this.o;
    if (buffer != null)
    {
      buffer.c(renderer);
      this.p.c(renderer);
    }
  }
  
  @Override
  public final void a(com.google.android.m4b.maps.ax.g_2 renderer)
  {
    b(renderer);
  }
  
  @Override
  public final void a(com.google.android.m4b.maps.ax.g_2 renderer, bw listener)
  {
    synchronized (this.f)
    {
      this.x = listener;
      return;
    }
  }
  
  /**
   * Ready only when every stroke is ready and neither tessellation (h) nor a buffer rebuild (n) is
   * pending.
   */
  @Override
  public final boolean j_()
  {
    Iterator<s> iterator = this.t.iterator();
    while (iterator.hasNext())
    {
      s stroke = iterator.next();
      if (!stroke.j_()) {
        return false;
      }
    }
    synchronized (this.f)
    {
      boolean busy = (this.h) || (this.n);
      if (!busy) {
        return true;
      }
      return false;
    }
  }
  
  @Override
  public final y d()
  {
    return y.UNUSED;
  }
}
