/*
 * Builds an OK/Cancel screen whose body is one editor made from the screen's text box element.
 * buildScreen copies that element's registry, input, required flag, value and data path onto a new
 * six-row text area description and loads it into a TextLengthField. It then stretches the field's
 * EditText to fill the container, binds the field and adds the buttons.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.flow2.TextLengthField;
import app.form.element.TextAreaElement;
import app.form.element.TextBoxElement;
import app.form.element.TitledElement;
import app.messages.PathElement;

import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.FlowActivity;

/**
 * Renders a screen with a multi-line text box field.
 */
public class EditTextPanel extends OkCancelScreen {
	protected TextLengthField editorPanel;

	public EditTextPanel(FlowActivity context, TitledElement xml,
			ScreenContainerBuilder screenContainerBuilder, int index) {
		super(context, xml, screenContainerBuilder, index);
	}

	@Override
	public void buildScreen(ExpressionContext context, FlowStackTimer timing) {
		TextAreaElement areaXml;

		super.buildScreen(context, timing);

		resetContainer();

		// The screen element is cast without a check, so any element that is not a TextBoxElement
		// fails here with ClassCastException.
		TextBoxElement boxXml = (TextBoxElement) screen;
		PathElement path = boxXml.getDataPath();

		editorPanel = new TextLengthField(this, dataBinder);

		areaXml = new TextAreaElement();
		areaXml.setRows(6);
		areaXml.setRegistry(boxXml.getRegistry());

		// Input, value and data path are copied only when present, so the new text area keeps its
		// own defaults for any that are missing.
		if (boxXml.getIn() != null) {
			areaXml.setInput(boxXml.getIn());
		}

		areaXml.setRequired(boxXml.isRequired());

		if (boxXml.getVal() != null) {
			areaXml.setValue(boxXml.getVal());
		}

		if (path != null) {
			areaXml.setDataPath(path);
		}

		editorPanel.load(areaXml, timing);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT with weight 1 lets the editor take the space left in a LinearLayout parent
		// instead of sizing to its text.
		params.weight = 1.0f;

		EditText editText = (EditText) editorPanel.getHandle();

		editText.setLayoutParams(params);
		// Text starts at the top edge, on the left when isRtl is false and on the right when it is
		// true.
		editText.setGravity(Gravity.TOP |
				(!TaskerApp.getInstance().isRtl ?
						Gravity.LEFT : Gravity.RIGHT));

		bindComponent(editorPanel);
		buildButtons(timing);
	}
}
