/*
 * Builds a grid of child controls from a panel schema element and acts as their container control.
 * buildChildren creates the StretchGridLayout and turns each child element into a control by type:
 * labels, choice groups, buttons, inputs, nested panels, repeaters and history plots. Listeners
 * are wired to the owning FormScreen, and each control is passed to addChild, which sets its grid
 * column span and adds its views. The container exists only after buildChildren, so getHandle,
 * getContainer, getFocusedView and getCount depend on that call. hasChoices collects whether any
 * text, number or text area input exists here or in nested panels.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.convert.Element;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.FlowStackTimer;
import app.flow2.BaseControl;
import app.flow2.CheckBoxWidget;
import app.flow2.ChoiceControl;
import app.flow2.ContainerGroup;
import app.flow2.DataBoundGroup;
import app.flow2.DateControl;
import app.flow2.FieldBinding;
import app.flow2.FlowLabel;
import app.flow2.BindableField;
import app.flow2.ListFieldListener;
import app.flow2.NumericRangeField;
import app.flow2.Screen;
import app.flow2.TextInputWidget;
import app.flow2.TextLengthField;
import app.form.element.BasicInput;
import app.form.element.ButtonElement;
import app.form.element.CallElement;
import app.form.element.Checkbox;
import app.form.element.ChoiceInput;
import app.form.element.DateInputElement;
import app.form.element.HistoryPlotElement;
import app.form.element.InputElement;
import app.form.element.LabelElement;
import app.form.element.ListElement;
import app.form.element.NumberInput;
import app.form.element.Panel;
import app.form.element.PropertyPanel;
import app.form.element.TextAreaElement;
import app.format.StringUtils;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.FlowViewStep;

public class PanelView extends ContainerGroup
{
    /**
     * Set only by text, number and text area inputs, or passed up from a nested PanelView; lists,
     * dates and checkboxes leave it unchanged.
     */
    protected boolean hasChoices;
    /**
     * The grid is created in buildChildren and is null until then.
     */
    protected ViewGroup container;
    protected Context context;

    public PanelView(Context context2, Screen screen2, ListFieldListener changeListener)
    {
        super(screen2, changeListener);
        context = context2;
    }

    @Override
    public Object getHandle()
    {
        return container;
    }

    /**
     * Records the child and then adds its views to the grid. A single view gets a
     * StretchGridLayout span equal to the child's column count: existing grid params are updated,
     * a view with no params gets new ones, and other param types are left alone.
     */
    protected void addChild(BaseControl child)
    {
        children.add(child);
        View view = (View)child.getHandle();

        if (view != null)
        {
            if (view.getLayoutParams() != null)
            {
                if ((view.getLayoutParams() instanceof StretchGridLayout.LayoutParams))
                {
                    StretchGridLayout.LayoutParams spec = (StretchGridLayout.LayoutParams)view.getLayoutParams();
                    spec.columnSpan = child.getColumnCount();
                }
            }

            else
            {
                StretchGridLayout.LayoutParams spec = new StretchGridLayout.LayoutParams(child.getColumnCount());
                view.setLayoutParams(spec);
            }

            // A choice control's span is multiplied by its group id, so 2 columns with group id 3
            // spans 6.
            if ((child instanceof ChoiceControl) && (view.getLayoutParams() instanceof StretchGridLayout.LayoutParams))
            {
                ChoiceControl radioGroup = (ChoiceControl)child;
                StretchGridLayout.LayoutParams spec = (StretchGridLayout.LayoutParams)view.getLayoutParams();
                spec.columnSpan *= radioGroup.getGroupId();
            }
            container.addView(view);

            // Field bindings are registered with the FormScreen together with their view.
            if (child instanceof FieldBinding)
            {
                FormScreen flowScreen = (FormScreen)screen;
                flowScreen.mapViewToComponent(view, child);
            }
        }

        else
        {
            // Controls without a single view contribute each of their views separately
            for (int index = 0; index < child.getSpan(); index++)
            {
                // Each index below getSpan is read as a View. Every such view is added, and for
                // field bindings each one is mapped to the same component.
                View childView = (View)child.getValue(index);
                container.addView(childView);

                if (child instanceof FieldBinding)
                {
                    FormScreen flowScreen = (FormScreen)screen;
                    flowScreen.mapViewToComponent((View)child.getValue(index), child);
                }
            }
        }
    }

    public void addPanel(Panel panel, View.OnClickListener listener, ExpressionContext context, FlowStackTimer timer)
    {
        // The panel's column indexes serve as the grid's column widths.
        buildChildren(panel, panel.getColumnIndexes(), listener, context, timer);
    }

    public void buildChildren(SchemaElement panel, int[] columnWidths, View.OnClickListener listener, ExpressionContext context, FlowStackTimer timer)
    {
        // Pushed here and popped after the loop, so the push brackets the whole build.
        timer.push(56);
        super.load(panel, timer);

        // The grid direction follows the app's RTL flag.
        boolean leftToRight = !TaskerApp.getInstance().isRtl;

        // Null or empty widths fall back to the single-entry array {240}, and the same value is
        // also given to the grid constructor.
        if ((columnWidths == null) || (columnWidths.length == 0))
        {
            columnWidths = new int[] { 240 };
        }
        container = new StretchGridLayout(this.context, columnWidths, 240, leftToRight);

        // The grid's own params span this panel's column count, so it fits into a parent grid.
        StretchGridLayout.LayoutParams spec = new StretchGridLayout.LayoutParams(getColumnCount());
        container.setLayoutParams(spec);

        FormScreen flowScreen = (FormScreen)screen;
        int childCount = panel.getChildCount();

        // Call elements are skipped, and each other element is matched against the types below in
        // order; an unmatched type produces no control.
        for (int childIndex = 0; childIndex < childCount; childIndex++)
        {
            Element element = panel.getChildAtIndex(childIndex);

            if (!(element instanceof CallElement))
            {
                BaseControl control = null;

                if ((element instanceof LabelElement))
                {
                    control = new FlowLabel(screen, this);
                    control.setRepeater(getRepeater());
                    ((FlowLabel)control).load((LabelElement)element, timer);
                }

                else if ((element instanceof ChoiceInput))
                {
                    control = new ChoiceControl(screen, this);
                    control.setRepeater(getRepeater());
                    ((ChoiceControl)control).load((ChoiceInput)element, timer);
                    RadioGroup view = (RadioGroup)((ChoiceControl)control).getHandle();
                    view.setOnCheckedChangeListener(flowScreen);
                }

                else if ((element instanceof ButtonElement))
                {
                	// Buttons become FlowItemView items. If the item has a CallElement model, a
                	// label of "na" or "cb" is replaced by the button element's label when that
                	// has text. The screen then creates a step for the item, registers it with the
                	// item's view, gives it the repeater as its condition and handles the item's
                	// clicks. Without a model, the caller's listener, if one is given, handles
                	// clicks on the content view.
                	FlowItemView itemView = new FlowItemView(this.context, screen, this);

                	control = itemView;
                    control.setRepeater(getRepeater());
                    itemView.load((ButtonElement)element, timer);

                    CallElement button = itemView.getModel();

                    if (button != null)
                    {
                        if (("na".equals(button.getLabel())) || ("cb".equals(button.getLabel())))
                        {
                            String title = ((ButtonElement)element).getLabel();

                            if (StringUtils.hasText(title))
                            {
                                button.setLabelAttribute(title);
                            }
                        }
                        FlowViewStep step = flowScreen.createPanel(button, itemView.getContentView(), timer);
                        flowScreen.registerPanel((View)itemView.getHandle(), step, ((ButtonElement)element).isPrimaryImage());

                        step.setCondition(getRepeater());
                        ((View)itemView.getHandle()).setOnClickListener(flowScreen);
                    }

                    else if (listener != null)
                    {
                        View contentView = itemView.getContentView();
                        contentView.setOnClickListener(listener);
                    }
                }

                else if ((element instanceof InputElement))
                {
                    // Inputs are refused inside a bound repeater. Each input type maps to its own
                    // control class, and an InputElement of any other type yields no control.
                    if (getRepeater() != null && getRepeater().isBound())
                    {
                        throw new IllegalStateException("Input controls in nested panel repeaters are not allowed.");
                    }

                    if ((element instanceof BasicInput))
                    {
                        control = new TextInputWidget(screen, this);
                        hasChoices = true;
                    }

                    else if ((element instanceof NumberInput))
                    {
                        control = new NumericRangeField(screen, this);
                        hasChoices = true;
                    }

                    else if ((element instanceof ListElement))
                    {
                        control = new DataBoundGroup(screen, this);
                    }

                    else if ((element instanceof TextAreaElement))
                    {
                        control = new TextLengthField(screen, this);
                        hasChoices = true;
                    }

                    else if ((element instanceof DateInputElement))
                    {
                        control = new DateControl(screen, this);
                    }

                    else if ((element instanceof Checkbox))
                    {
                        control = new CheckBoxWidget(screen, this);
                    }

                    if (control != null)
                    {
                        control.setRepeater(getRepeater());
                        ((BindableField)control).load((InputElement)element, timer);
                        addChild(control);

                        // Listeners are attached to the FormScreen by handle type. A date control
                        // whose handle is an EditText matches none of these branches, so it gets
                        // no listener here.
                        if ((control.getHandle() instanceof EditText) && !(control instanceof DateControl))
                        {
                            EditText view = (EditText)control.getHandle();
                            view.addTextChangedListener(flowScreen);
                            view.setOnFocusChangeListener(flowScreen);
                        }

                        else if (control.getHandle() instanceof ListView)
                        {
                            ListView listView = (ListView)control.getHandle();
                            listView.setOnItemClickListener(flowScreen);
                        }
                        
                        else if (control.getHandle() instanceof Spinner)
                        {
                            Spinner inputSpinner = (Spinner)control.getHandle();
                            inputSpinner.setOnItemSelectedListener(flowScreen);
                        }

                        else if (control.getHandle() instanceof CheckBox)
                        {
                            CheckBox view = (CheckBox)control.getHandle();
                            view.setOnCheckedChangeListener(flowScreen);
                        }
                    }
                    // Inputs are already added inside this branch, so continue skips the shared
                    // addChild at the bottom and keeps them from being added twice.
                    continue;
                }

                else if ((element instanceof Panel))
                {
                    Panel childPanel = (Panel)element;
                    // The nested panel gets this panel as its change listener, builds its own
                    // grid, and passes its hasChoices flag up.
                    PanelView childView = new PanelView(this.context, screen, this);

                    control = childView;
                    control.setRepeater(getRepeater());
                    childView.addPanel(childPanel, listener, context, timer);
                    addChild(childView);
                    hasChoices |= childView.hasChoices();
                    // The nested panel is already added, so the shared addChild is skipped here as
                    // well.
                    continue;
                }

                else if ((element instanceof PropertyPanel))
                {
                    PropertyPanel repeater = (PropertyPanel)element;
                    PanelRepeater childView = new PanelRepeater(this.context, screen, this);
                    control = childView;

                    // A repeater inside a bound repeater throws. Otherwise the outer repeater, if
                    // any, is handed to the new one before buildUi runs.
                    if (getRepeater() != null)
                    {
                        if (getRepeater().isBound())
                        {
                            throw new IllegalStateException("Nesting panel repeaters more than two levels is not allowed.");
                        }

                        childView.setRepeater(getRepeater());
                    }
                    childView.buildUi(repeater, timer);
                }

                else if ((element instanceof HistoryPlotElement))
                {
                    HistoryPlotElement plotElement = (HistoryPlotElement)element;
                    // History plot elements are shown by a GreenhouseLocationComponent, which
                    // alone among the controls receives the expression context.
                    GreenhouseLocationComponent plotView = new GreenhouseLocationComponent(this.context, screen, this);
                    control = plotView;
                    control.setRepeater(getRepeater());
                    plotView.initialize(plotElement, context, timer);
                }

                if (control != null)
                {
                    addChild(control);
                }
            }
        }
        timer.pop();
    }

    public boolean shouldRebuild(boolean forceRebuild)
    {
        return false;
    }

    public ViewGroup getContainer()
    {
        return container;
    }

    /**
     * Searches only within the grid, so buildChildren must have run first.
     */
    public View getFocusedView()
    {
        return container.findFocus();
    }

    public boolean hasChoices()
    {
        return hasChoices;
    }

    @Override
    public int getCount()
    {
        // Gives the grid's column count once the grid exists, and 1 otherwise.
        if ((container instanceof StretchGridLayout))
        {
            return ((StretchGridLayout)container).getColumnsCount();
        }
        return 1;
    }
}
