/*
 * Builds the bay-naming panel and keeps it in two-way sync with a BayDefiningStep. The constructor
 * reads the step's topMode, switch, value and interval fields to set its widgets, so the step must
 * load its state first. After that, the side toggle calls setTopMode and refills the widgets from
 * the chosen side, and the direction toggle calls setTopSwitch. Any edit to the name or interval
 * goes through submit() into setValue.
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

public class BayNameForm implements ValueFieldWatcher.ValueListener, TextWatcher {
    protected View view;
    protected BayDefiningStep step;
    protected ChoiceToggle topSide;
    protected ChoiceToggle rightSide;
    protected ValueFieldWatcher nameInput;
    protected NumericStepper intervalInput;

    public BayNameForm(Context context, final BayDefiningStep step) {
        this.step = step;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(Layouts.define_bay_name_form_layout, null);

        topSide = new ChoiceToggle(context,
                (TextView) view.findViewById(ResourceIds.top_side_view),
                (TextView) view.findViewById(ResourceIds.bottom_side_view),
                null, step.topMode);
        // The stored flag of the active side decides the direction toggle. The toggle receives
        // !state, and its listener below negates selected again, so the flag round-trips
        // unchanged.
        boolean state = step.topMode ? step.topSwitchOn : step.bottomSwitchOn;
        rightSide = new ChoiceToggle(context,
                (TextView) view.findViewById(ResourceIds.tv_right),
                (TextView) view.findViewById(ResourceIds.tv_left),
                (Switch) view.findViewById(ResourceIds.sw), !state);
        nameInput = new ValueFieldWatcher((TextInputLayout) view.findViewById(ResourceIds.bay_name_input));
        intervalInput = new NumericStepper((TextInputLayout) view.findViewById(ResourceIds.bay_interval_input));

        // Listeners are attached only after the initial values are filled in, so setting up the
        // widgets cannot call submit() through this form.
        nameInput.setValue(step.topMode ? step.topValue : step.bottomValue);
        intervalInput.setValue(step.topMode ? step.topInterval : step.bottomInterval);
        nameInput.setListener(this);
        intervalInput.setTextWatcher(this);

        topSide.setChangeListener(new Runnable() {
            @Override
            public void run() {
                // setTopMode runs before the widgets are refilled, so topMode already names the
                // new side when submit() next runs.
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
                // Negated back to match the !state given to this toggle when it was built.
                step.setTopSwitch(!rightSide.selected);
            }
        });
    }

    /**
     * The name listener and the interval text watcher both lead to submit(), so an edit to either
     * field sends both values together.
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
     * Forwards the values only when the name parses to a non-null value and the interval is
     * positive. For example, an interval of 0 or an unparseable name leaves the step's stored
     * values as they were.
     */
    protected void submit() {
        NumberedFormat value = nameInput.parseValue();
        int interval = intervalInput.getValue();
        if (value != null && interval > 0)
            step.setValue(value, interval);
    }
}
