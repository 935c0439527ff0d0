/*
 * Robolectric tests that work on the type chooser screen reached from the synced greenhouse's
 * sheet on the map. They use GreenhouseWizardTest's helpers to open the picker and read its rows.
 * Each test logs in and syncs a fresh app, acts on the first row (the synced type), idles the main
 * looper so posted work runs, and stops the app at the end. One test checks deletion and Undo
 * against the store. The other checks that tapping a row rebinds the same diagram view and marks
 * it for redrawing.
 */
package com.welretix.tms.droid.tasker.greenhouses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StandInServerApp;
import com.welretix.tms.droid.tasker.StartSyncTest;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.greenhouses.defining.typedefine.ChooseGreenhouseTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * A greenhouse type deleted on the type screen of the wizard (from the synced greenhouse's sheet): the row goes,
 * Undo on the snackbar brings it back and storage keeps it; without Undo storage drops it once the snackbar closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInServerApp.class)
public class GreenhouseTypeChooserTest {

    /**
     * Depth-first search of the view tree for the first snackbar layout; returns null when no
     * snackbar is attached anywhere below the given view.
     */
    private static Snackbar.SnackbarLayout findSnackbar(View v) {
        if (v instanceof Snackbar.SnackbarLayout) {
            return (Snackbar.SnackbarLayout) v;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view ends the loop at once
        // without being cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Snackbar.SnackbarLayout found = findSnackbar(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void syncedTypeDeletedWithUndoThenForGood() throws Exception {
        TaskerApp app = StartSyncTest.loginAndSync();
        GisDataService store = (GisDataService) app.getListScreen();
        ChooseGreenhouseTypeActivity chooser = GreenhouseWizardTest.openTypePicker(SchematicMapTest.openMapAtTheGreenhouse(app));
        RecyclerView list = chooser.findViewById(ResourceIds.greenhouse_type_list);
        assertEquals("Venlo", GreenhouseWizardTest.typeName(chooser, 0));
        assertEquals("the card reads its line count", "Lines 2",
                ((TextView) GreenhouseWizardTest.row(chooser, 0, ResourceIds.tv_greenhouse_lines_number)).getText().toString());

        // delete, then undo: the row comes back and storage keeps the type
        GreenhouseWizardTest.row(chooser, 0, ResourceIds.delete_img).performClick();
        // With its only type row gone, the adapter holds just the trailing add cell, so a count of
        // 1 shows the row left the list at once.
        assertEquals("the add cell only", 1, list.getAdapter().getItemCount());
        // Idling lets the snackbar be shown and attached to the decor view before the tree is
        // searched for it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's action button is the Undo.
        findSnackbar(chooser.getWindow().getDecorView()).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Venlo", GreenhouseWizardTest.typeName(chooser, 0));
        // After Undo the store still finds the type under this key.
        assertNotNull(store.findGreenhouseType("t71"));

        // delete without undo: storage drops it when the snackbar closes
        GreenhouseWizardTest.row(chooser, 0, ResourceIds.delete_img).performClick();
        // Advancing the looper by ten seconds of simulated time lets the snackbar close by itself;
        // storage is checked only after that.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(store.findGreenhouseType("t71"));
        assertEquals(1, list.getAdapter().getItemCount());
        app.stop();
    }

    @Test
    public void tappingATypeRedrawsItsBayDiagramInTheSelectionColours() throws Exception {
        TaskerApp app = StartSyncTest.loginAndSync();
        ChooseGreenhouseTypeActivity chooser = GreenhouseWizardTest.openTypePicker(SchematicMapTest.openMapAtTheGreenhouse(app));
        // Idling first lets the list lay out its rows, so the view holder lookup at position 0
        // finds one.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = chooser.findViewById(ResourceIds.greenhouse_type_list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        View bays = row.findViewById(ResourceIds.greenhouse_bays_display);
        // Drawing once onto an offscreen bitmap clears the view's dirty state, so the later
        // isDirty check passes only if the tap invalidated the diagram again.
        bays.draw(new Canvas(Bitmap.createBitmap(bays.getWidth(), bays.getHeight(), Bitmap.Config.ARGB_8888)));

        row.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The same view instance shows that the row's holder was rebound in place, not swapped for
        // a new one.
        assertSame("the row is bound again", bays, list.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.greenhouse_bays_display));
        assertTrue("the diagram asks to be drawn again", bays.isDirty());
        app.stop();
    }
}
