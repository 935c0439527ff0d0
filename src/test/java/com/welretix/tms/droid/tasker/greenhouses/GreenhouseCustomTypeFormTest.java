package com.welretix.tms.droid.tasker.greenhouses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.greenhouses.defining.CustomGreenHouseFragment;
import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseType;
import com.welretix.tms.droid.tasker.greenhouses.defining.g.GreenhouseTypeStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older custom type form: each input reads its label and is wide enough for it; checks, then
 * the type is stored and returned, and the form opens again filled from the stored type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreenhouseCustomTypeFormTest {

    /** Test host: the form's activity must take its back requests. */
    public static class Host extends FragmentActivity implements CustomGreenHouseFragment.OnFormListener {
        /**
         * The host gives the fragment its container and takes its back requests.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The fragment is added to fl_fragment_container, so the root view must carry that id.
            root.setId(ResourceIds.fl_fragment_container);
            setContentView(root);
            // commitNow makes the form's views exist as soon as setup returns.
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.fl_fragment_container, new CustomGreenHouseFragment()).commitNow();
        }

        /**
         * Back requests are ignored; the test ends only through the form's own result.
         */
        @Override
        public void onBackRequested(Object object) {
        }
    }

    /**
     * Types into the EditText inside a TextInputLayout, looked up by the layout's id.
     */
    private static void type(Activity a, int id, String text) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void customTypeIsCheckedStoredAndReturned() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Nothing is stored at first, so the type loaded later is the one this form saved.
        assertNull(GreenhouseTypeStorage.load(host));

        type(host, ResourceIds.til_name, "Tunnel");
        // A bay width of 0 fails the check: the field shows an error and the form stays open.
        type(host, ResourceIds.til_bay_width, "0");
        host.findViewById(ResourceIds.bt_custom_greenhouse_next_step).performClick();
        assertNotNull(((TextInputLayout) host.findViewById(ResourceIds.til_bay_width)).getError());
        assertFalse(host.isFinishing());

        type(host, ResourceIds.til_bay_width, "9.6");
        type(host, ResourceIds.til_gutters, "2");
        type(host, ResourceIds.til_posts, "12");
        type(host, ResourceIds.til_distance_posts, "2.5");
        // Lets layout run after the new text, so the widths below are measured values.
        ShadowLooper.idleMainLooper();
        int[] inputs = {ResourceIds.til_name, ResourceIds.til_bay_width, ResourceIds.til_gutters, ResourceIds.til_posts, ResourceIds.til_distance_posts};
        int[] labels = {StringIds.custom_greenhouse_name, StringIds.custom_greenhouse_bay_width, StringIds.custom_greenhouse_gutters,
                StringIds.custom_greenhouse_posts, StringIds.custom_greenhouse_distance_posts};
        for (int i = 0; i < inputs.length; i++) {
            TextInputLayout input = host.findViewById(inputs[i]);
            EditText edit = input.getEditText();
            assertEquals(host.getString(labels[i]), String.valueOf(input.getHint()));
            // The hint and the typed text must each fit the inner width, the view's width minus
            // its compound padding. Native graphics mode gives real text measurements.
            float widest = Math.max(edit.getPaint().measureText(input.getHint().toString()), edit.getPaint().measureText(edit.getText().toString()));
            assertTrue(input.getHint() + " fits its input", widest <= edit.getWidth() - edit.getCompoundPaddingLeft() - edit.getCompoundPaddingRight());
        }
        host.findViewById(ResourceIds.bt_custom_greenhouse_next_step).performClick();

        assertTrue(host.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(host);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        GreenHouseType returned = (GreenHouseType) result.getSerializableExtra("ag_green_house_type_key");
        assertEquals(9.6f, returned.getBayWidth(), 0.001f);
        // The summary takes the name, the bay width and the gutter count, shown as Lines:
        // "Tunnel", 9.6 and 2.
        assertEquals("Tunnel: Bay 9.6, Lines 2", returned.getSummary());

        GreenHouseType stored = GreenhouseTypeStorage.load(host);
        // The distance between posts is not in the result; it is checked on the stored type.
        assertEquals(2.5f, stored.getDistancePosts(), 0.001f);

        // A new form fills its fields from the stored type. The posts value typed as "12" comes
        // back as "12.0".
        Host again = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("9.6", ((TextInputLayout) again.findViewById(ResourceIds.til_bay_width)).getEditText().getText().toString());
        assertEquals("12.0", ((TextInputLayout) again.findViewById(ResourceIds.til_posts)).getEditText().getText().toString());
    }
}
