/*
 * Checks that the builder reads back false after setEnabled(false) and setLabels(false).
 */
package com.google.android.m4b.maps.proto;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RenderFlagsTest {

  @Test
  public void builderStoresFalse() {
    RenderFlags.Builder builder = RenderFlags.newBuilder().setEnabled(false).setLabels(false);
    assertFalse(builder.getEnabled());
    assertFalse(builder.getLabels());
  }
}
