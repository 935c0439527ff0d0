// Plain stand-in of an absent map SDK class: the map's tile type, render request and style ids, with a listener told of changes.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.proto.RenderRequest;

import java.util.Collections;
import java.util.List;

public class TileSource {
  public interface Listener {
    void onChanged();
  }

  private Listener listener;

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public String getTileType() {
    return "";
  }

  public RenderRequest getRenderRequest() {
    return RenderRequest.getDefaultInstance();
  }

  public List<Integer> getStyleIds() {
    return Collections.emptyList();
  }
}
