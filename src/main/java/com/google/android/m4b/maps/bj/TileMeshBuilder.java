/*
 * Builds a grid mesh that places one tile of an equirectangular panorama on a sphere around the
 * viewer. buildTileMesh checks its inputs, finds the tile's pixel rectangle in the panorama image
 * at the tile's zoom, and clips that rectangle at the image's right and bottom edges. Each grid
 * vertex becomes a latitude and longitude and then a direction, which is scaled by a fixed radius
 * or a depth sample and stored in a TileMesh with UVs inside the tile's texture.
 */
package com.google.android.m4b.maps.bj;

import com.google.android.m4b.maps.bk.Panorama;
import com.google.android.m4b.maps.bk.PanoOrientation;
import com.google.android.m4b.maps.bk.SphereMath;
import com.google.android.m4b.maps.bk.TileCoord;
import com.google.android.m4b.maps.bl.DepthSampler;
import com.google.android.m4b.maps.z.Preconditions;

/**
 * Creates a TileMesh for a tile of a Panorama.
 */
public class TileMeshBuilder {

  private static final String TAG = "d";

  /**
   * Returns a mesh with quadWidth()+1 by quadHeight()+1 vertices, and throws when pano is null or
   * its isNull() is true, when coord is null or deeper than maxZoom, when either grid size is not
   * positive, or when the tile lies outside its level.
   */
  public static TileMesh buildTileMesh(Panorama pano, TileCoord coord, int gridQuadWidth,
      int gridQuadHeight, float defaultRadiusM, boolean depth) {
    Preconditions.checkNotNull(pano, "pano");
    Preconditions.checkState(!pano.isNull(), "NULL_TARGET");
    Preconditions.checkNotNull(coord, "coord");
    Preconditions.checkArgument(coord.zoom <= pano.maxZoom(), "Coord OOB: %s vs %s", coord, pano);
    Preconditions.checkArgument(gridQuadWidth > 0, "gridMeshQuadWidth:%s", gridQuadWidth);
    Preconditions.checkArgument(gridQuadHeight > 0, "gridMeshQuadHeight:%s", gridQuadHeight);
    Preconditions.checkArgument(defaultRadiusM, "defaultRadiusM");

    String debugName = String.format("Tile#Z%s@[X%s,Y%s]", coord.zoom, coord.x, coord.y);

    TileMesh mesh = new TileMesh(debugName, gridQuadWidth, gridQuadHeight);

    // The level size halves once per zoom step below maxZoom; for example, maxZoom 4, zoom 2 and a
    // width of 8192 give tileLevel 2 and levelWidth 2048.
    int tileLevel = pano.maxZoom() - coord.zoom;
    int levelWidth = pano.width() >> tileLevel;
    int levelHeight = pano.height() >> tileLevel;

    int x0 = coord.x * pano.tileWidth();
    int y0 = coord.y * pano.tileHeight();
    int x1 = (coord.x + 1) * pano.tileWidth();
    int y1 = (coord.y + 1) * pano.tileHeight();
    int w = pano.tileWidth();
    int h = pano.tileHeight();

    float u1 = 1.0f;
    // Edge tiles are clipped to the level; with tileWidth 512, levelWidth 1280 and x 2, x0 is
    // 1024, x1 becomes 1280, w is 256 and u1 is 0.5.
    if (x1 > levelWidth) {
      x1 = levelWidth;
      w = x1 - x0;
      u1 = (w / (float) pano.tileWidth());
    }

    float v1 = 1.0f;
    if (y1 > levelHeight) {
      y1 = levelHeight;
      h = y1 - y0;
      v1 = (h / (float) pano.tileHeight());
    }

    // Because x1 and y1 are clamped to the level size, this fails for a tile that starts at or
    // beyond the level's right or bottom edge.
    Preconditions.checkState(
        x0 < x1 && y0 < y1,
        "Illegal Tile %s for %s",
        coord,
        pano);

    PanoOrientation orient = pano.orientation();

    DepthSampler depthSampler = (depth ? pano.depthSampler() : null);

    // The fourth component stays 1 as a homogeneous w, since only the first three entries are
    // scaled below.
    float[] temp = {0.0f, 0.0f, 0.0f, 1.0f};
    // loop vertices
    for (int xVertexIndex = 0; xVertexIndex <= mesh.quadWidth(); ++xVertexIndex) {
      for (int yVertexIndex = 0; yVertexIndex <= mesh.quadHeight(); ++yVertexIndex) {
        // compute a vertex in the mesh
        float vertexU = xVertexIndex / (float) mesh.quadWidth();
        float vertexV = yVertexIndex / (float) mesh.quadHeight();

        // Pixel needed to draw this vertex (before rotation compensation)
        float vertexPixelX = (x0 + w * vertexU);
        float vertexPixelY = (y0 + h * vertexV);

        // Lat/Lng coordinates in panorama coordinate space
        float vertexLng = ((vertexPixelX / levelWidth) * 360.0f) - 180.0f;
        float vertexLat = 90 - ((vertexPixelY / levelHeight) * 180.0f);

        SphereMath.latLngToVector(vertexLat, vertexLng, temp);

        // adjust for heading
        vertexLng += orient.heading;

        float radius = defaultRadiusM;
        if (depthSampler != null) {
          // The absolute value keeps the radius non-negative, so a vertex is never flipped through
          // the center.
          radius = Math.abs(depthSampler.sample(orient, vertexLat, vertexLng, defaultRadiusM));
        }

        temp[0] *= radius;
        temp[1] *= radius;
        temp[2] *= radius;

        // note vertex requires tile UV not level UV
        mesh.setVertex(
            xVertexIndex,
            yVertexIndex,
            temp[0],
            temp[1],
            temp[2],
            vertexU * u1,
            vertexV * v1);
      }
    }

    return mesh;
  }

  public static final TileMeshBuilder INSTANCE = new TileMeshBuilder();

  private TileMeshBuilder() {}
}
