/*
 * Builds the corridor panel: a line/T toggle, one count field, a submit icon and a placement
 * button. It turns clicks into calls on the owning CorridorDefiningStep. On submit, the count is
 * checked against the slot range in line mode or the line limit in T mode. Accepted counts go to
 * applyLineCorridor or applyTCorridor, and rejected ones mark the field and show a short toast.
 * The placement button opens TCorridorDialog, which edits the owner's DashStyle and asks the owner
 * to recheck Next. run() handles the toggle, switching the field's text and hint, the placement
 * button's visibility and the help dialog.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;

/**
 * One instance listens for clicks on both buttons, and is also the Runnable the side toggle calls
 * when it changes.
 */
public class CorridorForm implements View.OnClickListener, Runnable {
    protected View view;
    protected Context context;
    protected CorridorDefiningStep owner;
    protected ChoiceToggle sideLabels;
    protected String postLabel;
    protected String tCorridorLabel;
    protected NumericStepper countInput;
    protected Button placementButton;
    protected ImageView submitButton;

    /**
     * Modal editor for how a T corridor splits the bays. The before and after counts must add up
     * to expectedTotal before Apply is enabled. On Apply it writes the choices into the DashStyle
     * object it was given rather than returning them.
     */
    class TCorridorDialog implements View.OnClickListener, TextWatcher {
        private androidx.appcompat.app.AlertDialog dialog;
        protected Context context;
        /**
         * The sum the two inputs must reach. The caller passes the bay count.
         */
        protected int expectedTotal;
        protected TextView title;
        protected TextViewTypeFaced cancelButton, applyButton;
        protected NumericStepper beforeInput, afterInput;
        protected TextView errorView;
        protected RadioGroup radioGroup;

        protected BayDashOverlay.DashStyle initialValues;

        public TCorridorDialog(Context context, int totalOffset, int corridorId, BayDashOverlay.DashStyle values) {
            expectedTotal = totalOffset;
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(Layouts.define_t_corridor_config_layout, null);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setView(view);
            dialog = builder.create();
            title = view.findViewById(ResourceIds.tf_t_corridor_title);
            cancelButton = view.findViewById(ResourceIds.tf_cancel);
            applyButton = view.findViewById(ResourceIds.tf_apply);
            cancelButton.setAllCaps(true);
            applyButton.setAllCaps(true);
            TextInputLayout beforeLayout = view.findViewById(ResourceIds.til_before);
            TextInputLayout afterLayout = view.findViewById(ResourceIds.til_after);
            beforeInput = new NumericStepper(beforeLayout);
            afterInput = new NumericStepper(afterLayout);
            errorView = view.findViewById(ResourceIds.tf_error);
            radioGroup = view.findViewById(ResourceIds.rg_container);

            cancelButton.setOnClickListener(this);
            cancelButton.setTextColor(context.getResources().getColor(ColorRes.app_blue));

            initialValues = values;
            title.setText(context.getResources().getString(StringIds.corridor_placement, "" + corridorId));
            // The watchers are detached while the initial values are filled in, so the
            // cross-filling in afterTextChanged does not run on them.
            beforeInput.setTextWatcher(null);
            afterInput.setTextWatcher(null);
            beforeInput.setValue(initialValues.offset);
            // If the stored split already adds up to the total, the stored gap is kept. Otherwise
            // "after" gets the remainder: with total 10, offset 4 and gap 3, it shows 6.
            if (initialValues.offset + initialValues.gap == totalOffset) {
                afterInput.setValue(initialValues.gap);
            } else afterInput.setValue(totalOffset - initialValues.offset);
            beforeInput.setTextWatcher(this);
            afterInput.setTextWatcher(this);
            updateErrorVisibility();
            // An enabled style checks the first radio button; otherwise the second is checked.
            radioGroup.check(initialValues.enabled ? ResourceIds.rb_button1 : ResourceIds.rd_button2);
            dialog.show();
        }

        private void updateErrorVisibility() {
            // Apply has a click listener only while the sum is valid, so tapping it when invalid
            // does nothing. Its colour and the error text follow the same check.
            if (isValid()) {
                applyButton.setOnClickListener(this);
                applyButton.setTextColor(context.getResources().getColor(ColorRes.app_blue));
                errorView.setVisibility(View.INVISIBLE);
            } else {
                applyButton.setOnClickListener(null);
                applyButton.setTextColor(context.getResources().getColor(ColorRes.app_brown_gray));
                errorView.setVisibility(View.VISIBLE);
            }
        }

        protected boolean isValid() {
            return (beforeInput.getValue() + afterInput.getValue()) == expectedTotal;
        }

