/*
 * Builds a tree of map clusters whose leaves are single records and whose inner nodes are nested
 * Clusters, and draws each cluster as a tinted count badge on a Google Maps marker. Adding an item
 * updates the running count and bounding box and clears the cached dominant type. applyFilter
 * recomputes counts and bounds from the root down when only flagged records should count.
 * createMarkerOptions must run before addToMap, which uses up the options, and removeMarker drops
 * the marker, options and bitmap. The two bitmap helpers share one static Canvas and recolour the
 * same static background drawable on each call.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.clusters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.overlay.ClusterLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Cluster extends ClusterItem {
    /**
     * Written first by write so a reader can tell clusters from single items; it comes from the
     * class name's hash, so moving or renaming the class changes it.
     */
    public static final int TYPE_ID = Cluster.class.getName().hashCode();

    private static final Canvas sharedCanvas = new Canvas();
    private static final TextPaint labelPaint = new TextPaint();
    private static final Drawable background;
    private static final Drawable borderDrawable;
    private static final int iconWidth;
    private static final int iconHeight;
    private static final int textSize;

    static {
        // Background and border are drawn at twice the shape's intrinsic size; for example a 24x24
        // shape gives 48x48 bitmaps and a text size of (int)(48*0.3) = 14.
        background = ClusterLayer.shapeDrawable;
        iconWidth = background.getIntrinsicWidth() * 2;
        iconHeight = background.getIntrinsicHeight() * 2;
        background.setBounds(0, 0, iconWidth, iconHeight);
        borderDrawable = ClusterLayer.fillDrawable;
        borderDrawable.setBounds(0, 0, iconWidth, iconHeight);
        textSize = (int) (iconHeight * 0.3f);

        labelPaint.setTypeface(ClusterLayer.typeface);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(Color.BLACK);
    }

    /**
     * Set by addToMap and cleared by removeMarker.
     */
    public boolean onMap;
    /**
     * When true, counts and type codes consider only flagged records; applyFilter sets it, and
     * addItem and computeDominantType read it.
     */
    public boolean useFilter;
    public final String title;
    /**
     * addChild sets each child's parent to this cluster, which is how refreshRoot climbs to the
     * top.
     */
    public final ArrayList<ClusterItem> children = new ArrayList<ClusterItem>();

    private Bitmap bitmap;
    private MarkerOptions markerOptions;
    private Marker marker;

    private LatLng center;
    private LatLngBounds bounds;

    /**
     * Null means not yet computed; only the unfiltered result is kept here.
     */
    private Integer cachedDominantType = null;
    private int count = 0;
    /**
     * Collects the corners of every included item, so bounds only grow until applyFilter replaces
     * the builder.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    /**
     * The first item supplies the title and seeds the count and bounds. useFilter is still false
     * at this point, so its unfiltered count is used.
     */
    public Cluster(ClusterItem item, float weight) {
        super(weight);
        title = item.getTitle();
        addItem(item);
    }

    private void addChild(ClusterItem item) {
        final ArrayList<ClusterItem> list = children;
        item.setParent(this);
        list.add(item);
    }

    /**
     * Rebuilds bounds and centre after every addition, so getBounds and getPosition always cover
     * all items added so far.
     */
    private void includeBounds(LatLngBounds b) {
        boundsBuilder.include(b.northeast);
        boundsBuilder.include(b.southwest);
        bounds = boundsBuilder.build();
        center = bounds.getCenter();
    }

    /**
     * Tallies the children's type codes and skips nulls, such as unflagged singles under the
     * filter. The most frequent code wins; for example [3, 3, 5] gives 3. Ties go to whichever key
     * the HashMap yields first. It returns null when no child has a code, and uses this cluster's
     * useFilter field for every child.
     */
    private Integer computeDominantType() {
        final HashMap<Integer, Integer> stats = new HashMap<Integer, Integer>();

        for (int i = 0, n = children.size(); i < n; i++) {
            final Integer nType = children.get(i).getTypeCode(useFilter);
            if (nType == null) continue;
            final Integer count = stats.get(nType);

            stats.put(nType, count != null ? (count + 1) : 1);
        }

        final Set<Integer> keys = stats.keySet();

        if (keys.size() == 0) {
            return null;
        }

        int max = -1;
        int resultType = -1;

        for (Integer key : keys) {
            final int value = stats.get(key);
            if (value > max) {
                resultType = key;
                max = value;
            }
        }

        return resultType;
    }

    /**
     * Draws the tinted background, then the border, then a resource icon into a fresh ARGB_4444
     * bitmap. With 48x48 the icon box is left 12, top (48-24)/2-3 = 9, right 36, bottom 33.
     */
    public static Bitmap createIconBitmap(int color, int icon) {
        Bitmap icBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_4444);

        sharedCanvas.setBitmap(icBitmap);

        // mutate gives this drawable its own state, so setting its bounds does not change other
        // users of the same resource.
        final Drawable iconDrawable = TaskerApp.getInstance().getResources().getDrawable(icon).mutate();
        // The icon takes half the marker width in both directions, lifted slightly above the centre
        iconDrawable.setBounds((iconWidth - iconWidth / 2) / 2, (iconHeight - iconWidth / 2) / 2 - iconHeight / 14, (iconWidth + iconWidth / 2) / 2, (iconWidth / 2 + iconHeight) / 2 - iconHeight / 14);

        // SRC_ATOP tints only the opaque pixels of the background. The filter stays on the shared
        // drawable until the next call sets it again.
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        background.draw(sharedCanvas);
        borderDrawable.draw(sharedCanvas);

        iconDrawable.draw(sharedCanvas);

        return icBitmap;
    }

    /**
     * Centres the text horizontally by its measured width. The baseline for a 48 px bitmap with
     * text size 14 is 24 + 7 - 4 = 27.
     */
    public static Bitmap createTextBitmap(int color, String text) {
        Bitmap icBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_4444);

        sharedCanvas.setBitmap(icBitmap);

        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        background.draw(sharedCanvas);
        borderDrawable.draw(sharedCanvas);
        sharedCanvas.drawText(text, (iconWidth - labelPaint.measureText(text)) / 2, iconHeight / 2 + textSize / 2 - iconHeight / 11, labelPaint);

        return icBitmap;
    }

    /**
     * The count added follows the current useFilter. The cached type is cleared because the set of
     * children has changed.
     */
    public void addItem(ClusterItem item) {
        count += item.getCount(useFilter);

        includeBounds(item.getBounds());
        addChild(item);
        cachedDominantType = null;
    }

    /**
     * Rebuilds count and bounds from the children that pass the filter, refiltering sub-clusters
     * first. For example, under selectedOnly the children flagged single, unflagged single and a
     * sub-cluster holding one flagged record give a count of 1 + 1 = 2.
     */
    private boolean applyFilter(boolean selectedOnly) {
        useFilter = selectedOnly;
        cachedDominantType = null;

        boundsBuilder = new LatLngBounds.Builder();

        count = 0;

        boolean hasAny = false;
        for (int i = 0, n = children.size(); i < n; i++) {
            final ClusterItem item = children.get(i);
            if (selectedOnly) {
                if (item instanceof SingleItem && !((SingleItem) item).data.flagged) {
                    continue;
                }
            }

            // The nested cluster is refiltered before its count is read, so getCount below
            // reflects the new filter.
            if (item instanceof Cluster) {
                if (!((Cluster) item).applyFilter(selectedOnly)) {
                    continue; // NO count
                }
            }
            // hasAny becomes true only for kept children, so a sub-cluster that turns out empty
            // does not count.
            if (!hasAny) {
                hasAny = true;
            }

            final LatLngBounds b = item.getBounds();

            boundsBuilder.include(b.southwest);
            boundsBuilder.include(b.northeast);

            count += item.getCount(selectedOnly);
        }

        // When nothing was counted, the previous bounds and centre are left in place instead of
        // being rebuilt from an empty builder.
        if (count > 0) {
            bounds = boundsBuilder.build();
            center = bounds.getCenter();
        }

        // Without a filter this returns true even for an empty cluster, so parents keep counting
        // it.
        return useFilter ? hasAny : true;
    }

    @Override
    public LatLngBounds getBounds() {
        // Builds lazily from the builder when no bounds have been stored yet.
        return bounds != null ? bounds : (bounds = boundsBuilder.build());
    }

    @Override
    public LatLng getPosition() {
        return center;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Filtered results are recomputed on every call; only the unfiltered result is cached.
     */
    @Override
    public Integer getTypeCode(boolean selectedOnly) {
        if (selectedOnly) {
            return computeDominantType();
        }

        if (cachedDominantType == null) {
            cachedDominantType = computeDominantType();
        }

        return cachedDominantType;
    }

    @Override
    public synchronized int getCount(boolean selectedOnly) {
        return count;
    }

    /**
     * Prepares options for addToMap. The dominant type code of the cluster is used directly as the
     * badge colour, and the number shown is the stored count.
     */
    public void createMarkerOptions() {
        markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        markerOptions.position(getPosition());
        markerOptions.zIndex(ClusterLayer.scale);

        final String countText = "" + getCount(useFilter);

        bitmap = createTextBitmap(getTypeCode(useFilter), countText);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    /**
     * Can be called when no marker was ever added. A failing recycle, including one on a null
     * bitmap, is swallowed.
     */
    public void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        onMap = false;
        markerOptions = null;
        try {
            bitmap.recycle();
        } catch (Throwable e) {
            // no op
        }

        bitmap = null;
    }

    /**
     * After removing the child it refreshes the whole tree from the root with the filter off.
     */
    public ClusterItem removeChild(int index) {
        final ClusterItem item = children.remove(index);
        refresh();
        return item;
    }

    /**
     * Climbs the parent links to the top cluster and reapplies the filter down the whole tree,
     * then returns that root. Every parent is cast to Cluster.
     */
    public Cluster refreshRoot(boolean selectedOnly) {
        if (getParent() != null) {
            return ((Cluster) getParent()).refreshRoot(selectedOnly);
        }
        applyFilter(selectedOnly);

        return this;
    }

    public void refresh() {
        refreshRoot(false);
    }

    /**
     * Uses up markerOptions, so createMarkerOptions must run again before the next add. The tag
     * lets marker handlers get back to this cluster.
     */
    public void addToMap(GoogleMap map, boolean animated) {
        onMap = true;
        marker = map.addMarker(markerOptions);
        if (animated) OverlayAnimator.animate(marker);
        marker.setTag(this);
        markerOptions = null;
    }

    /**
     * Layout: type id, weight, title, count, centre, southwest and northeast corners, child count,
     * each child recursively, then the unfiltered type. Centre and bounds must be set.
     */
    @Override
    public void write(DataOutputStream os) throws IOException {
        os.writeInt(TYPE_ID);

        os.writeFloat(weight);
        os.writeUTF(title);
        os.writeInt(count);

        os.writeDouble(center.latitude);
        os.writeDouble(center.longitude);
        os.writeDouble(bounds.southwest.latitude);
        os.writeDouble(bounds.southwest.longitude);
        os.writeDouble(bounds.northeast.latitude);
        os.writeDouble(bounds.northeast.longitude);

        os.writeInt(children.size());
        for (ClusterItem child : children) {
            child.write(os);
        }

        // The unfiltered type is computed here if it was not requested before.
        os.writeInt(getTypeCode(false));
    }

}
