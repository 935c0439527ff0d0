package com.welretix.tms.droid.tasker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The greenhouse setup steps: their order, the "1/N" count the screens show and each step's panel. */
@RunWith(RobolectricTestRunner.class)
public class SetupStepperTest
{
    @Test
    public void stepsComeInOrderAndEachPanelInflates()
    {
        SetupStepper stepper = new SetupStepper();
        // the greenhouse screens show "1/" + (getLastStepIndex() - 1)
        assertEquals(7, stepper.getLastStepIndex() - 1);
        // pop takes the first step off, and peek then shows the next one without removing it.
        assertEquals(SetupStepper.SetupStep.CREATE_GREENHOUSE, stepper.steps.pop());
        assertEquals(SetupStepper.SetupStep.DEFINE_BASELINE, stepper.steps.peek());

        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (SetupStepper.SetupStep step : SetupStepper.SetupStep.values()) {
            Integer layout = stepper.stepLayouts.get(step);
            // These three steps have no panel of their own, so they have no layout entry.
            if (step == SetupStepper.SetupStep.CREATE_GREENHOUSE || step == SetupStepper.SetupStep.DRAW_GREENHOUSE
                    || step == SetupStepper.SetupStep.FINAL_STEP) {
                assertNull(step.name(), layout);
            } else {
                assertNotNull(step.name(), inflater.inflate(layout, null));
            }
        }
    }
}
