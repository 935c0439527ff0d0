/*
 * Picks an EGL framebuffer config for a display from an attribute list of key/value pairs. Both
 * constructors keep that list in a and read the wanted red, green, blue, alpha, depth and stencil
 * sizes out of it into d to i. a(egl, display) asks EGL for the matching configs and passes them
 * to b. b returns the first config whose colour sizes equal the wanted ones and whose depth and
 * stencil are at least the wanted ones, and any failure on this path throws
 * IllegalArgumentException.
 */
package com.google.android.m4b.maps.au;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class a0
  implements ao
{
  protected int g;
  private final am b;
  protected int f;
  protected int h;
  protected int e;
  protected int d;
  protected int i;
  private int[] c;
  /**
   * Attribute list handed to eglChooseConfig; c is a one-slot buffer that every attribute query
   * reuses.
   */
  private int[] a;
  
  public a0(am factory, int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize)
  {
    // Fixed RGB565 spec without alpha or stencil; only the depth size is taken from the arguments
    this(factory, new int[] { 12324, 5, 12323, 6, 12322, 5, 12321, 0, 12325, depthSize, 12326, 0, 12344 });
    this.c = new int[1];
    this.d = 5;
    this.e = 6;
    this.f = 5;
    this.g = 0;
    this.h = depthSize;
    this.i = 0;
  }
  
  public a0(am factory, int[] configSpec)
  {
    this.b = factory;
    this.a = configSpec;
    this.c = new int[1];
    this.d = a(configSpec, 12324);
    this.e = a(configSpec, 12323);
    this.f = a(configSpec, 12322);
    this.g = a(configSpec, 12321);
    this.h = a(configSpec, 12325);
    this.i = a(configSpec, 12326);
  }
  
  /**
   * Reads pairs until the 12344 entry that ends the list; for {12324, 5, 12323, 6, 12344}, asking
   * for 12323 skips the pair at index 0 and returns 6 from index 3, and an absent attribute gives
   * 0.
   */
  private static int a(int[] spec, int attribute)
  {
    for (int k = 0; k + 1 < spec.length && spec[k] != 12344; k += 2) {
      if (spec[k] == attribute) {
        return spec[k + 1];
      }
    }
    return 0;
  }
  
  /**
   * A failed query yields 0, so such a config passes the depth and stencil checks only when 0 is
   * wanted.
   */
  private int a(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
  {
    if (egl.eglGetConfigAttrib(display, config, attribute, this.c)) {
      return this.c[0];
    }
    return 0;
  }
  
  @Override
  public final EGLConfig a(EGL10 egl, EGLDisplay display)
  {
    // The first call passes no array and only counts matches; that count sizes the array the
    // second call fills.
    int[] configCount = new int[1];
    if (!egl.eglChooseConfig(display, this.a, null, 0, configCount)) {
      throw new IllegalArgumentException("eglChooseConfig failed");
    }
    int i = configCount[0];
    if (i <= 0) {
      throw new IllegalArgumentException("No configs match configSpec");
    }
    EGLConfig[] configs = new EGLConfig[i];
    if (!egl.eglChooseConfig(display, this.a, configs, i, configCount)) {
      throw new IllegalArgumentException("eglChooseConfig#2 failed");
    }
    EGLConfig config = b(egl, display, configs);
    if (config == null) {
      throw new IllegalArgumentException("No config chosen");
    }
    return config;
  }
  
  public EGLConfig b(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
  {
    int i = configs.length;
    for (int j = 0; j < i; j++)
    {
      EGLConfig config = configs[j];
      // EGL_DEPTH_SIZE and EGL_STENCIL_SIZE
      int depth = a(egl, display, config, 12325, 0);
      int stencil = a(egl, display, config, 12326, 0);
      if ((depth >= this.h) && (stencil >= this.i))
      {
        // EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE and EGL_ALPHA_SIZE must match exactly
        int red = a(egl, display, config, 12324, 0);
        int green = a(egl, display, config, 12323, 0);
        int blue = a(egl, display, config, 12322, 0);
        int alpha = a(egl, display, config, 12321, 0);
        if ((red == this.d) && (green == this.e) && (blue == this.f) && (alpha == this.g)) {
          return config;
        }
      }
    }
    return null;
  }
}
