/*
 * Form screen with a bottom bar of Cancel and OK buttons. resetContainer replaces the binder's
 * container inside rootLayout with a vertical LinearLayout. buildButtons then moves the "ok" and
 * "cancel" commands from panelList onto two SafeButtons, which FormScreen.onClick handles through
 * startFlow. Because resetContainer uses rootLayout, the form layout must be built before either
 * call.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.camera.capture.DisplayUtils;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.form.element.TitledElement;

import com.welretix.droid.views.SafeButton;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowViewStep;
import com.welretix.tms.droid.tasker.flow.IndexedCommand;

public class OkCancelScreen extends FormScreen {

	protected FlowViewStep okAction;
    protected FlowViewStep cancelAction;

    protected Button okButton;
    protected Button cancelButton;
    protected LinearLayout contentContainer;

    public OkCancelScreen(FlowActivity listener, TitledElement element, ScreenContainerBuilder builder, int index) {
        super(listener, element, builder, index);
    }
    /**
     * Null until buildButtons has run.
     */
    @Override
    public View getHeaderView() {
        return cancelButton;
    }
    
    public void buildButtons(FlowStackTimer timer) {
        // The platform OK and Cancel strings are the labels when the screen defines no matching
        // command.
        String okLabel = getListener().getResources().getString(android.R.string.ok);
        String cancelLabel = getListener().getResources().getString(android.R.string.cancel);
       
        // The loop runs backwards, so if two commands share a trigger, the one with the lower
        // index is seen last and its action and label win.
        for (int i = panelList.size() - 1; i >= 0; --i) {
            IndexedCommand cmd = panelList.elementAt(i);
        	if ("ok".equals(cmd.getTrigger())) {
        		okAction = new FlowViewStep(cmd);
        		okLabel = cmd.getLabel();
        	} else if ("cancel".equals(cmd.getTrigger())) {
        		cancelAction = new FlowViewStep(cmd);
        		cancelLabel = cmd.getLabel();
            } else {
                continue;
            }
            panelList.removeElementAt(i);
        }
        LinearLayout buttonBar = new LinearLayout(getListener());
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 20 dp margin keeps the bar clear of the bottom edge.
        rowParams.bottomMargin = DisplayUtils.dpToPixels(getListener(), 20.0f);
        buttonBar.setLayoutParams(rowParams);
        
        okButton = new SafeButton(getListener());
        okButton.setText(okLabel);
        okButton.setOnClickListener(this);
        LinearLayout.LayoutParams okLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal weights give both buttons equal shares of the bar's width.
        okLayout.weight = 0.5f;
        okButton.setLayoutParams(okLayout);
        if (okAction != null) {
        	okAction.setView(okButton);
        	registerPanel(okButton, okAction, false);
        } else {
            okButton.setEnabled(false);
        }        
                
        cancelButton = new SafeButton(getListener());
        cancelButton.setText(cancelLabel);
        cancelButton.setOnClickListener(this);
        LinearLayout.LayoutParams cancelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelLayout.weight = 0.5f;
        cancelButton.setLayoutParams(cancelLayout);
        if (cancelAction != null) {
            cancelAction.setView(cancelButton);
        	registerPanel(cancelButton, cancelAction, false);
        } else {
            cancelButton.setEnabled(false);
        }
        // Cancel is added first, so it sits at the start of the bar and OK at the end.
        buttonBar.addView(cancelButton);
        buttonBar.addView(okButton);
        // contentContainer must already exist, so resetContainer has to run before buildButtons or this
        // throws.
        contentContainer.addView(buttonBar);
	}

	public void resetContainer() {
		// A ScrollView can hold only one direct child, so the old container is removed before the
		// new one is added.
		rootLayout.removeView(dataBinder.container);
	    contentContainer = new LinearLayout(getListener());
	    contentContainer.setOrientation(LinearLayout.VERTICAL);
	    LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    contentContainer.setLayoutParams(containerLayout);
	    // The binder now refers to the new vertical layout as its container.
	    dataBinder.container = contentContainer;
	    rootLayout.addView(contentContainer);		
	}

}
