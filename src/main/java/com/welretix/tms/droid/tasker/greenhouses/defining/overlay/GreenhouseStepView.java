/*
 * Inflates the step panel layout and wires its buttons to a single click handler. showStep fills
 * in the step number, progress, title and description and replaces the help dialog, and
 * setFormView swaps the form shown under them. onClick toggles the content area for the minimize
 * button, forwards next and previous to the StepListener, and shows the current help dialog. The
 * next button responds to clicks only after setNextEnabled(true), so the caller decides when
 * moving forward is allowed.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;

public class GreenhouseStepView implements View.OnClickListener {

  public interface StepListener {

    void onPreviousStep();

    void onNextStep();
  }

  protected StepListener navigationListener;

  protected View rootView;

  protected ImageView minimizeButton;

  protected ImageView prevButton;

  protected FloatingActionButton nextButton;

  protected TextView stepNumberText;

  protected TextView progressText;

  protected ImageView helpButton;

  protected TextView titleText;

  protected TextView descriptionText;

  protected RelativeLayout contentContainer;

  protected RelativeLayout formContainer;

  protected InstructionDialog helpHandler;

  public GreenhouseStepView(Context context, StepListener stepListener) {

    this.navigationListener = stepListener;
    // Inflated without a parent, so the root's own layout parameters come from whatever container
    // the caller adds it to.
    this.rootView = LayoutInflater.from(context)
      .inflate(Layouts.greenhouse_definition_layout, null);

    this.minimizeButton = (ImageView)this.rootView.findViewById(ResourceIds.action_minimize);
    this.prevButton = (ImageView)this.rootView.findViewById(ResourceIds.action_prev_step);
    this.helpButton = (ImageView)this.rootView.findViewById(ResourceIds.action_help);
    this.nextButton = (FloatingActionButton)this.rootView.findViewById(ResourceIds.action_next_step);
    this.stepNumberText = (TextView)this.rootView.findViewById(ResourceIds.text_step_number);
    this.progressText = (TextView)this.rootView.findViewById(ResourceIds.text_step_progress);
    this.titleText = (TextView)this.rootView.findViewById(ResourceIds.text_title);

    this.descriptionText = (TextView)this.rootView.findViewById(ResourceIds.text_description);
    this.contentContainer = (RelativeLayout)this.rootView.findViewById(ResourceIds.step_content);
    this.formContainer = (RelativeLayout)this.rootView.findViewById(ResourceIds.step_content_form);

    // The next button is left out on purpose; setNextEnabled attaches or removes its listener.
    this.minimizeButton.setOnClickListener(this);
    this.prevButton.setOnClickListener(this);
    this.helpButton.setOnClickListener(this);
  }

  public View getRootView() {
    return this.rootView;
  }

  public void setNextEnabled(boolean enabled) {

    // When disabled, the icon changes and the listener is removed, so taps on the next button do
    // nothing.
    this.nextButton.setImageResource(!enabled ? DrawableResources.ic_next_step_disabled : DrawableResources.ic_next_step);
    this.nextButton.setOnClickListener(!enabled ? null : this);
  }

  public void setHelpHandler(InstructionDialog handler) {
    this.helpHandler = handler;
  }

  /**
   * A null formView just empties the form container. The form (inflated without a parent) takes the
   * panel's width, so its inputs' labels read.
   */
  public void setFormView(View formView) {

    // The previous form is always removed before the new one is added.
    this.formContainer.removeAllViews();
    if (null != formView) {
      this.formContainer.addView(formView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT));
    }
    this.rootView.invalidate();
  }

  public void showStep(int num, int total, String title, String detail, InstructionDialog instructionDialog) {

    this.stepNumberText.setText(this.rootView.getResources().getString(StringIds.step_number, num));
    // Progress reads as num/total, for example 2/5 for the second of five steps.
    this.progressText.setText(String.format("%d/%d", num, total));
    this.titleText.setText(title);
    this.descriptionText.setText(detail);
    // This replaces any handler set by setHelpHandler; the help button calls show() on whatever is
    // held here, so it must be non-null before help is tapped.
    this.helpHandler = instructionDialog;
  }

  @Override
  public void onClick(View view) {
    // Views are matched by reference to the fields set in the constructor.
    if (this.minimizeButton  == view) {
      // Hiding the content shows the upward arrow icon, and showing it again restores the handle
      // icon.
      if (View.GONE != this.contentContainer.getVisibility()) {
        this.contentContainer.setVisibility(View.GONE);
        this.minimizeButton.setImageResource(DrawableResources.ic_arrow_toward_up);
      }
      else {
        this.contentContainer.setVisibility(View.VISIBLE);
        this.minimizeButton.setImageResource(DrawableResources.ic_handle);
      }
      this.rootView.invalidate();
    }
    else if (this.nextButton == view) {
      // Only reachable while the next button is enabled, since otherwise it has no listener.
      this.navigationListener.onNextStep();
    }
    else if (this.prevButton == view) {
      this.navigationListener.onPreviousStep();
    }
    else if (this.helpButton == view) {
      this.helpHandler.show();
    }
  }
}
