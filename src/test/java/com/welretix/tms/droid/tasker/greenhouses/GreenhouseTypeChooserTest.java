package com.welretix.tms.droid.tasker.greenhouses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.greenhouses.defining.typedefine.AddGreenhouseTypeActivity;
import com.welretix.tms.droid.tasker.greenhouses.defining.typedefine.ChooseGreenhouseTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.bay.GutterSpec;
import app.res.ServiceManager;

/**
 * Greenhouse types: the chooser lists the stored types, selects one, deletes with undo; the add and
 * edit screen checks its fields and duplicate names.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenhouseTypeChooserTest {

    private GisDataService data;

    private static GutterSpec type(String id, String name, double span, int lines) {
        GutterSpec t = new GutterSpec();
        t.setName(id);
        t.setType(name);
        t.setSpan(span);
        t.setCount(lines);
        t.setOffset(10);
        t.setSpacing(2.5);
        return t;
    }

    @Before
    public void setUp() {
        // as the dashboard starts the app: its modules, the GIS data among them
        TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
        app.initialize();
        app.start3();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        data = ServiceManager.getInstance().getModule(GisDataService.class);
        // the app's modules outlive one test: start from no types
        for (GutterSpec old : data.getAllGreenhouseTypes()) {
            data.removeType(old);
        }
        data.addUnsentType(type("id-venlo", "Venlo", 8, 2));
        data.addUnsentType(type("id-arch", "Arch", 9.6, 3));
    }

    private static View row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void chooseTypeListSelectDeleteWithUndo() {
        ChooseGreenhouseTypeActivity a = Robolectric.buildActivity(ChooseGreenhouseTypeActivity.class).setup().get();
        RecyclerView list = a.findViewById(ResourceIds.greenhouse_type_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Arch", ((TextView) row(list, 0, ResourceIds.tv_greenhouse_type)).getText().toString());

        // Next does nothing before a type is chosen.
        a.findViewById(ResourceIds.fab).performClick();
        assertTrue(!a.isFinishing());

        // Delete, then undo: the row comes back and storage keeps the type.
        row(list, 1, ResourceIds.delete_img).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Snackbar.SnackbarLayout bar = findSnackbar(a.getWindow().getDecorView());
        bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(data.findGreenhouseType("id-venlo"));

        // Delete without undo: removed from storage when the snackbar closes.
        row(list, 1, ResourceIds.delete_img).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertNull(data.findGreenhouseType("id-venlo"));
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 0, ResourceIds.mainView).performClick();
        a.findViewById(ResourceIds.fab).performClick();
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(1, result.getIntExtra("ag_green_house_type_key", 0));
        assertEquals("Arch", ((GutterSpec) result.getSerializableExtra("ag_greenhouse_data_key")).getType());
    }

    private static Snackbar.SnackbarLayout findSnackbar(View v) {
        if (v instanceof Snackbar.SnackbarLayout) {
            return (Snackbar.SnackbarLayout) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Snackbar.SnackbarLayout found = findSnackbar(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void addTypeChecksFieldsAndDuplicateNames() {
        AddGreenhouseTypeActivity a = Robolectric.buildActivity(AddGreenhouseTypeActivity.class).setup().get();
        type(a, ResourceIds.type_name, "arch");
        type(a, ResourceIds.type_bay_width, "9.6");
        type(a, ResourceIds.type_gutters, "07");
        type(a, ResourceIds.type_posts, "12");
        type(a, ResourceIds.type_distance_posts, "2.5");
        a.findViewById(ResourceIds.continue_button).performClick();
        assertNotNull(((TextInputLayout) a.findViewById(ResourceIds.type_gutters)).getError());
        assertTrue(!a.isFinishing());

        type(a, ResourceIds.type_gutters, "4");
        a.findViewById(ResourceIds.continue_button).performClick();
        assertNotNull(((TextInputLayout) a.findViewById(ResourceIds.type_name)).getError());
        assertTrue(!a.isFinishing());

        type(a, ResourceIds.type_name, "Tunnel");
        a.findViewById(ResourceIds.continue_button).performClick();
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("ag_green_house_type_key", 0));
        GutterSpec added = (GutterSpec) shadow.getResultIntent().getSerializableExtra("ag_greenhouse_data_key");
        assertEquals(4, added.getCount());
        assertEquals(9.6, added.getSpan(), 0.001);
    }

    @Test
    public void editTypeKeepsOwnNameAndUpdatesStorage() {
        Intent intent = new Intent().putExtra("typeId", "id-arch");
        AddGreenhouseTypeActivity a = Robolectric.buildActivity(AddGreenhouseTypeActivity.class, intent).setup().get();
        assertEquals("Arch", ((TextInputLayout) a.findViewById(ResourceIds.type_name)).getEditText().getText().toString());
        type(a, ResourceIds.type_gutters, "5");
        a.findViewById(ResourceIds.continue_button).performClick();
        assertTrue(a.isFinishing());
        assertEquals(5, data.findGreenhouseType("id-arch").getCount());
        assertEquals(2, data.getAllGreenhouseTypes().size());
    }
}
