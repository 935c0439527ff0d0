/*
 * Builds the add/remove-bays form and passes its state to the owning step. Two ChoiceToggle panels
 * and a NumericStepper wrap views from the inflated layout. Tapping the submit image reports the
 * stepper value and both panels' selected flags through owner.setBayState, and nothing is sent
 * before that tap.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;

public class BaysFormController implements View.OnClickListener {
	protected View view;
	protected AddRemoveBaysStep owner;

	protected ChoiceToggle addRemovePanel;
	protected ChoiceToggle directionPanel;
	protected NumericStepper bayCounter;
	protected ImageView submitButton;

	public BaysFormController(Context context, AddRemoveBaysStep owner) {
		this.owner = owner;

		// Inflated without a parent, so the root's layout params take effect only once the caller
		// adds getView() to a container.
		view = LayoutInflater.from(context).inflate(Layouts.add_remove_bays_form_layout, null);
		addRemovePanel = new ChoiceToggle(context,
				(TextView)view.findViewById(ResourceIds.add_bays_view),
				(TextView)view.findViewById(ResourceIds.remove_bays_view),
				null, true);

		directionPanel = new ChoiceToggle(context,
				(TextView)view.findViewById(ResourceIds.tv_right),
				(TextView)view.findViewById(ResourceIds.tv_left),
				(Switch)view.findViewById(ResourceIds.sw), false);

		bayCounter = new NumericStepper(
				(TextInputLayout)view.findViewById(ResourceIds.num_of_bays_view),
				(ImageView)view.findViewById(ResourceIds.increase_bays),
				(ImageView)view.findViewById(ResourceIds.decrease_bays));

		submitButton = (ImageView)view.findViewById(ResourceIds.submit_bays);

		submitButton.setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View view) {
		// Only the submit image has this listener, so the clicked view is not checked.
		owner.setBayState(bayCounter.getValue(), addRemovePanel.selected, directionPanel.selected);
	}
}
