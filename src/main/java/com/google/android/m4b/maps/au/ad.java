/*
 * Tints the whole screen with a per-mode colour in pass 0, drawing the quad in renderer.g after
 * resetting the matrix so the camera has no effect; a colour of 0 for the mode draws nothing.
 */
package com.google.android.m4b.maps.au;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class ad
  extends x
{
  private y a;
  /**
   * One colour per k mode, indexed by k.a(); all start at 0.
   */
  private int[] b = new int[k.h + 1];
  
  public ad(y layer)
  {
    this.a = layer;
  }
  
  @Override
  public final y d()
  {
    return this.a;
  }
  
  @Override
  public final void a(com.google.android.m4b.maps.ax.g_2 renderer, com.google.android.m4b.maps.aw.a_2 camera, l pass)
  {
    int color = this.b[pass.a().a()];
    if (pass.b() > 0) {
      return;
    }
    if (color == 0) {
      return;
    }
    GL10 gl = renderer.v();
    gl.glPushMatrix();
    gl.glLoadIdentity();
    gl.glTranslatef(0.0F, 0.0F, -1.0F);
    gl.glBlendFunc(770, 771);
    com.google.android.m4b.maps.ax.f_2.a(gl, color);
    renderer.g.d(renderer);
    // Full-screen quad as a triangle strip
    gl.glDrawArrays(5, 0, 4);
    gl.glPopMatrix();
  }
  
  public final void a(k mode, int color)
  {
    this.b[mode.a()] = color;
  }
  
  public void b(int color)
  {
    Arrays.fill(this.b, color);
  }
}
