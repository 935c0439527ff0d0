/*
 * Base for layers that show one icon per post along the greenhouse gutters. Subclasses add markers
 * through addPost, which grows the shared posts array and places each marker on a board once a map
 * is known. attach stores the map, reads the size factors once and registers the layer for drawing
 * and selection. draw places every post on its side of the map. A selection change decides whether
 * the map shows a report button for an existing post or the layer's add button. A click then
 * either edits a post or, with location tracking on, starts an activity to define a new one.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.camera.capture.DisplayUtils;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.TintableIcon;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.BoardLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.SelectionListener;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.management.BBAddTrapAndHiveActivity;
import com.welretix.tms.droid.tasker.records.BlobRecord;

import java.util.ArrayList;

import geometry.Coordinate;

public abstract class PostIconLayer extends AttachableLayer implements SelectionListener, View.OnClickListener {

    /**
     * Shared at class level and built once, each ICON_HEIGHT square; ObservationsLayer draws these
     * too.
     */
    public static final Bitmap smIndication;
    public static final Bitmap indicationShadow;
    public static final Bitmap smIndicationOpposite;
    public static final Bitmap indicationShadowOpposite;

    static {
        smIndication = DisplayUtils.drawableToBitmap(DrawableResources.gh_sm_indication, TintableIcon.ICON_HEIGHT, TintableIcon.ICON_HEIGHT);
        indicationShadow = DisplayUtils.drawableToBitmap(DrawableResources.gh_indication_shadow, TintableIcon.ICON_HEIGHT, TintableIcon.ICON_HEIGHT);
        smIndicationOpposite = DisplayUtils.drawableToBitmap(DrawableResources.gh_sm_indication_opposite, TintableIcon.ICON_HEIGHT, TintableIcon.ICON_HEIGHT);
        indicationShadowOpposite = DisplayUtils.drawableToBitmap(DrawableResources.gh_indication_shadow_opposite, TintableIcon.ICON_HEIGHT, TintableIcon.ICON_HEIGHT);
    }

    /**
     * Set by the first attach only and dropped by clear. draw, onSelectionChanged and onClick rely
     * on it being set.
     */
    protected MapView schematicMap;
    protected float gutterHeightFactor;
    protected boolean attached;
    /**
     * -1 until the first attach reads the factor from the map.
     */
    protected float guttersPerBay = -1;
    private final Bitmap highlightBitmap;
    private final Bitmap overlayBitmap;
    /**
     * Null until the first addPost, then grown by one slot per add.
     */
    protected TintableIcon[] posts;

    /**
     * The first bitmap is drawn only at MAX_ZOOM and the second only below it. Either may be null,
     * which skips drawing at that zoom.
     */
    protected PostIconLayer(Bitmap postSelectedBitmap, Bitmap postHighlightedBitmap) {
        highlightBitmap = postSelectedBitmap;
        overlayBitmap = postHighlightedBitmap;
    }

    @Override
    public void draw(int computedGutterHeight, int computedBayWidth, Canvas canvas, int canvasZoom) {
        if (posts == null) {
            return;
        }
        // Uses the same sizing as ObservationsLayer.draw. For example, a second argument of 200
        // with factors 0.1 and 0.05 gives bay 20, gutterHeight 10, scaledIconW 12 and yShadow 14.
        int bay = (int)(guttersPerBay * computedBayWidth);
        int gutterHeight = (int)(gutterHeightFactor * computedBayWidth);
        int scaledIconW = (int)(0.6f * bay);
        int yShadow = (int)(0.2f * bay) + gutterHeight;
        for (int i=0; i < posts.length; i++) {
            canvas.save();
            TintableIcon post = posts[i];
            BoardLayer pos = post.getPosition();
            int translateY = schematicMap.getTranslateY();
            // size selects a block of second-argument height, and row selects a bay-plus-gutter
            // step inside it. With the numbers above, size 1 and row 2 add 200 + 60 before the
            // board origin.
            int y = translateY + post.getSize() * computedBayWidth + (post.getRow() * (bay + gutterHeight)) + pos.originY ;
            int x;
            // Mirrored boards are clipped to the map's left side and offset from the left
            // translation minus the inset; other boards are clipped to the right side and offset
            // plus the inset.
            if (pos.mirrored) {
                if (translateY != 0) {
                    canvas.clipRect(0, schematicMap.getTopClipped(), schematicMap.getLeftSideXEndClipped(), schematicMap.getCanvasHeight());
                } else {
                    canvas.clipRect(0, 0, schematicMap.getLeftSideXEndClipped(), schematicMap.getCanvasHeight());
                }
                x = schematicMap.getTranslateLeftX() - pos.inset + pos.originX;
            } else {
                // clip to the right side of the map
                int rightSideStartX = schematicMap.getRightSideXStartClipped();
                if (translateY != 0) {

                    canvas.clipRect(rightSideStartX, schematicMap.getTopClipped(), schematicMap.getCanvasWidth(), schematicMap.getCanvasHeight());
                } else {
                    canvas.clipRect(rightSideStartX, 0, schematicMap.getCanvasWidth(), schematicMap.getCanvasHeight());
                }
                x = schematicMap.getTranslateRightX() + pos.inset + pos.originX;
            }
            canvas.translate(x, y);
            // Steps one first-argument width per column, leftward on mirrored boards.
            canvas.translate(pos.mirrored ? -computedGutterHeight*post.getColumn() : computedGutterHeight*post.getColumn(), 0);

            // Below MAX_ZOOM, the overlay bitmap is stacked on a shadow and a tinted indication,
            // shifted left by one ICON_HEIGHT. Exactly at MAX_ZOOM, the highlight bitmap is drawn
            // into a square. Above MAX_ZOOM, or when the needed bitmap is null, nothing is drawn
            // for the post.
            if (overlayBitmap != null && canvasZoom < MapView.MAX_ZOOM) {
                int iconLeft = pos.mirrored ? -scaledIconW / 2 : scaledIconW / 2;
                float xOffset = iconLeft - TintableIcon.ICON_HEIGHT;
                float yOffset = yShadow - TintableIcon.ICON_HEIGHT;
                canvas.drawBitmap(indicationShadow, xOffset, yOffset, post.outlinePaint);
                canvas.drawBitmap(smIndication, xOffset, yOffset, post.tintPaint);
                canvas.drawBitmap(overlayBitmap, xOffset, yOffset, post.outlinePaint);
            } else if (highlightBitmap != null && canvasZoom == MapView.MAX_ZOOM) {
                // The fill rectangle uses destBounds as stored before the update below. destBounds
                // then becomes a square scaledIconW tall under the gutter. Only left is set for
                // mirrored boards and only right otherwise, so the other edge keeps its stored
                // value.
                canvas.drawRect(post.destBounds, post.fillPaint);
                post.destBounds.top = yShadow;
                post.destBounds.bottom = yShadow + scaledIconW;
                if (pos.mirrored) {
                    post.destBounds.left = -scaledIconW;
                } else {
                    post.destBounds.right = scaledIconW;
                }

                canvas.drawBitmap(highlightBitmap, post.srcBounds, post.destBounds, post.fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public void onSelectionChanged(MapItem selection, ArrayList<MapItem> allSelections) {
        // When the selection equals one of this layer's posts, the report button is shown and the
        // selection takes the post's record and label, with no description. In every other case,
        // including no posts or not attached, the layer's add button is shown. Each post's data
        // must be a BlobRecord, or the cast throws ClassCastException.
        if (attached && posts != null && posts.length > 0) {
            for (int i=0; i < posts.length; i++) {
                if (posts[i].equals(selection)) {
                    schematicMap.addButton(DrawableResources.gh_report, DrawableResources.gh_report_pressed, this);

                    selection.setData(posts[i].getData());
                    selection.setLabel(((BlobRecord)posts[i].getData()).label);
                    selection.setDescription(null);
                    return;
                }
            }
        }

        schematicMap.addButton(getIconRes(), getPressedIconRes(), this);
    }

    public abstract int getIconRes();
    public abstract int getPressedIconRes();

    @Override
    public boolean hitTest(int x, int y, int gutterWidth, int bayLength, MapItem item) {
        return super.hitTest(x, y, gutterWidth, bayLength, item);
    }

    @Override
    public boolean containsPoint(int x, int y, int gutterWidth, int bayLength, int gutterHeight) {
        return super.containsPoint(x, y, gutterWidth, bayLength, gutterHeight);
    }

    @Override
    public void clear() {
        schematicMap = null;
        posts = null;
    }

    @Override
    public void attach(MapView view) {
        // Only the first map is stored. Posts added before it are placed on its boards here.
        if (schematicMap == null) {
            schematicMap = view;
            if (posts != null) {
                for (int i=0; i < posts.length; i++) {
                    posts[i].setPosition(view.findBoard(posts[i].getType()));
                }
            }
        }
        attached = true;

        // The factors are read once, from the first map attached.
        if (guttersPerBay == -1) {
            guttersPerBay  = view.getGuttersPerBayFactor();
            gutterHeightFactor = view.getGutterHeightFactor();
        }
        view.addLayer(this);
        view.addSelectionListener(this);
    }

    @Override
    public void detach(MapView view) {
        attached = false;
        // Keeps the posts and the stored map, so a later attach draws the same posts again.
        view.removeLayer(this);
        view.removeSelectionListener(this);
    }

    /**
     * Without a map, the post stays unplaced until attach places it. Each add copies the array
     * into one that is a slot longer; for example, 3 posts become a new array of 4.
     */
    protected void addPost(TintableIcon post) {
        if (schematicMap != null) {
            post.setPosition(schematicMap.findBoard(post.getType()));
        }
        if (posts == null) {
            posts = new TintableIcon[1];
            posts[0] = post;
        } else {
            TintableIcon[] dest = new TintableIcon[ posts.length+1];
            System.arraycopy(posts, 0, dest, 0, posts.length);
            dest[posts.length] = post;
            posts = dest;
        }
    }

    /**
     * Scans linearly by record id and returns false when there are no posts. Every post must hold
     * a BlobRecord.
     */
    public boolean hasPost(long recordId) {
        if (posts != null) {
            for (int i=0; i < posts.length; i++) {
                if (((BlobRecord)posts[i].getData()).recordId == recordId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Requires the map to have a current post.
        MapItem item = schematicMap.getCurrentPostInfo();
        int gutterNumber = (schematicMap.theme.scale.segments * item.getSize())  + item.getRow();
        String guid;
        // A post backed by a record is edited under its record name. An empty spot either opens
        // the add activity, when location tracking is on, or opens the editor under the greenhouse
        // code.
        if (item.getData() instanceof BlobRecord) {
            guid = ((BlobRecord)item.getData()).name;
        } else {
            if (TaskerApp.getInstance().isLocationTracking()) {
                // GH: Post marker creation
                Intent intent = new Intent(schematicMap.getContext(), BBAddTrapAndHiveActivity.class);
                // The request code is 1 for HivesLayer and 2 for any other subclass.
                boolean define_hive = this instanceof HivesLayer;
                intent.putExtra("define_hive", define_hive);
                intent.putExtra("location_id", schematicMap.getLocationWithSeason().getLocationId());
                // Line and post numbers go out 1-based, and the GIS point is computed from the
                // same 1-based values.
                intent.putExtra("line_index", gutterNumber + 1);
                intent.putExtra("line_name", item.getDescription());
                intent.putExtra("post_number", item.getColumn() + 1);
                intent.putExtra("section_name", item.getType() == MapItem.TYPE_LEFT ? "Left" : "Right");

                Coordinate coord = MapGeoUtils.getPointForMarker(schematicMap.getGreenhouseSpec(), item.getType(), gutterNumber + 1, item.getColumn() + 1);
                intent.putExtra("gis_latitude", coord.latitude);
                intent.putExtra("gis_longitude", coord.longitude);

                schematicMap.getSchematicMapActivity().startActivityForResult(intent, (define_hive ? 1 : 2));
                return;
            }
            guid = schematicMap.getGreenhouseCode();
        }
        schematicMap.openPostEditor(guid, getLayerName(), item.getType(), item.getSize(), item.getLabel(), gutterNumber + 1, item.getDescription(), item.getColumn() + 1);
    }
}
