/*
 * Builds the line-naming panel from the bay form layout, with the name hint set to the line-name
 * string, and keeps it in sync with a LineDefiningStep. The constructor reads the step's topMode
 * and the active side's switch, value and interval, so the step must load its state first.
 * Toggling the side calls setTopMode and refills the widgets from that side, and flipping
 * direction calls setTopSwitch. Name or interval edits go through submit() into setValue.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;

public class LineNameForm implements TextWatcher, ValueFieldWatcher.ValueListener {
    protected View view;
    protected LineDefiningStep step;
    protected ChoiceToggle topSide;
    protected ChoiceToggle rightSide;
    protected ValueFieldWatcher nameInput;
    protected NumericStepper intervalInput;

    public LineNameForm(Context context, final LineDefiningStep step) {
        this.step = step;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(Layouts.define_bay_name_form_layout, null);

        topSide = new ChoiceToggle(context,
                (TextView) view.findViewById(ResourceIds.top_side_view),
                (TextView) view.findViewById(ResourceIds.bottom_side_view),
                null, step.topMode);
        // The direction toggle receives the inverse of the stored flag, and its listener negates
        // it again before calling setTopSwitch.
        boolean state = step.topMode ? step.topSwitchOn : step.bottomSwitchOn;
        rightSide = new ChoiceToggle(context,
                (TextView) view.findViewById(ResourceIds.tv_right),
                (TextView) view.findViewById(ResourceIds.tv_left),
                (Switch) view.findViewById(ResourceIds.sw), !state);
        nameInput = new ValueFieldWatcher((TextInputLayout) view.findViewById(ResourceIds.bay_name_input));
        intervalInput = new NumericStepper((TextInputLayout) view.findViewById(ResourceIds.bay_interval_input));

        nameInput.setHint(context.getResources().getString(StringIds.line_name));
        // The form starts from the active side's values, like the direction switch.
        nameInput.setValue(step.topMode ? step.topValue : step.bottomValue);
        intervalInput.setValue(step.topMode ? step.topInterval : step.bottomInterval);
        // The listeners are attached after the widgets are filled, so setting them up cannot call
        // submit() through this form.
        nameInput.setListener(this);
        intervalInput.setTextWatcher(this);

        topSide.setChangeListener(new Runnable() {
            @Override
            public void run() {
                // The side is switched before the widgets are refilled, so topMode already names
                // the new side when submit() next runs.
                step.setTopMode(topSide.selected);
                if (step.topMode) {
                    rightSide.updateState(!step.topSwitchOn);
                    nameInput.setValue(step.topValue);
                    intervalInput.setValue(step.topInterval);
                } else {
                    rightSide.updateState(!step.bottomSwitchOn);
                    nameInput.setValue(step.bottomValue);
                    intervalInput.setValue(step.bottomInterval);
                }
            }
        });

        rightSide.setChangeListener(new Runnable() {
            @Override
            public void run() {
                // Undoes the inversion used when the toggle was built, so the flag reaches the
                // step unchanged.
                step.setTopSwitch(!rightSide.selected);
            }
        });
    }

    /**
     * The name listener and the interval watcher both end in submit(), which always sends both
     * fields together.
     */
    @Override
    public void onValueChanged(NumberedFormat value, ValueFieldWatcher watcher) {
        submit();
    }

    @Override
    public void afterTextChanged(Editable s) {
        submit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public View getView() {
        return view;
    }

    /**
     * Skips the update when the name fails to parse or the interval is 0 or less, so the step
     * keeps its last valid pair.
     */
    protected void submit() {
        NumberedFormat value = nameInput.parseValue();
        int interval = intervalInput.getValue();
        if (value != null && interval > 0)
            step.setValue(value, interval);
    }
}
