/*
 * Holds the latest background bitmap and its viewport; setBackground stores both and invalidates
 * the view so it redraws. drawBackground centers that bitmap on the canvas, or draws a faint gray
 * grid when there is none. It returns the viewport that was stored with the bitmap.
 */
package com.google.android.m4b.maps.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.google.android.m4b.maps.R;
import com.google.android.m4b.maps.streetview.ContextManager;

final class GridPainter {

  private final View view;
  private final ContextManager dimensions;

  private Bitmap background;
  private Viewport viewport;

  GridPainter(View view, ContextManager dimensions) {
    this.view = view;
    this.dimensions = dimensions;
  }

  final Viewport drawBackground(
      Canvas canvas, int width, int height) {
    if (background != null) {
      Paint paint = new Paint();
      // Centering gives a bitmap larger than the canvas a negative offset, so it is cropped
      // evenly; e.g. a 300-wide bitmap in a width of 200 gives left = -50.
      float left = (width - background.getWidth()) / 2f;
      float top = (height - background.getHeight()) / 2f;
      canvas.drawBitmap(background, left, top, paint);
    } else {
      // Paint default grid.
      Paint paint = new Paint();
      int squareSize = dimensions.getDimensionPixelSize(R.dimen.maps_lite_mode_grid_spacing);
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      paint.setARGB(50, 128, 128, 128);
      // Draw grid lines every squareSize, starting squareSize/2 from edge,
      // and thicker every eighth line.
      int idx = 0;
      int start = squareSize / 2;
      for (int x = start; x < w; ++idx, x = x + squareSize) {
        // idx 1, 9, 17 and so on get the thick stroke. With spacing 20 on a 100-pixel canvas,
        // lines fall at 10, 30, 50, 70 and 90, and only the one at 30 is 2 pixels wide.
        paint.setStrokeWidth((idx + 7) % 8 == 0 ? 2f : 1f);
        canvas.drawLine(x, 0, x, h, paint);
      }
      idx = 0;
      for (int y = start; y < h; ++idx, y = y + squareSize) {
        paint.setStrokeWidth((idx + 7) % 8 == 0 ? 2f : 1f);
        canvas.drawLine(0, y, w, y, paint);
      }
    }
    return viewport;
  }

  final void setBackground(Bitmap bitmap, Viewport vp) {
    background = bitmap;
    viewport = vp;
    view.invalidate();
  }
}
