/*
 * Draws a sky band above the horizon as six vertices in a triangle strip. The vertex buffer is
 * rebuilt from the camera on a draw whose pass mode differs from the last one, or on a draw that
 * follows a prepare call, which sets f. The draw returns when the buffer holds no vertices. The
 * vertices come in three pairs and take a day or night colour buffer built once in the
 * constructor.
 */
package com.google.android.m4b.maps.au;

import javax.microedition.khronos.opengles.GL10;

public final class ac
  extends x
{
  private static final float a = (float)Math.tan(Math.toRadians(5.0D));
  private static final float b = (float)Math.tan(Math.toRadians(3.0D));
  private boolean f;
  private k e = k.NONE;
  private final com.google.android.m4b.maps.be.g_2 j = new com.google.android.m4b.maps.be.g_2();
  private final com.google.android.m4b.maps.be.g_2 k_3 = new com.google.android.m4b.maps.be.g_2();
  private final com.google.android.m4b.maps.ay.m g = new com.google.android.m4b.maps.ay.m(6);
  private com.google.android.m4b.maps.be.g_2 c = new com.google.android.m4b.maps.be.g_2();
  private int d = 1;
  private final com.google.android.m4b.maps.ay.a_2 h = new com.google.android.m4b.maps.ay.a_2(6);
  private final com.google.android.m4b.maps.ay.a_2 i;
  
  /**
   * Both colour buffers give the first two vertices the packed colour with low byte 0 and the last
   * four the same colour with low byte 0xFF.
   */
  public ac()
  {
    int dayColor = a(bs.a(k.NORMAL));
    this.h.a(dayColor, 2);
    this.h.a(dayColor | 0xFF, 4);
    this.i = new com.google.android.m4b.maps.ay.a_2(6);
    int nightColor = a(bs.a(k.NIGHT));
    this.i.a(nightColor, 2);
    this.i.a(nightColor | 0xFF, 4);
  }
  
  // Packs the upper bytes of three channels into the top three bytes of an int
  private static int a(int[] channels)
  {
    // For channels {0x1234, 0x5678, 0x9ABC} this gives 0x12000000 + 0x560000 + 0x9A00 =
    // 0x12569A00.
    return ((channels[0] & 0xFF00) << 16) + ((channels[1] & 0xFF00) << 8) + (channels[2] & 0xFF00);
  }
  
  @Override
  public final void a(com.google.android.m4b.maps.ax.g_2 renderer, com.google.android.m4b.maps.aw.a_2 camera, l pass)
  {
    k mode = pass.a();
    boolean rebuild;
    if ((!this.f) && (mode == this.e))
    {
      rebuild = false;
    }
    else
    {
      this.e = mode;
      this.f = false;
      rebuild = true;
    }
    if (rebuild)
    {
      mode = pass.a();
      this.g.a(renderer);
      // No band is built for NONE, RASTER_ONLY or when camera.l() is 0.
      if ((mode != k.NONE) && (mode != k.RASTER_ONLY) && (camera.l() != 0.0F))
      {
        float horizon = com.google.android.m4b.maps.aw.a_2.b(camera.o().c());
        float margin;
        if (mode == k.HYBRID) {
          margin = 3.0F;
        } else {
          margin = 5.0F;
        }
        // HYBRID lowers the horizon by 3 and uses tan 3° for the band height; other modes use 5
        // and tan 5°.
        horizon -= margin;
        // No band when camera.l() plus half of camera.i() stays at or below the lowered horizon.
        if (!(camera.l() + camera.i() * 0.5F <= horizon))
        {
          int top = (int)camera.j();
          this.d = top;
          com.google.android.m4b.maps.be.c_2 corners = (com.google.android.m4b.maps.be.c_2)camera.c(horizon).c();
          com.google.android.m4b.maps.be.e_2 point = corners.e();
          this.c.a(point, 0);
          this.j.a(0, 0, 0);
          point = corners.d();
          this.k_3.a(point, 0);
          com.google.android.m4b.maps.be.g_2.b(this.k_3, this.c, this.k_3);
          this.g.a(this.j, this.d);
          this.g.a(this.k_3, this.d);
          // Height grows with the distance from c to the camera's o(); at a distance of 1000 it is
          // 87, or 52 in HYBRID.
          int height = (int)(this.c.b(camera.o()) * (mode == k.HYBRID ? b : a));
          this.j.a(height);
          this.k_3.a(height);
          this.g.a(this.j, this.d);
          this.g.a(this.k_3, this.d);
          this.j.a(top);
          this.k_3.a(top);
          this.g.a(this.j, this.d);
          this.g.a(this.k_3, this.d);
        }
      }
    }
    if (this.g.a() == 0) {
      return;
    }
    GL10 gl = renderer.v();
    gl.glPushMatrix();
    cf.a(gl, camera, this.c, this.d);
    renderer.n();
    renderer.q();
    gl.glBlendFunc(770, 771);
    this.g.d(renderer);
    com.google.android.m4b.maps.ay.a_2 colors;
    if (pass.a() == k.NIGHT) {
      colors = this.i;
    } else {
      colors = this.h;
    }
    colors.c(renderer);
    // GL_TRIANGLE_STRIP
    gl.glDrawArrays(5, 0, this.g.a());
    gl.glPopMatrix();
  }
  
  @Override
  public final boolean a(com.google.android.m4b.maps.aw.a_2 camera, com.google.android.m4b.maps.ax.g_2 renderer)
  {
    this.f = true;
    return true;
  }
  
  @Override
  public final y d()
  {
    return y.SKY;
  }
}
