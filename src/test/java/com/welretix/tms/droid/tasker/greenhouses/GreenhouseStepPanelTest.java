package com.welretix.tms.droid.tasker.greenhouses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.GreenhouseStepView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The define wizard's floating panel: the step header, the form slot, Next only while enabled,
 * Previous and minimize.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenhouseStepPanelTest {

    private Activity activity;
    private GreenhouseStepView panel;
    /**
     * JUnit makes a new instance for each test, so both counts start at zero.
     */
    private int next, previous;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new GreenhouseStepView(activity, new GreenhouseStepView.StepListener() {
            @Override
            public void onPreviousStep() {
                previous++;
            }

            @Override
            public void onNextStep() {
                next++;
            }
        });
        // The root goes in as the activity's content, so the lookups below find the panel's views
        // in a window.
        activity.setContentView(panel.getRootView());
    }

    private View find(int id) {
        return panel.getRootView().findViewById(id);
    }

    @Test
    public void stepHeaderFormAndNavigation() {
        // Step 3 of 7 fills two header views: the number as "Step 3" and the progress as "3/7".
        panel.showStep(3, 7, "Bay length", "Set the posts", null);
        assertEquals("Step 3", ((TextView) find(ResourceIds.text_step_number)).getText().toString());
        assertEquals("3/7", ((TextView) find(ResourceIds.text_step_progress)).getText().toString());
        assertEquals("Bay length", ((TextView) find(ResourceIds.text_title)).getText().toString());

        View form = new FrameLayout(activity);
        panel.setFormView(form);
        assertSame(form, ((android.view.ViewGroup) find(ResourceIds.step_content_form)).getChildAt(0));
        // Null empties the slot rather than keeping the last form.
        panel.setFormView(null);
        assertEquals(0, ((android.view.ViewGroup) find(ResourceIds.step_content_form)).getChildCount());

        // Next is inert until a step enables it, and inert again once disabled.
        find(ResourceIds.action_next_step).performClick();
        panel.setNextEnabled(true);
        find(ResourceIds.action_next_step).performClick();
        panel.setNextEnabled(false);
        find(ResourceIds.action_next_step).performClick();
        // Only the click made while Next was enabled reaches the listener: three clicks, one call.
        assertEquals(1, next);

        find(ResourceIds.action_prev_step).performClick();
        assertEquals(1, previous);

        find(ResourceIds.action_minimize).performClick();
        assertEquals(View.GONE, find(ResourceIds.step_content).getVisibility());
        // Minimize toggles: the second tap shows the content again.
        find(ResourceIds.action_minimize).performClick();
        assertEquals(View.VISIBLE, find(ResourceIds.step_content).getVisibility());
    }
}
