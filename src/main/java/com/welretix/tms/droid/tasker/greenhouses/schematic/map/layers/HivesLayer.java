/*
 * Shows hive markers on the greenhouse schematic by reusing the post-icon drawing and click
 * handling of its parent, and supplies bee bitmaps, the add-hive button icons and a localized
 * title. Hives arrive one at a time through addHive and are kept in the parent's post array. The
 * layer builds no overlay, and its reload does nothing.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers;

import android.graphics.Bitmap;

import app.camera.capture.DisplayUtils;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.FadeAnimator;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.TintableIcon;

public class HivesLayer extends PostIconLayer {

    public static final Bitmap hiveIcon;
    public static final Bitmap hiveIndicationIcon;
    private final String title = TaskerApp.getInstance().getResources().getString(StringIds.hives);

    static {
        // Built once at class load. This is the first constructor argument, so the parent draws it
        // only at MAX_ZOOM, while the indication icon below is drawn at lower zooms.
        hiveIcon = DisplayUtils.drawableToBitmap(DrawableResources.gh_bee_icon, TintableIcon.ICON_WIDTH, TintableIcon.ICON_WIDTH);
        hiveIndicationIcon = DisplayUtils.drawableToBitmap(DrawableResources.gh_bee_indication_icon, TintableIcon.ICON_HEIGHT, TintableIcon.ICON_HEIGHT);
    }

    public HivesLayer() {
        super(hiveIcon, hiveIndicationIcon);
    }

    @Override
    public FadeAnimator createOverlay(boolean animate) {
        return null;
    }

    /**
     * Empty, so posts added through addHive stay until clear drops them.
     */
    @Override
    public void reload() {
    }

    @Override
    public String getLayerName() {
        return "HivesLayer";
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconRes() {
        return DrawableResources.gh_add_hive;
    }

    @Override
    public int getPressedIconRes() {
        return DrawableResources.gh_add_hive_pressed;
    }

    /**
     * Places the hive at once when a map is already attached; otherwise attach places it later.
     */
    public void addHive(TintableIcon hive) {
        addPost(hive);
    }
}
