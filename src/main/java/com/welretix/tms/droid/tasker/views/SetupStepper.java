/*
 * Holds the setup flow's steps in a stack whose top is the first step, CREATE_GREENHOUSE, and maps
 * steps to layout resource ids. Only six of the nine steps have a layout; CREATE_GREENHOUSE,
 * DRAW_GREENHOUSE and FINAL_STEP have none, so a lookup for them gives null.
 */
package com.welretix.tms.droid.tasker.views;

import com.welretix.tms.droid.tasker.Layouts;

import java.util.HashMap;
import java.util.Stack;

public class SetupStepper {

    Stack<SetupStep> steps = new Stack<>();
    HashMap<SetupStep, Integer> stepLayouts;

    public SetupStepper() {
        // pushed in reverse so that the first step ends up on top
        for (int i = SetupStep.values().length - 1; i >= 0; i--) {
            steps.push(SetupStep.values()[i]);
        }
        stepLayouts = new HashMap<>();
        stepLayouts.put(SetupStep.DEFINE_BASELINE, Layouts.choose_base_line_layout);
        stepLayouts.put(SetupStep.ADD_REMOVE_GABLE, Layouts.add_remove_bays_layout);
        stepLayouts.put(SetupStep.MODIFY_GREENHOUSE, Layouts.edit_gable_layout);
        stepLayouts.put(SetupStep.DEFINE_CORRIDOR, Layouts.greenhouse_define_corridor_layout);
        stepLayouts.put(SetupStep.DEFINE_BAY_NAME, Layouts.greenhouse_define_bay_name_lyout);
        stepLayouts.put(SetupStep.DEFINE_LINE_NAME, Layouts.greenhouse_define_line_name_layout);
    }

    /**
     * The index of FINAL_STEP: nine constants give 8.
     */
    public int getLastStepIndex() {
        return SetupStep.values().length - 1;
    }

    /**
     * Declaration order is the step order that the constructor's stack follows.
     */
    enum SetupStep {
        CREATE_GREENHOUSE,
        DEFINE_BASELINE,
        DRAW_GREENHOUSE,
        ADD_REMOVE_GABLE,
        MODIFY_GREENHOUSE,
        DEFINE_CORRIDOR,
        DEFINE_BAY_NAME,
        DEFINE_LINE_NAME,
        FINAL_STEP;
    }
}
