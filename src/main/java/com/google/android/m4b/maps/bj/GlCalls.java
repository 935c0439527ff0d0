/*
 * Exposes GLES20 and android.opengl.Visibility calls as static methods, so callers can compile and
 * link shader programs, manage buffers and textures, set render state, draw indexed geometry and
 * cull bounding spheres through one class. Every call acts on the GL context that is current on
 * the calling thread. The shader methods are meant to run in a fixed order: create, set source,
 * compile, attach, link, then use, with the status and log queries read after compiling and
 * linking.
 */
package com.google.android.m4b.maps.bj;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Visibility;

import com.google.android.m4b.maps.z.GlTextureUtils;

import java.nio.Buffer;

/**
 * A thin wrapping class for the GL calls.
 */
public final class GlCalls {

  /**
   * Returns a new shader handle, or 0 if GL could not create one; shaderSource and compileShader
   * must follow before the handle is attached to a program.
   */
  public static int createShader(int type) {
    return GLES20.glCreateShader(type);
  }

  public static void shaderSource(int shader, String string) {
    GLES20.glShaderSource(shader, string);
  }

  /**
   * The compile result is not returned here; read it back through getShaderiv and
   * getShaderInfoLog.
   */
  public static void compileShader(int shader) {
    GLES20.glCompileShader(shader);
  }

  /**
   * Returns 0 on failure; shaders go in through attachShader, and linkProgram must succeed before
   * useProgram can select the program.
   */
  public static int createProgram() {
    return GLES20.glCreateProgram();
  }

  public static void attachShader(int program, int shader) {
    GLES20.glAttachShader(program, shader);
  }

  /**
   * Link success is not returned here; read it back through getProgramiv and getProgramInfoLog.
   */
  public static void linkProgram(int program) {
    GLES20.glLinkProgram(program);
  }

  public static void useProgram(int programHandle) {
    GLES20.glUseProgram(programHandle);
  }

  /**
   * Returns -1 when the name is not an active attribute of the linked program, so check the result
   * before passing it to enableVertexAttribArray.
   */
  public static int getAttribLocation(int program, String string) {
    return GLES20.glGetAttribLocation(program, string);
  }

  /**
   * Returns -1 when the name is not an active uniform, and GL silently ignores uniform calls made
   * with location -1.
   */
  public static int getUniformLocation(int program, String string) {
    return GLES20.glGetUniformLocation(program, string);
  }

  public static void bindBuffer(int type, int buffer) {
    GLES20.glBindBuffer(type, buffer);
  }

  public static void bufferData(int type, int capacity, Buffer data, int usage) {
    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, capacity, data, GLES20.GL_STATIC_DRAW);
  }

  public static void enableVertexAttribArray(int index) {
    GLES20.glEnableVertexAttribArray(index);
  }

  public static void vertexAttribPointer(int index, int size, int type, boolean normalized, int stride,
      int offset) {
    GLES20.glVertexAttribPointer(index, size, type, false, 0, 0);
  }

  public static void clearColorBuffer(int c) {
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
  }

  public static void disable(int capability) {
    GLES20.glDisable(capability);
  }

  public static void setBlendFunc(int src, int dst) {
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
  }

  public static void enableBlend(int capability) {
    GLES20.glEnable(GLES20.GL_BLEND);
  }

  public static void drawElements(int mode, int count, int type, int offset) {
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, type, 0);
  }

  public static void uniformMatrix4fv(int location, int count, boolean transpose, float[] value,
      int offset) {
    GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
  }

  public static void uniform1i(int location, int v0) {
    GLES20.glUniform1i(location, 0);
  }

  public static void uniform1f(int location, float v0) {
    GLES20.glUniform1f(location, v0);
  }

  public static void genBuffers(int n, int[] buffers, int offset) {
    GLES20.glGenBuffers(1, buffers, 0);
  }

  public static void activeTexture(int texture) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
  }

  public static void bindTexture(int target, int texture) {
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
  }

  public static void texParameterf(int target, int pname, float param) {
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, pname, param);
  }

  public static void setDepthMask(boolean flag) {
    GLES20.glDepthMask(false);
  }

  public static void setViewport(int x, int y, int width, int height) {
    GLES20.glViewport(0, 0, width, height);
  }

  public static void getIntegerv(int pname, int[] params, int offset) {
    GLES20.glGetIntegerv(3379, params, 0);
  }

  /**
   * Returns GL_NO_ERROR when no error is recorded, and each call clears the flag it reports, so
   * loop until GL_NO_ERROR to drain every pending error.
   */
  public static int getError() {
    return GLES20.glGetError();
  }

  public static void getProgramiv(int program, int pname, int[] params, int offset) {
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, params, 0);
  }

  public static void getShaderiv(int shader, int pname, int[] params, int offset) {
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, params, 0);
  }

  public static void genTextures(int n, int[] textures, int offset) {
    GLES20.glGenTextures(n, textures, 0);
  }

  public static void deleteBuffers(int n, int[] buffers, int offset) {
    GLES20.glDeleteBuffers(1, buffers, 0);
  }

  public static void deleteTextures(int n, int[] buffers, int offset) {
    GLES20.glDeleteTextures(n, buffers, 0);
  }

  /**
   * Holds the compiler messages from the last compileShader, which explain a failed compile
   * status.
   */
  public static String getShaderInfoLog(int shader) {
    return GLES20.glGetShaderInfoLog(shader);
  }

  public static String getProgramInfoLog(int program) {
    return GLES20.glGetProgramInfoLog(program);
  }

  public static void uploadTexture(int target, int level, Bitmap bitmap,
      int border) {
    GlTextureUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
  }

  /**
   * Visibility reads each sphere as four floats (center x, y, z and radius) and the frustum as six
   * planes of four floats each, writes the indices of visible spheres into indexBuffer up to
   * maxIndices, and returns how many spheres are visible.
   */
  public static int frustumCullSpheres(float[] sphereData, int sphereOffset, float[] planeData,
      int planeOffset, int sphereCount, int[] indexBuffer, int indexOffset, int maxIndices) {
    return Visibility.frustumCullSpheres(sphereData, 0, planeData, 0, sphereCount, indexBuffer, 0,
        maxIndices);
  }

  /**
   * Visibility treats the first array as a 4x4 world-to-clip matrix, the second as vertex
   * positions and the char array as triangle indices, and reports whether those triangles can be
   * on screen.
   */
  public static int visibilityTest(float[] coneData, int coneOffset, float[] sphereData,
      int sphereOffset, char[] foundArray, int found, int sphereCount) {
    return Visibility.visibilityTest(coneData, 0, sphereData, 0, foundArray, 0, sphereCount);
  }

  /**
   * Visibility writes the center x, y, z and the radius of a sphere that encloses the given
   * positions into boundingSphereResultArray, starting at sphereIndex.
   */
  public static void computeBoundingSphere(float[] sphereData,
      int sphereOffset, int sphereCount, float[] boundingSphereResultArray, int sphereIndex) {
    Visibility.computeBoundingSphere(sphereData, 0, sphereCount, boundingSphereResultArray,
        sphereIndex);
  }

  /**
   * This is the only instance because the constructor is private, and it carries no state since
   * every method is static.
   */
  public static final GlCalls INSTANCE = new GlCalls();

  private GlCalls() {}
}