        @Override
        public void afterTextChanged(Editable s) {
            NumericStepper otherInput;
            int offset;
            // Finds which field changed by comparing the Editable with the before field's text.
            // Any other source is treated as the after field.
            if (s == beforeInput.layout.getEditText().getText()) {
                offset = beforeInput.getValue();
                otherInput = afterInput;
            } else {
                offset = afterInput.getValue();
                otherInput = beforeInput;
            }
            // Fills the other field with the remainder, clamped at 0. With total 10, entering 4
            // sets the other field to 6. Entering 12 sets it to 0, which leaves a sum of 12 and
            // Apply disabled.
            otherInput.setValue(Math.max(0, expectedTotal - offset));
            updateErrorVisibility();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onClick(View view) {
            // Apply copies the radio choice and both counts into the DashStyle. Cancel skips that,
            // but both paths recheck Next and close the dialog.
            if (view == applyButton) {
                initialValues.enabled = radioGroup.getCheckedRadioButtonId() == ResourceIds.rb_button1;
                initialValues.offset = beforeInput.getValue();
                initialValues.gap = afterInput.getValue();
            }
            owner.updateSubmit();
            dialog.dismiss();
        }
    }

    public CorridorForm(Context context, final CorridorDefiningStep owner) {
        this.owner = owner;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(Layouts.define_corridors_form_layout, null);
        // true is the initial state, and the selected state is read as line mode in onClick() and
        // run().
        sideLabels = new ChoiceToggle(context,
                (TextView) view.findViewById(ResourceIds.line_corridor_view),
                (TextView) view.findViewById(ResourceIds.t_corridor_view),
                null, true);
        countInput = new NumericStepper((TextInputLayout) view.findViewById(ResourceIds.form_input));
        postLabel = context.getResources().getString(StringIds.post_to_baseline);
        tCorridorLabel = context.getResources().getString(StringIds.bay_for_t_corridor);
        countInput.setTextAndHint("", postLabel);
        sideLabels.setChangeListener(this);
        placementButton = view.findViewById(ResourceIds.t_corridor_placement_button);
        // An index of 0 or more means a T corridor already exists, so placement is enabled below
        // without a new submit.
        int corridorId = owner.getNextCorridorIndex();

        placementButton.setAllCaps(false);
        placementButton.setEnabled(false);
        // Shows the restored line corridor count, so the field starts from the step's current
        // selection.
        countInput.setValue(owner.getCorridorCount());
        submitButton = view.findViewById(ResourceIds.submit_corridor);

        submitButton.setOnClickListener(this);
        placementButton.setOnClickListener(this);
        if (corridorId >= 0) {
            placementButton.setEnabled(true);
            placementButton.setTextColor(context.getResources().getColor(ColorRes.app_blue));
        }
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View view) {
        String errorMessage;
        if (view == submitButton) {
            int count = countInput.getValue();
            // Line mode: a count above slotRange[1] is rejected, 0 is raised to 1 and applied, and
            // any other count is applied. With slotRange[1] of 8, 9 is rejected and 5 is applied.
            if (sideLabels.selected/*line*/) {
                int[] slotRange = owner.getSlotRanges();
                if (count > slotRange[1]) {
                    countInput.showError(">");
                    errorMessage = context.getResources().getString(StringIds.post_for_line_corridor_too_high_message, slotRange[1]);
                } else if (count == 0) {
                    // The field is also updated to show 1, so it matches what was applied.
                    count = 1;
                    countInput.setTextAndHint("" + count, postLabel);
                    countInput.showError(null);
                    owner.applyLineCorridor(count);
                    return;
                } else {
                    countInput.showError(null);
                    owner.applyLineCorridor(count);
                    return;
                }
            } else {/*t*/
                // T mode accepts 1 up to getLineLimit(). A count of 0 or less, or above the limit,
                // is rejected.
                if (count <= 0) {
                    countInput.showError("<");
                    errorMessage = context.getResources().getString(StringIds.bay_for_t_corridor_too_low_message);
                } else if (count > owner.getLineLimit()) {
                    countInput.showError(">");
                    errorMessage = context.getResources().getString(StringIds.bay_for_t_corridor_too_high_message, owner.getLineLimit());
                } else {
                    countInput.showError(null);
                    owner.applyTCorridor(count);
                    // applyTCorridor has just selected a corner, so placement becomes available.
                    placementButton.setEnabled(true);
                    placementButton.setTextColor(context.getResources().getColor(ColorRes.app_blue));
                    return;
                }
            }
            // Only rejected entries get here, because each accepted branch returns first.
            Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        } else {
            // Any click other than submit comes from the placement button. The dialog's split must
            // add up to getBayCount(), and its title shows getNextCorridorIndex()+1.
            new TCorridorDialog(context, owner.getBayCount(), owner.getNextCorridorIndex()+1, owner.getCorridorValues());
        }
    }

    @Override
    public void run() {
        // Line mode shows the stored count, or an empty field when it is 0, hides placement and
        // selects the line help. T mode shows the next corridor index when it is positive and
        // reveals placement.
        if (sideLabels.selected) {
            int corridorCount = owner.getCorridorCount();
            countInput.setTextAndHint(corridorCount > 0 ? corridorCount + "" : "", postLabel);
            placementButton.setVisibility(View.GONE);
            owner.showDialog(true);
        } else {
            int tCorridor = owner.getNextCorridorIndex();
            countInput.setTextAndHint(tCorridor > 0 ? tCorridor + "" : "", tCorridorLabel);
            placementButton.setVisibility(View.VISIBLE);
            owner.showDialog(false);
        }
    }
}
