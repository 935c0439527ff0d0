/*
 * Keeps a two-way choice in sync across two labels, highlighting the active label and, when a
 * Switch is given, mirroring the choice on it. With a Switch, changes arrive through
 * onCheckedChanged; without one, taps on the labels arrive through onClick. Both paths call
 * updateState, which stores the flag, recolours the labels and resyncs the Switch, and then
 * notifyChanged runs the optional Runnable.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.welretix.tms.droid.tasker.ColorRes;

public class ChoiceToggle implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    protected Runnable changeListener;
    protected Context context;

    protected TextView firstLabel;
    protected TextView secondLabel;

    protected boolean selected;
    protected Switch toggle;

    public ChoiceToggle(
      Context context, TextView firstLabel, TextView secondLabel, Switch toggle, boolean selected)
    {
        this.context = context;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.toggle = toggle;

        // The Switch is checked before this is registered as its listener, so construction never
        // reports a change.
        if (toggle != null) {
            toggle.setChecked(selected);
            toggle.setOnCheckedChangeListener(this);
        }
        else {
            firstLabel.setOnClickListener(this);
            secondLabel.setOnClickListener(this);
        }
        updateState(selected);
    }

    public int colorFor(boolean selected)
    {
        if (selected) {
            return ColorRes.app_blue;
        }
        return ColorRes.app_brown_gray;
    }

    protected void notifyChanged()
    {
        if (changeListener != null){
            changeListener.run();
        }
    }

    public void setChangeListener(Runnable changeListener)
    {
        this.changeListener = changeListener;
    }

    protected void updateState(boolean selected)
    {
        this.selected = selected;

        firstLabel.setTextColor(context.getResources().getColor(colorFor(selected)));
        // The labels always get opposite colours: with selected true the first label is blue and
        // the second brown-gray.
        secondLabel.setTextColor(context.getResources().getColor(colorFor(!selected)));

        if (toggle != null) {
            // Detaching the listener while setting the state keeps setChecked from re-entering
            // onCheckedChanged and notifying again.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(selected);
            toggle.setOnCheckedChangeListener(this);
        }
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        updateState(isChecked);
        notifyChanged();
    }

    @Override public void onClick(View v)
    {
        boolean newSelected;
        // Only a tap on the inactive side changes state; tapping the label that is already active
        // returns without notifying.
        if (v == firstLabel && !selected) {
            newSelected = true;
        }
        else if (v == secondLabel && selected) {
            newSelected = false;
        }
        else {
            return;
        }
        updateState(newSelected);
        notifyChanged();
    }
}
