/*
 * Draws a filled circle with an outline around a center point. The four shared static buffers hold
 * a unit circle, built once in steps of the given angle, as fill and outline geometry. Each draw
 * moves to the center and scales that circle by h, the radius that f() derives from g and the
 * center. Changing the center or size through a(center, size) recomputes h and the culling box f,
 * while colours and line width are read at the next draw.
 */
package com.google.android.m4b.maps.au;

import javax.microedition.khronos.opengles.GL10;

public final class a_2
  extends x
{
  private float h;
  private int i;
  private int j;
  private com.google.android.m4b.maps.be.g_2 e = null;
  private int g = 0;
  private com.google.android.m4b.maps.be.m f;
  private float k;
  // 0.06283186 is 2 * pi / 100, the angular step of the circle outline
  private static com.google.android.m4b.maps.ay.m a = new com.google.android.m4b.maps.ay.m(com.google.android.m4b.maps.ax.a_2.a(0.06283186F));
  private static com.google.android.m4b.maps.ay.d_2 b = new com.google.android.m4b.maps.ay.d_2(com.google.android.m4b.maps.ax.a_2.b(0.06283186F));
  private static com.google.android.m4b.maps.ay.m c = new com.google.android.m4b.maps.ay.m(com.google.android.m4b.maps.ax.a_2.c(0.06283186F));
  private static com.google.android.m4b.maps.ay.d_2 d = new com.google.android.m4b.maps.ay.d_2(com.google.android.m4b.maps.ax.a_2.d(0.06283186F));
  
  /**
   * a and b receive the outline geometry and c and d the fill; the draw binds c and d for the fill
   * and a and b for the outline.
   */
  static
  {
    com.google.android.m4b.maps.ax.b_2 temp = new com.google.android.m4b.maps.ax.b_2();
    com.google.android.m4b.maps.ax.a_2.a(0.0F, 0.0F, 1.0F, 0.06283186F, temp, a, b);
    com.google.android.m4b.maps.ax.a_2.b(0.0F, 0.0F, 1.0F, 0.06283186F, temp, c, d);
  }
  
  public a_2(com.google.android.m4b.maps.be.g_2 center, int strokeColor, int fillColor, int radius)
  {
    this.e = center;
    this.g = radius;
    f();
    this.j = fillColor;
    this.i = strokeColor;
    this.k = 1.0F;
  }
  
  /**
   * Radius is half of g times the factor d_2.a returns for the center's d(); g = 100 with a factor
   * of 2.0 gives h = 100, while g = 1 halves to 0 by integer division and leaves h at 0, so
   * nothing draws. f is a box around the center of extent (int) h + 1, used to skip views it does
   * not meet.
   */
  private final void f()
  {
    int half = this.g / 2;
    com.google.android.m4b.maps.be.g_2 center = this.e;
    if ((center == null) || (half == 0)) {
      this.h = 0.0F;
    } else {
      this.h = ((float)half * (float)com.google.android.m4b.maps.be.d_2.a(center.d()));
    }
    center = this.e;
    if (center != null) {
      this.f = com.google.android.m4b.maps.be.m.a(center.a(), this.e.b(), (int)this.h + 1);
    }
  }
  
  @Override
  public final boolean a(com.google.android.m4b.maps.aw.a_2 camera, com.google.android.m4b.maps.ax.g_2 renderer)
  {
    return true;
  }
  
  public final void a(float width)
  {
    this.k = width;
  }
  
  public final void a(com.google.android.m4b.maps.be.g_2 center, int size)
  {
    // The center is compared by reference, so an equal but new point still recomputes.
    if ((center != this.e) || (size != this.g))
    {
      this.e = center;
      this.g = size;
      f();
    }
  }
  
  /**
   * Only pass 0 draws. cf.a places the origin at the center using camera.s(), and dividing h by
   * that value makes the unit circle reach h; h = 100 and s() = 4 scale by 25. The fill goes
   * first, so the outline lies on top.
   */
  @Override
  public final void a(com.google.android.m4b.maps.ax.g_2 renderer, com.google.android.m4b.maps.aw.a_2 camera, l pass)
  {
    float scale;
    if (pass.b() > 0) {
      return;
    }
    if (this.e != null)
    {
      if (this.h == 0.0F) {
        return;
      }
      if (!camera.v().a().b(this.f)) {
        return;
      }
      GL10 gl = renderer.v();
      gl.glPushMatrix();
      scale = camera.s();
      cf.a(gl, camera, this.e, scale);
      scale = this.h / scale;
      gl = renderer.v();
      gl.glScalef(scale, scale, scale);
      // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
      gl.glBlendFunc(770, 771);
      c.d(renderer);
      com.google.android.m4b.maps.ax.f_2.a(gl, this.j);
      d.a(renderer, 6);
      a.d(renderer);
      com.google.android.m4b.maps.ax.f_2.a(gl, this.i);
      gl.glLineWidth(this.k);
      b.a(renderer, 2);
      gl.glPopMatrix();
    }
  }
  
  public final void b(int color)
  {
    this.i = color;
  }
  
  public final void c(int color)
  {
    this.j = color;
  }
  
  @Override
  public final y d()
  {
    return y.UNUSED;
  }
}
