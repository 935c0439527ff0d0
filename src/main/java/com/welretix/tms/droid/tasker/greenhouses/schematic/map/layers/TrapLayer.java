/*
 * Trap layer that hands a trap bitmap and a trap indicator bitmap to PostIconLayer. It supplies
 * the layer's fixed name, localized title and normal and pressed icon resources, and takes traps
 * one at a time through addTrap, which forwards to addPost.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers;

import android.graphics.Bitmap;

import app.camera.capture.DisplayUtils;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.TintableIcon;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.FadeAnimator;

public class TrapLayer extends PostIconLayer {
    /**
     * Both bitmaps are built once when the class loads and are shared by every TrapLayer; the main
     * icon is ICON_WIDTH square and the indicator ICON_HEIGHT square.
     */
    public static final Bitmap TRAP_ICON =  DisplayUtils.drawableToBitmap(DrawableResources.ic_map_legend_item_trap, TintableIcon.ICON_WIDTH, TintableIcon.ICON_WIDTH);
    public static final Bitmap TRAP_INDICATOR_ICON =  DisplayUtils.drawableToBitmap(DrawableResources.gh_indication_trap_icon, TintableIcon.ICON_HEIGHT, TintableIcon.ICON_HEIGHT);
    private final String label;

    public TrapLayer() {
        super(TRAP_ICON, TRAP_INDICATOR_ICON);
        // Resolved through the TaskerApp singleton, so the application instance must exist before
        // a TrapLayer is created.
        this.label = TaskerApp.getInstance().getResources().getString(StringIds.traps);
    }

    @Override
    public void reload() {

    }

    /**
     * This layer provides no overlay animator, so callers must handle a null result.
     */
    @Override
    public FadeAnimator createOverlay(boolean fadeIn) {
        return  null;
    }

    /**
     * A fixed identifier, independent of the localized text returned by getTitle.
     */
    @Override
    public String getLayerName() {
        return "TrapsLayer";
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public int getIconRes() {
        return DrawableResources.gh_add_trap;
    }

    @Override
    public int getPressedIconRes() {
        return DrawableResources.gh_add_trap_pressed;
    }

    /**
     * Each call adds another post; passing the same trap twice adds it twice.
     */
    public void addTrap(TintableIcon trap) {
        addPost(trap);
    }

}
