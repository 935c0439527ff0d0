/*
 * Lays children out in a grid whose column widths are given in units, each unit worth the display
 * width divided by reservedColumns; child margins use the same units. A child covers columnSpan
 * consecutive columns and starts a new row when its span does not fit in what is left of the
 * current one. onMeasure first measures the children against their span widths and sums the row
 * heights, then measures each child again at an exact size. onLayout places them row by row,
 * starting at the right edge and moving left, unless rightToLeft is true, in which case rows start
 * at the left padding.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.format.Logger;

public class StretchGridLayout extends ViewGroup {
   
   protected boolean rightToLeft;

   protected int[] columnWidths;
   // Pixels per column unit, derived from the display width
   protected float columnWidth;

   public StretchGridLayout(Context context, int[] columnWidths, int reservedColumns, boolean rightToLeft) {
      super(context);
      this.columnWidths = columnWidths;
      this.rightToLeft = rightToLeft;
      // For example, a 1080 pixel display with 12 reserved columns gives 90 pixels per unit, so
      // columnWidths of {3, 3, 6} spans 1080 pixels.
      this.columnWidth = getActualWidth() / (float) reservedColumns;
   }

   private int columnsToPixels(int columns) {

      return (int) (columns * columnWidth);
   }

   private void measureContent(int widthMeasureSpec, int heightMeasureSpec) {

      int col = 0;
      for (int i = 0; i < getChildCount(); i++) {
         View child = getChildAt(i);
         LayoutParams lp = (LayoutParams) child.getLayoutParams();
         int span = spanOf(lp);
         // Every span must lie between 1 and the number of columns; any other span makes measuring
         // throw.
         if (span <= 0 || span > columnWidths.length) {
            throw new IllegalStateException("Invalid component columns. Must be > 0 and <= container columns.");
         }

         // Wraps to a new row. With columns {3, 3, 6}, a child of span 2 at column 2 moves to
         // column 0 and gets 3 + 3 = 6 units, or 540 pixels at 90 per unit, less its side margins.
         if (col + span > columnWidths.length) {
            col = 0;
         }

         int colW = sumColumnWidths(col, span);
         int w = colW - lp.leftMargin - lp.rightMargin;
         measureChild(child, widthMeasureSpec, columnsToPixels(w), heightMeasureSpec);
         col = col + span;
      }

      int col2 = 0;
      int totalRowHeight = 0;
      int nextRowMaxHeight = 0;
      // Invisible children add no height but still take their columns, so they still push later
      // children onto the next row.
      for (int i = 0; i < getChildCount(); i++) {
         View child = getChildAt(i);
         boolean visible = child.getVisibility() == View.VISIBLE;
         LayoutParams lp = (LayoutParams) child.getLayoutParams();
         int span = spanOf(lp);

         int childHeight = 0;
         if (visible) {
            int childMarginHeight = columnsToPixels(lp.topMargin + lp.bottomMargin);
            childHeight = child.getMeasuredHeight() + childMarginHeight;
         }

         // A child that does not fit closes the row: that row's maximum height is added to the
         // total and the child opens the next row. The last open row is added after the loop.
         if (col2 + span > columnWidths.length) {
            totalRowHeight = totalRowHeight + nextRowMaxHeight;
            nextRowMaxHeight = childHeight;
            col2 = 0;
         }
         else {
            nextRowMaxHeight = Math.max(nextRowMaxHeight, childHeight);
         }

         col2 = col2 + span;
      }

      setMeasuredDimension(columnsToPixels(totalWidth()), totalRowHeight + nextRowMaxHeight);
   }

   private int spanOf(LayoutParams lp) {

      return lp != null ? lp.columnSpan : 1;
   }

   /**
    * Returns the tallest child, margins included, in the row that starts at index, reading spans
    * until they exceed the column count. With setAll true, hidden children's heights count too; a
    * child taller than the content height is only logged.
    */
   private int maxRowHeight(int index, boolean setAll) {

      int screenH = getHeight() - getPaddingTop() - getPaddingBottom();
      int maxRowH = 0;
      int rowViewsHeight = 0;
      for (int i = index; i < getChildCount(); i++) {
         View child = getChildAt(i);
         boolean visible = !(!setAll && child.getVisibility() != View.VISIBLE);
         LayoutParams lp = (LayoutParams) child.getLayoutParams();
         int span = spanOf(lp);
         rowViewsHeight = rowViewsHeight + span;

         if (rowViewsHeight > columnWidths.length) {
            break;
         }

         int childMarginHeight = columnsToPixels(lp.topMargin + lp.bottomMargin);
         int childHeight = visible ? child.getMeasuredHeight() + childMarginHeight : 0;

         if (childHeight > screenH) {
            Logger.trace(FlowErrorCodes.columnLayoutMaxHeight,
                  "Component height exceeds screen " + childHeight + "/" + screenH);
         }
         maxRowH = Math.max(childHeight, maxRowH);
      }

      return maxRowH;
   }

   private void layoutChildren() {

      int prevX = getPaddingLeft();
      int prevY = getPaddingTop();

      int contentH = getHeight() - prevY - getPaddingBottom();
      int contentW = columnsToPixels(totalWidth());

      int col = 0;
      int prevW = 0;
      int maxRowHeight = 0;

      LayoutParams lp = null;
      for (int i = 0; i < getChildCount(); i++) {
         View child = getChildAt(i);
         boolean visible = child.getVisibility() == View.VISIBLE;
         lp = (LayoutParams) child.getLayoutParams();
         int span = spanOf(lp);
         int childVMargin = columnsToPixels(lp.topMargin + lp.bottomMargin);
         int childHMargin = columnsToPixels(lp.leftMargin + lp.rightMargin);

         int childW = 0;
         // Continues the current row only when this is not its first column and the span still
         // fits; otherwise a new row starts below the previous row's height.
         if (col != 0 && columnWidths.length - col >= span) {
            childW = sumColumnWidths(col, span);
            childW = columnsToPixels(childW);
            if (rightToLeft) {
               prevX = prevX + prevW;
            }
            else {
               // Moving left, each child's left edge is the previous edge minus the child's own
               // width; moving right, the edge advances by the previous child's width.
               prevX = prevX - childW;
            }
            prevW = childW;
         }
         else {
            childW = sumColumnWidths(0, span);
            childW = columnsToPixels(childW);
            prevW = childW;
            if (rightToLeft) {
               prevX = getPaddingLeft();
            }
            else {
               prevX = contentW - childW - getPaddingRight();
            }
            prevY = prevY + maxRowHeight;
            col = 0;
            maxRowHeight = maxRowHeight(i, false);
         }

         int selfAdjustedW = childW - childHMargin;
         // The child keeps its measured width, capped at its span width less margins; fill gravity
         // below widens it to the full span.
         childW = Math.min(selfAdjustedW, child.getMeasuredWidth());

         int childH = visible ? Math.min(child.getMeasuredHeight(), contentH - childVMargin) : 0;

         int childX;
         // A gravity of -1, the LayoutParams default, masks to FILL_HORIZONTAL here and to
         // FILL_VERTICAL below, so by default children fill their span and their row.
         int gravity = lp != null ? lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK : Gravity.LEFT;
         switch (gravity) {
         case Gravity.CENTER_HORIZONTAL:
         case Gravity.CENTER:
            childX = prevX + Math.max(0, prevW - childW - childHMargin) / 2;
            break;
         case Gravity.LEFT:
            childX = prevX + columnsToPixels(lp.leftMargin);
            break;
         case Gravity.RIGHT:
            int rightMargin = columnsToPixels(lp.rightMargin);
            childX = prevX + Math.max(0, prevW - childW - rightMargin);
            break;
         case Gravity.FILL_HORIZONTAL:
         case Gravity.FILL:
            childX = prevX + columnsToPixels(lp.leftMargin);
            childW = selfAdjustedW;
            break;
         default:
            childX = 0;
            break;
         }

         int childY;
         int gravityV = lp != null ? lp.gravity & Gravity.VERTICAL_GRAVITY_MASK : Gravity.TOP;
         switch (gravityV) {
         case Gravity.CENTER_VERTICAL:
         case Gravity.CENTER:
            // Vertical positions are taken within the row height from maxRowHeight, not within the
            // whole content height.
            childY = prevY + Math.max(0, maxRowHeight - childH - childVMargin) / 2;
            break;
         case Gravity.TOP:
            childY = prevY + columnsToPixels(lp.topMargin);
            break;
         case Gravity.BOTTOM:
            childY = prevY + Math.max(0, maxRowHeight - childH - columnsToPixels(lp.bottomMargin));
            break;
         case Gravity.FILL_VERTICAL:
         case Gravity.FILL:
            childY = prevY + columnsToPixels(lp.topMargin);
            childH = visible ? maxRowHeight - childVMargin : 0;
            break;
         default:
            childY = 0;
            break;
         }

         child.layout(childX, childY, childX + childW, childY + childH);
         col = col + span;
      }
   }

   /**
    * Keeps an UNSPECIFIED width mode and otherwise caps the width at the span size; the height is
    * always unconstrained.
    */
   private void measureChild(View child, int widthMS, int colW, int heightMS) {

      int widthM = MeasureSpec.getMode(widthMS);
      widthM = widthM == MeasureSpec.UNSPECIFIED ? widthM : MeasureSpec.AT_MOST;
      int viewW = MeasureSpec.makeMeasureSpec(colW, widthM);
      int viewH = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMS), MeasureSpec.UNSPECIFIED);
      child.measure(viewW, viewH);
   }

   private int getActualWidth() {

      Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      return display.getWidth();
   }

   private int totalWidth() {

      return sumColumnWidths(0, columnWidths.length);
   }

   /**
    * Precondition: index + span must not exceed the column count, and callers move to column 0
    * before asking.
    */
   private int sumColumnWidths(int index, int span) {

      int sum = 0;
      for (int i = index; i < index + span; i++) {
         sum += columnWidths[i];
      }
      return sum;
   }

   /**
    * Relies on the measured height that measureContent sets. Each child is measured again at an
    * exact size, taking the full span width or row height when its gravity fills.
    */
   protected void measureStretched() {

      int contentH = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

      int col = 0;
      int maxRowHeight = 0;

      LayoutParams lp = null;
      for (int i = 0; i < getChildCount(); i++) {
         View child = getChildAt(i);
         lp = (LayoutParams) child.getLayoutParams();
         int span = spanOf(lp);
         int childVMargin = columnsToPixels(lp.topMargin + lp.bottomMargin);
         int childHMargin = columnsToPixels(lp.leftMargin + lp.rightMargin);

         int childW = 0;
         if (col != 0 && columnWidths.length - col >= span) {
            childW = sumColumnWidths(col, span);
            childW = columnsToPixels(childW);
         }
         else {
            childW = sumColumnWidths(0, span);
            childW = columnsToPixels(childW);
            maxRowHeight = maxRowHeight(i, true);
            col = 0;
         }

         int selfAdjustedW = childW - childHMargin;
         childW = Math.min(selfAdjustedW, child.getMeasuredWidth());

         int childH = Math.min(child.getMeasuredHeight(), contentH - childVMargin);

         int allocatedW = childW;
         int allocatedH = childH;

         int gravity = lp != null ? lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK : Gravity.LEFT;
         switch (gravity) {
         case Gravity.FILL:
         case Gravity.FILL_HORIZONTAL:
            allocatedW = selfAdjustedW;
            break;
         }

         int gravityV = lp != null ? lp.gravity & Gravity.VERTICAL_GRAVITY_MASK : Gravity.TOP;
         switch (gravityV) {
         case Gravity.FILL:
         case Gravity.FILL_VERTICAL:
            allocatedH = maxRowHeight - childVMargin;
            break;
         }

         int w = MeasureSpec.makeMeasureSpec(allocatedW, MeasureSpec.EXACTLY);
         int h = MeasureSpec.makeMeasureSpec(allocatedH, MeasureSpec.EXACTLY);
         child.measure(w, h);
         col = col + span;
      }
   }

   public void setStretch(boolean stretch) {
   }

   public int getColumnsCount() {

      return columnWidths.length;
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {

      layoutChildren();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

      // measureContent must run first, since it sets the measured size that measureStretched
      // reads.
      measureContent(widthMeasureSpec, heightMeasureSpec);
      measureStretched();
   }

   /**
    * Span defaults to 1, and the margins are read as column units and converted with the same
    * per-unit width.
    */
   public static class LayoutParams extends ViewGroup.MarginLayoutParams {
      public int columnSpan = 1;
      public int gravity = -1;

      public LayoutParams() {
         super(0, 0);
      }

      public LayoutParams(int columns) {
         this();
         this.columnSpan = columns;
      }
   }
}
