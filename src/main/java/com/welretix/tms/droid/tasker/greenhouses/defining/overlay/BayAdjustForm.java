/*
 * Form for adjusting bay lengths, with a toggle between a bay range (first and last bay) and a
 * single bay; each mode has its own posts field. Typing a bay number asks the owning
 * ModifyBayLengthStep for that range's state, copies its post count into the visible posts field
 * and sets the second toggle from its flag. Invalid numbers clear the map highlight instead.
 * Switching modes swaps the layouts and re-runs that check on the newly visible field, and the
 * submit button sends the values to the owner's applyBays.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;

public class BayAdjustForm implements View.OnClickListener, TextWatcher, Runnable {

    protected NumericStepper postsInput;
    protected NumericStepper firstBayInput;
    protected NumericStepper secondBayInput;
    protected NumericStepper bayNumberInput;
    protected NumericStepper rangePostsInput;
    protected ImageView submitButton;

    /**
     * Its selection decides which layout is shown and which inputs are read; its change listener
     * is this form's run method.
     */
    protected ChoiceToggle bayRange;
    /**
     * Second toggle, between the t_word and b_word labels. Its state is sent as the last applyBays
     * argument and is set from the range flag.
     */
    protected ChoiceToggle singleRange;
    protected ModifyBayLengthStep owner;
    protected View rootView;

    public BayAdjustForm(Context context, ModifyBayLengthStep handler) {
        this.owner = handler;
        View layout = LayoutInflater.from(context).inflate(Layouts.adjust_bays_length_form_layout, null);
        this.rootView = layout;

        bayRange = new ChoiceToggle(
                context,
                (TextView) layout.findViewById(ResourceIds.bays_range_view),
                (TextView) rootView.findViewById(ResourceIds.individual_range_view),
                null, true
        );

        TextView right = (TextView) rootView.findViewById(ResourceIds.tv_right);
        TextView left = (TextView) rootView.findViewById(ResourceIds.tv_left);

        right.setText(StringIds.b_word);
        left.setText(StringIds.t_word);

        singleRange = new ChoiceToggle(
                context,
                right,
                left,
                (Switch) rootView.findViewById(ResourceIds.sw),
                false
        );
        firstBayInput = new NumericStepper(
                (TextInputLayout) layout.findViewById(ResourceIds.first_bay_number_input)
        );
        firstBayInput.setTextWatcher(this);

        secondBayInput = new NumericStepper(
                (TextInputLayout) layout.findViewById(ResourceIds.second_bay_number_input)
        );
        secondBayInput.setTextWatcher(this);

        rangePostsInput = new NumericStepper(
                (TextInputLayout) layout.findViewById(ResourceIds.range_num_of_posts_input)
        );

        bayNumberInput = new NumericStepper(
                (TextInputLayout) layout.findViewById(ResourceIds.bay_number_input)
        );
        // Only the three bay-number fields are watched, so filling a posts field in highlightPosts
        // does not call back into afterTextChanged.
        bayNumberInput.setTextWatcher(this);

        postsInput = new NumericStepper(
                (TextInputLayout) layout.findViewById(ResourceIds.num_of_posts_input)
        );

        submitButton = (ImageView) layout.findViewById(ResourceIds.submit_adjustment);
        submitButton.setOnClickListener(this);

        // Change layout when the range choice changes.
        bayRange.setChangeListener(this);
    }

    /**
     * Writes into the posts field of whichever mode is selected: rangePostsInput in range mode,
     * postsInput otherwise.
     */
    public void highlightPosts(int posts) {
        NumericStepper input = bayRange.selected ? rangePostsInput : postsInput;
        input.setValue(posts);
    }

    @Override
    public void run() {
        NumericStepper input;
        if(bayRange.selected) {
            rootView.findViewById(ResourceIds.bays_range_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceIds.single_layout).setVisibility(View.GONE);
            input = firstBayInput;
        } else {
            rootView.findViewById(ResourceIds.bays_range_layout).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.single_layout).setVisibility(View.VISIBLE);
            input = bayNumberInput;
        }
        // Re-checks the field now shown, so the map highlight and posts match the new mode at
        // once.
        afterTextChanged(input.layout.getEditText().getText());
    }

    @Override
    public void onClick(View view) {
        int firstBay, lastBay, postCount;
        if(bayRange.selected) {
            firstBay = firstBayInput.getValue();
            lastBay = secondBayInput.getValue();
            postCount = rangePostsInput.getValue();
        } else {
            firstBay = lastBay = bayNumberInput.getValue();
            postCount = postsInput.getValue();
        }
        // Rejects zero or negative values and reversed ranges, such as first 4 and last 2; in
        // single mode, first and last are the same bay.
        if(firstBay > 0 && lastBay > 0 && firstBay <= lastBay && postCount > 0) {
            owner.applyBays(firstBay, lastBay, postCount, singleRange.selected);
        }
    }

    @Override public void onTextChanged(CharSequence text, int start, int before, int count) {}
    @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        int bayNumber;
        GreenhouseLayer.RangeState bayState;
        // The Editable tells which field changed; text from any other source returns without
        // touching the map.
        if(firstBayInput.isCurrentText(s) || secondBayInput.isCurrentText(s)) {
            int firstBayNumber = firstBayInput.getValue();
            bayNumber = secondBayInput.getValue();
            // Both bays must be set, in order and within the owner's bay count. With 6 bays, 2 to
            // 4 is looked up, while 3 to 7 falls through to resetToFullRange.
            if(firstBayNumber > 0 && bayNumber > 0 && firstBayNumber <= bayNumber && bayNumber <= owner.getBayCount()) {
                bayState = owner.getBayRange(firstBayNumber, bayNumber);
                this.highlightPosts(bayState.number);
                // A null flag counts as false.
                singleRange.updateState(bayState.flag != null && bayState.flag == true);
                return;
            }
        } else if(bayNumberInput.isCurrentText(s)) {
            bayNumber = bayNumberInput.getValue();
            if (bayNumber > 0 && bayNumber <= owner.getBayCount()) {
                bayState = owner.getBayRange(bayNumber, bayNumber);
                this.highlightPosts(bayState.number);
                singleRange.updateState(bayState.flag != null && bayState.flag == true);
                return;
            }
        } else {
            return;
        }
        // Reached when either branch's numbers fail the check, such as a zero value or a bay past
        // the count.
        owner.resetToFullRange();
    }

    public View getView() {
        return this.rootView;
    }
}
