/*
 * Draws pest and beneficial observation markers on the greenhouse schematic. reload reads the
 * records for the map's greenhouse and turns each complete one into a ColorIndicator with a side,
 * gutter block, row and post, then asks the map to redraw. draw places each indicator on its side
 * of the map: below maximum zoom it stacks bitmaps shared from PostIconLayer, and at maximum zoom
 * it paints a plain colored square. attach must run before reload or draw, since both use the
 * stored map and the size factors it reads. The report button opens the post list for the current
 * selection.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.convert.Element;
import app.convert.ElementFinder;
import app.camera.capture.DisplayUtils;
import app.messages.DataElement;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.FadeAnimator;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.ColorIndicator;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.HasColor;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.TintableIcon;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.BoardLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.SelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ObservationsLayer extends AttachableLayer implements SelectionListener, View.OnClickListener {

    /**
     * Shared class-level icons, each ICON_HEIGHT square. pestIcon goes on Severity markers and
     * beneficialIcon on all others.
     */
    public static final Bitmap beneficialIcon = DisplayUtils.drawableToBitmap(DrawableResources.ic_beneficial_black, TintableIcon.ICON_HEIGHT, TintableIcon.ICON_HEIGHT);
    public static final Bitmap pestIcon = DisplayUtils.drawableToBitmap(DrawableResources.ic_pest_black, TintableIcon.ICON_HEIGHT, TintableIcon.ICON_HEIGHT);

    private MapView schematicMap;
    private final Paint paint = new Paint();

    private boolean attached = false;
    /**
     * -1 marks the factors as not yet read. attach reads both from the first map it is given and
     * keeps them afterwards.
     */
    private float guttersPerBay = -1;
    private float gutterHeightFactor;

    /**
     * Null until the first load and again after clear; while it is null, draw paints nothing.
     */
    private ColorIndicator[] items;

    public ObservationsLayer() {
        paint.setAntiAlias(true);
    }

    private void loadObservations() {
        // Needs schematicMap, so the layer must be attached before reload.
        List<DataElement> dataElements = TaskerApp.getInstance().getScreenController().getModel().getRecordIndex().find(schematicMap.getGreenhouseCode(), null);
        ArrayList<ColorIndicator> colorItems = new ArrayList<>();

        ElementFinder dlistFinder = new ElementFinder(TaskerApp.getInstance().getCurrentFlow().getFlowContext().getRoot());
        for (Element dlist = dlistFinder.findFirstNamed("dlist"); dlist != null; dlist = dlistFinder.findNextNamed("dlist")) {
            // walks the "dlist" elements; the results are not used
        }

        for (DataElement de : dataElements) {
            // Records that lack levels, ghSection, ghRowIndex or ghPost, or whose ghPost is -1,
            // are skipped and produce no marker.
            String levels = de.getResourceByName("levels");
            if (levels == null) {
                continue;
            }

            Integer section = de.getIntegerByName("ghSection");
            if (section == null) {
                continue;
            }

            Integer row = de.getIntegerByName("ghRowIndex");
            if (row == null) {
                continue;
            }
            // ghRowIndex is 1-based and counts across gutter blocks. With 4 segments, row 7 gives
            // size (7-1)/4 = 1 and rowInGutter (7-1)%4 = 2. A segments value of 0 would throw
            // ArithmeticException.
            int size =  (row - 1) / schematicMap.theme.scale.segments;
            int rowInGutter = (row - 1) % schematicMap.theme.scale.segments;

            Integer column = de.getIntegerByName("ghPost");
            if (column == null || column == -1) {
                continue;
            }
            // Converts the 1-based post number to the 0-based column that draw multiplies by the
            // column spacing.
            column -= 1;
            HasColor colorSource =  null;
            // If beneficial_report_dhist is present, the Level scale is used; otherwise Severity
            // is used. The upper-cased levels text must match a constant name, or valueOf throws
            // IllegalArgumentException and the whole load stops.
            if (de.getAttributeByName("beneficial_report_dhist") != null) {
                colorSource = HasColor.Level.valueOf(levels.toUpperCase(Locale.ROOT));
            } else {
                colorSource = HasColor.Severity.valueOf(levels.toUpperCase(Locale.ROOT));
            }

            ColorIndicator colorIndicator = new ColorIndicator(colorSource);
            // The section number is stored as the type, which findBoard uses to pick the board and
            // with it the map side.
            colorIndicator.setType(section);
            colorIndicator.setSize(size);
            colorIndicator.setRow(rowInGutter);
            colorIndicator.setColumn(column);

            colorItems.add(colorIndicator);
        }
        items = colorItems.toArray(new ColorIndicator[colorItems.size()]);



        // Position the indicator icons
        for (int i=0; i < items.length; i++) {
            // Each indicator needs its board before draw reads originX, originY, inset and
            // mirrored from it.
            items[i].setPosition(schematicMap.findBoard(items[i].getType()));
        }
    }

    @Override
    public void draw(int width, int height, Canvas canvas, int canvasZoom) {
        if (items == null) {
            return;
        }
        // The first argument spaces posts across; the second scales bays and gutters. For example,
        // a second argument of 200 with factors 0.1 and 0.05 gives bay 20, gutterHeight 10,
        // scaledIconW 12 and yShadow 4 + 10 = 14.
        int bay = (int)(guttersPerBay * height);
        int gutterHeight = (int)(gutterHeightFactor * height);
        int scaledIconW = (int)(0.6f * bay);
        int yShadow = (int)(0.2f * bay) + gutterHeight;

        for (int i=0; i < items.length; i++) {
            // save and restore bracket each marker, so its clip and translation do not carry over
            // to the next one.
            canvas.save();
            ColorIndicator post = items[i];
            BoardLayer pos = post.getPosition();
            int translateY = schematicMap.getTranslateY();
            // The vertical position is the map scroll, plus one second-argument block per size,
            // plus one bay and gutter per row, plus the board origin. With the numbers above, size
            // 1 and row 2 add 200 + 60.
            int y = translateY + post.getSize() * height + (post.getRow() * (bay + gutterHeight)) + pos.originY;
            int x;
            // Mirrored boards are clipped to the left side of the map and offset from the left
            // translation minus the inset; other boards are clipped to the right side and offset
            // plus the inset. When the map is not scrolled, the left clip reaches ICON_HEIGHT
            // above the canvas top.
            if (pos.mirrored) {
                if (translateY != 0) {
                    canvas.clipRect(0, schematicMap.getTopClipped(), schematicMap.getLeftSideXEndClipped(), schematicMap.getCanvasHeight());
                } else {
                    canvas.clipRect(0, -TintableIcon.ICON_HEIGHT, schematicMap.getLeftSideXEndClipped(), schematicMap.getCanvasHeight());
                }
                x = schematicMap.getTranslateLeftX() - pos.inset + pos.originX;
            } else {
                // clip to the right side of the map
                if (translateY != 0) {
                    canvas.clipRect(schematicMap.getRightSideXStartClipped(), schematicMap.getTopClipped(), schematicMap.getCanvasWidth(), schematicMap.getCanvasHeight());
                } else {
                    canvas.clipRect(schematicMap.getRightSideXStartClipped(), 0, schematicMap.getCanvasWidth(), schematicMap.getCanvasHeight());
                }
                x = schematicMap.getTranslateRightX() + pos.inset + pos.originX;
            }
            canvas.translate(x, y);
            // Moves one first-argument width per column, in the negative direction on mirrored
            // boards, so their columns run right to left.
            canvas.translate(pos.mirrored ? -width*post.getColumn() : width*post.getColumn(), 0);

            // Below MAX_ZOOM, a shadow, a tinted indication and the type icon are stacked at one
            // offset. At MAX_ZOOM and above, a square scaledIconW wide is filled instead.
            if (canvasZoom < MapView.MAX_ZOOM) {
                int left = pos.mirrored ? -scaledIconW/2 : scaledIconW/2;
                int top = yShadow;
                // only non-pest markers are shifted left by one icon height
                int xOffset = (post.colorSource instanceof HasColor.Severity) ? left : left - TintableIcon.ICON_HEIGHT;
                int yOffset = top - TintableIcon.ICON_HEIGHT;
                // Severity markers use the opposite-facing shadow and indication bitmaps, and
                // others use the regular ones. The middle bitmap is drawn with the indicator's own
                // paint.
                canvas.drawBitmap((!(post.colorSource instanceof HasColor.Severity)) ? PostIconLayer.indicationShadow : PostIconLayer.indicationShadowOpposite, xOffset, yOffset, paint);
                canvas.drawBitmap((!(post.colorSource instanceof HasColor.Severity)) ? PostIconLayer.smIndication : PostIconLayer.smIndicationOpposite, xOffset, yOffset, post.paint);
                canvas.drawBitmap((post.colorSource instanceof HasColor.Severity) ? pestIcon : beneficialIcon, xOffset, yOffset, paint);
            } else {
                if (pos.mirrored) {
                    // The square starts at the column origin and extends leftward on mirrored
                    // boards.
                    canvas.drawRect(0, yShadow, -scaledIconW, yShadow + scaledIconW, post.paint);
                } else {
                    canvas.drawRect(0, yShadow, scaledIconW, yShadow + scaledIconW, post.paint);
                }
            }

            canvas.restore();


        }
    }

    @Override
    public void onSelectionChanged(MapItem selection, ArrayList<MapItem> allSelections) {
        // Adds the report button on every selection change while attached, whatever was selected.
        if (attached) {
            schematicMap.addButton(DrawableResources.gh_report, DrawableResources.gh_report_pressed, this);
        }
    }

    @Override
    public boolean hitTest(int x, int y, int gutterWidth, int bayLength, MapItem item) {
        return super.hitTest(x, y, gutterWidth, bayLength, item);
    }

    @Override
    public boolean containsPoint(int x, int y, int gutterWidth, int bayLength, int gutterHeight) {
        return super.containsPoint(x, y, gutterWidth, bayLength, gutterHeight);
    }

    @Override
    public FadeAnimator createOverlay(boolean fadeIn) {
        return null;
    }

    @Override
    public void clear() {
        // After clear the layer draws nothing, and reload needs a new attach first.
        schematicMap = null;
        items = null;
    }

    @Override
    public void reload() {
        loadObservations();
        schematicMap.invalidate();
    }

    @Override
    public String getLayerName() {
        return "ObservationsLayer";
    }

    @Override
    public String getTitle() {
        return "Observations";
    }

    @Override
    public void attach(MapView schematicMap) {
        // Only the first map is stored; a later attach registers with the map it is given but
        // leaves schematicMap unchanged. Indicators loaded before that first attach are placed on
        // its boards here.
        if (this.schematicMap == null) {
            this.schematicMap = schematicMap;

            if (items != null) {
                for (int i=0; i < items.length; i++) {
                    items[i].setPosition(schematicMap.findBoard(items[i].getType()));
                }
            }
        }
        schematicMap.addLayer(this);
        // The factors are read only on the first attach.
        if (guttersPerBay == -1) {
            guttersPerBay = schematicMap.getGuttersPerBayFactor();
            gutterHeightFactor = schematicMap.getGutterHeightFactor();
        }
        attached = true;

        schematicMap.addSelectionListener(this);
    }

    @Override
    public void detach(MapView schematicMap) {
        // Reverses the registrations made by attach. The stored map, items and factors are kept,
        // so a later attach reuses them.
        schematicMap.removeSelectionListener(this);
        schematicMap.removeLayer(this);
        attached = false;
    }


    @Override
    public void onClick(View v) {
        // If the current post is selected, it alone goes to the post list. Otherwise the map's
        // list of current posts is sent, and nothing happens when that list is null.
        ArrayList<MapItem> selections = schematicMap.getCurrentPostInfos();
        MapItem item = schematicMap.getCurrentPostInfo();
        if (item == null || !item.isSelected()) {
            if (selections == null) {
                return;
            }
        } else {
            selections = new ArrayList<MapItem>();
            selections.add(item);
        }
        schematicMap.openPostList(schematicMap.getGreenhouseCode(), "ObservationsLayer", selections);
    }
}
