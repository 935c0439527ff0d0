/*
 * Builds and runs one resource row inside the edit panel. A row has a resource field filled from a
 * picker, read-only planned values taken from the original entry, and one input per enabled
 * ResourceConfig. The constructor attaches the row to the items layout, binds it to a SetElement
 * in the shared entry list (the given one, or a new child it appends), and registers itself in the
 * sibling list; removeItem undoes all three. When any config has an expression, an
 * ExpressionContext is seeded from the execution record and kept current from key presses and the
 * chosen resource's unit cost, and formula fields are recomputed into their inputs. The parent
 * calls isComplete on every row, then saveEntries.
 */
package com.welretix.tms.droid.tasker.plnex.views;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.FilterableListView;
import app.camera.capture.DisplayUtils;
import app.plan.ResourceConfig;
import app.plan.ResourceItem;
import app.plan.ResourceList;
import app.convert.Attribute;
import app.convert.Element;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.FunctionRegistry;
import app.convert.TextParseException;
import app.messages.ListElement;
import app.messages.SetElement;
import app.format.Logger;

import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.store.VectorLayerList;
import com.welretix.tms.droid.tasker.gis.db.PropertyField;
import com.welretix.tms.droid.tasker.plnex.ExecutionActivity;
import com.welretix.tms.droid.tasker.plnex.PlnexErrors;
import com.welretix.tms.droid.tasker.plnex.scouting.ActivityType;

import java.util.ArrayList;

public class ResourceItemPanel implements View.OnClickListener, View.OnKeyListener {
    private final ExecutionActivity activity;
    private final FrameLayout itemView, container;
    private final ActivityType[] resources;
    private final LinearLayout itemsLayout;
    private final String label;
    private final EditResourcePanel parentPanel;
    /**
     * The entry this row writes to. It is a child of plan, so saveEntries changes the shared list
     * in place.
     */
    private final SetElement planEntry;
    /**
     * The working entry list owned by the edit panel, which is different from the ResourceList
     * configuration.
     */
    private final ListElement plan;
    private final ArrayList<ResourceItemPanel> siblingPanels;
    private final TextInputLayoutTypeFaced inputLayout;
    /**
     * Set while fields are built if any enabled config has an expression. It gates all use of
     * evaluator.
     */
    private boolean hasFormula;
    private ResourceList resourceList;
    /**
     * Holds formula variables: record attributes, typed field values, computed results and
     * unitCost. It stays null unless hasFormula is set.
     */
    private ExpressionContext evaluator;
    /**
     * Functions available to parsed expressions; plotArea is the only one registered.
     */
    private FunctionRegistry formulaContext;

    public ResourceItemPanel(final ExecutionActivity activity,
                             EditResourcePanel parentPanel,
                             FrameLayout container,
                             LinearLayout itemsLayout,
                             String label,
                             SetElement planEntry,
                             SetElement originalPlanEntry,
                             ListElement plan,
                             ResourceList resourceList,
                             ActivityType[] resources,
                             ArrayList<ResourceItemPanel> siblingPanels) {
        final Resources res = activity.getResources();
        // Prefix for every planned-row label: the planned string plus a space, followed by the
        // lowercased unit name.
        final String strPlanned = res.getString(StringIds.planned) + " ";

        this.activity = activity;
        this.parentPanel = parentPanel;
        this.container = container;
        this.itemsLayout = itemsLayout;
        this.resources = resources;
        this.label = label;
        this.plan = plan;
        this.resourceList = resourceList;
        this.siblingPanels = siblingPanels;

        // Inflated against the items layout so it gets matching layout params, then added
        // explicitly so the row lands at the end.
        itemView = (FrameLayout) activity.getLayoutInflater().inflate(Layouts.execution_activity_edit_resource_item, itemsLayout, false);
        itemsLayout.addView(itemView);
        itemView.findViewById(ResourceIds.trash).setOnClickListener(this);

        final LinearLayout itemLayout = (LinearLayout) itemView.findViewById(ResourceIds.item_layout);

        final FrameLayout resourcesLayout = (FrameLayout) itemLayout.findViewById(ResourceIds.resources);
        inputLayout = (TextInputLayoutTypeFaced) resourcesLayout.findViewById(ResourceIds.main_layout);
        inputLayout.setHint(label);
        resourcesLayout.findViewById(ResourceIds.button).setOnClickListener(this);

        final String amountResUnit = resourceList.getAmountResUnit();
        final String concentrationResUnit = resourceList.getConcentrationResUnit();
        final String usageResUnit = resourceList.getUsageResUnit();
        String costResUnit = resourceList.getCostResUnit();
        if (costResUnit == null || costResUnit.length() == 0) {
            costResUnit = res.getString(StringIds.cost);
        }

        ResourceItem selResourceItem = null;
        // An existing entry preselects its resource. The title is shown, and the matching
        // ActivityType is stored as the field's tag, which updateUnitCost and saveEntries read
        // back.
        if (planEntry != null) {
            final String resourceCode = planEntry.getResourceByName("resource");
            selResourceItem = resourceList.findItemByName(resourceCode);
            EditText editText = (EditTextTypeFaced) inputLayout.findViewById(ResourceIds.text_field);
            editText.setText(selResourceItem.getTitle());
            editText.setTag(ActivityType.findByCode(resources, resourceCode));
        }

        boolean plannedValuesAdded = false;
        final boolean usageMulti = resourceList.isUsageResMultiple();
        final boolean ratioMulti = resourceList.isConcentrationResMultiple();
        final boolean amountMulti = resourceList.isAmountResMultiple();
        final boolean costMulti = resourceList.isCostResMultiple();
        final LinearLayout plannedLayout = (LinearLayout) itemLayout.findViewById(ResourceIds.planned_layout);
        if (originalPlanEntry != null) {
            // Amount leads only when the configuration asks for it and amount rows are shown;
            // otherwise concentration leads. In either order, usage and then cost follow.
            boolean amountFirst = resourceList.isAmountBeforeDosage() && amountMulti;
            // Amount first...
            if (amountFirst) {
                if (amountMulti) {
                    plannedValuesAdded = true;
                    ExecutionActivity.addValueRow(plannedLayout, strPlanned + amountResUnit.toLowerCase(), resourceList.getAmountResName(), null, originalPlanEntry);
                }
                if (ratioMulti) {
                    plannedValuesAdded = true;
                    ExecutionActivity.addValueRow(plannedLayout, strPlanned + concentrationResUnit.toLowerCase(), resourceList.getConcentrationResName(), null, originalPlanEntry);
                }
            } else {
                if (ratioMulti) {
                    plannedValuesAdded = true;
                    ExecutionActivity.addValueRow(plannedLayout, strPlanned + concentrationResUnit.toLowerCase(), resourceList.getConcentrationResName(), null, originalPlanEntry);
                }
                if (amountMulti) {
                    plannedValuesAdded = true;
                    ExecutionActivity.addValueRow(plannedLayout, strPlanned + amountResUnit.toLowerCase(), resourceList.getAmountResName(), null, originalPlanEntry);
                }
            }
            if (usageMulti) {
                plannedValuesAdded = true;
                ExecutionActivity.addValueRow(plannedLayout, strPlanned + usageResUnit.toLowerCase(), resourceList.getUsageResName(), selResourceItem.getUsageUnit(), originalPlanEntry);
            }
            if (costMulti) {
                plannedValuesAdded = true;
                ExecutionActivity.addValueRow(plannedLayout, strPlanned + costResUnit.toLowerCase(), resourceList.getCostResName(), resourceList.getCostUnit(), originalPlanEntry);
            }
        }
        // The planned block is hidden when no row was added, including when there is no original
        // entry.
        if (!plannedValuesAdded) {
            plannedLayout.setVisibility(View.GONE);
        }

        final LinearLayout fields = (LinearLayout) itemLayout.findViewById(ResourceIds.fields_layout);
        // Fields are built before this.planEntry is assigned, so addFieldViews works from its
        // parameter, which is null for a new row.
        addFieldViews(activity.getLayoutInflater(), fields, planEntry, resourceList.getOrderedResources());
        if (planEntry != null) {
            this.planEntry = planEntry;
        } else {
            // A new row appends an empty SetElement to the shared list at once. That entry stays
            // there until the row is removed, and is filled only by saveEntries.
            plan.addChild(this.planEntry = new SetElement());
        }

        // For a preselected resource this seeds unitCost and fills the formula fields. For a new
        // row the tag is still null, so nothing happens.
        updateUnitCost();
        // Registered last, so the parent's list only ever holds fully built rows.
        siblingPanels.add(this);
    }

    private void addFieldViews(LayoutInflater inflater, LinearLayout fields, SetElement planEntry, ResourceConfig[] orderedResources) {
        final int rightMargin = fields.getResources().getDimensionPixelSize(Dimens.extra_x_x_x_high_padding);
        final int topMargin = fields.getResources().getDimensionPixelSize(Dimens.mid_padding);
        for (int i = 0; i < orderedResources.length; i++) {
            final ResourceConfig r = orderedResources[i];
            // Disabled configs get no input at all. Invisible ones still get an input that is only
            // hidden, so saving, completeness checks and formulas treat it like the others.
            if (r.isEnabled()) {
                final TextInputLayoutTypeFaced inputLayout = (TextInputLayoutTypeFaced) inflater.inflate(Layouts.text_field_layout, null);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = rightMargin;
                lp.topMargin = topMargin;
                inputLayout.setLayoutParams(lp);
                String label = r.getLabel();
                // A config named "cost" with an empty label falls back to the cost string.
                if (label.length() == 0 && "cost".equals(r.getConfigName())) {
                    label = activity.getResources().getString(StringIds.cost);
                }
                inputLayout.setHint(label);

                fields.addView(inputLayout);

                EditText editTextView = (EditTextTypeFaced) inputLayout.findViewById(ResourceIds.text_field);
                // The config is kept as the input's tag. recalculate, saveEntries and onKey read
                // its data key and expression from there.
                editTextView.setTag(r);
                if (r.isVisible()) {
                    if (r.isEditable()) {
                        // Editable inputs are set up by PropertyField with this panel passed in.
                        PropertyField.setupInput(editTextView, 3, this);
                    } else {
                        // Read-only inputs stay visible but cannot be focused or typed into, while
                        // recalculate can still write results into them.
                        editTextView.setEnabled(false);
                        editTextView.setFocusableInTouchMode(false);
                    }
                } else {
                    inputLayout.setVisibility(View.GONE);
                }
                // Once one config has an expression, the flag stays true for the remaining
                // configs.
                if (!hasFormula) hasFormula = r.getExpression() != null;
            }
        }

        if (hasFormula) {
            evaluator = new ExpressionContext(TaskerApp.getInstance());
            formulaContext = new FunctionRegistry();
            formulaContext.register("plotArea", new VectorLayerList(null));
            final String resId = resourceList.getResName();
            // The execution record for this resource is built and its resource node emptied, then
            // only this row's entry is put back. Within that node, the formula variables therefore
            // come from this row alone.
            final Element data = activity.buildExecutionRecord(resId);
            final Element resEl = data.getChildByName(resourceList.getResName());
            resEl.clearChildren();
            if (planEntry != null) {
                resEl.addChild(planEntry);
            }
            // For a new row the node stays empty, so only the record's other attributes become
            // variables.
            collectValues(data);
        }
    }

    /**
     * Walks the element tree depth-first and sets one variable per attribute. It tries boolean,
     * double, long, int and date in turn and keeps the first that succeeds: a date becomes its
     * millisecond time, and anything else stays the raw value. A later attribute with the same
     * name overwrites an earlier one.
     */
    private void collectValues(Element element) {
        for (final Attribute attribute : element.getAttributes().getElements()) {
            Object value;
            try {
                value = attribute.evaluateBoolean();
            } catch (Exception e) {
                try {
                    value = attribute.evaluateDouble();
                } catch (Exception e2) {
                    try {
                        value = attribute.evaluateLong();
                    } catch (Exception e3) {
                        try {
                            value = attribute.evaluateInt();
                        } catch (Exception e4) {
                            try {
                                value = attribute.evaluateDate().getTime();
                            } catch (Exception e5) {
                                value = attribute.getValue();
                            }
                        }
                    }
                }
            }
            evaluator.setVariable(attribute.getName(), value);
        }
        for (final Element el : element.getChildren().getElements()) {
            collectValues(el);
        }
    }

    /**
     * Re-evaluates every formula field in layout order, skipping the field being typed in. Each
     * result is stored as a variable before the next field runs, so a formula sees new results
     * from fields above it but older values from fields below it.
     */
    private void recalculate(LinearLayout linearLayout, View sourceView) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final EditText editTextView = (EditTextTypeFaced) linearLayout.getChildAt(i).findViewById(ResourceIds.text_field);
            if (sourceView != null && editTextView == sourceView) continue;

            final ResourceConfig r = (ResourceConfig) editTextView.getTag();
            final String formula = r.getExpression();
            // Configs without an expression, null or empty, are skipped.
            if (formula == null || formula.length() == 0) continue;
            Expression expression;
            try {
                // A parse failure skips only that field, leaving both its text and its variable as
                // they were.
                expression = Expression.parse(formula, formulaContext);
            } catch (TextParseException throwable) {
                throwable.printStackTrace();
                continue;
            }
            Object res;
            try {
                res = expression.evaluate(evaluator);
            } catch (Throwable throwable) {
                // Any evaluation error yields 0, which is then stored as "0" and shown like a
                // normal result.
                res = 0;
            }
            final String value = String.valueOf(res);
            // Stored as a string, for example 2.5 as "2.5", the same form onKey uses for typed
            // values.
            evaluator.setVariable(r.getDataKey(), value);
            String str;
            try {
                // Results are shown with three digits, e.g. 2.5 shown through truncateDecimals(2.5f,
                // 3).
                str = DisplayUtils.truncateDecimals(Float.parseFloat(value), 3);
            } catch (Throwable t) {
                // A result that is not a number, such as a boolean, fails parseFloat. Its variable
                // keeps the text, but the field itself is left unchanged.
                Logger.error(PlnexErrors.executionExpressionError, t);
                continue;
            }
            editTextView.setText(str);
        }
    }

    private void refreshFormulas() {
        if (!hasFormula) return;
        final LinearLayout itemLayout = (LinearLayout) itemView.findViewById(ResourceIds.item_layout);
        final LinearLayout linearLayout = (LinearLayout) itemLayout.findViewById(ResourceIds.fields_layout);
        recalculate(linearLayout, null);
    }

    /**
     * Needs both a chosen resource (the tag set at construction or by the picker) and an
     * evaluator. It then stores the item's cost as unitCost and recomputes every formula; without
     * formulas it does nothing.
     */
    private void updateUnitCost() {
        final View editTextView = inputLayout.findViewById(ResourceIds.text_field);
        final ActivityType resource = (ActivityType) editTextView.getTag();
        if (resource != null && evaluator != null) {
            final ResourceItem ri = resourceList.findItemByName(resource.getCode());
            evaluator.setVariable("unitCost", ri.getCost());

            refreshFormulas();
        }
    }

    private void openPicker() {
        final EditTextTypeFaced editText = (EditTextTypeFaced) inputLayout.findViewById(ResourceIds.text_field);
        // Build the dialog list view
        FilterableListView listView = new FilterableListView(activity, container, resources, inputLayout,
                editText, activity.getLayoutInflater(), label, new FilterableListView.SearchFilter() {
            @Override
            public boolean onSelected(String filter) {
                // After the picker's choice, unit cost and formulas are refreshed from the field's
                // tag.
                updateUnitCost();
                return false;
            }
        });
        listView.enableTagOnSelect();
        listView.show();
    }

    /**
     * Reverses the constructor: the entry leaves the shared list, the row leaves itemPanels and
     * the layout, and the parent may show its add button again.
     */
    private void removeItem() {
        plan.getChildren().getElements().remove(planEntry);
        siblingPanels.remove(this);
        itemsLayout.removeView(itemView);
        parentPanel.showAddButtonIfEmpty();
    }

    public String getEnteredText() {
        EditText editText = (EditTextTypeFaced) inputLayout.findViewById(ResourceIds.text_field);
        // Returns null for an empty field, so callers have one case to check. The text is not
        // trimmed here.
        return editText.length() > 0 ? editText.getText().toString() : null;
    }

    /**
     * A row is complete when a resource title is shown and every field input, hidden or not, holds
     * non-blank text.
     */
    public boolean isComplete() {
        // Get selected resource title
        final String text = getEnteredText();
        if (text == null) {
            return false;
        }

        final LinearLayout itemLayout = (LinearLayout) itemView.findViewById(ResourceIds.item_layout);

        // Get input values
        final LinearLayout fields = (LinearLayout) itemLayout.findViewById(ResourceIds.fields_layout);
        for (int i = 0; i < fields.getChildCount(); i++) {
            final TextInputLayoutTypeFaced fieldLayout = (TextInputLayoutTypeFaced) fields.getChildAt(i);
            final EditText fieldText = (EditTextTypeFaced) fieldLayout.findViewById(ResourceIds.text_field);
            // Get value
            final String strValue = fieldText.getText().toString().trim();
            if (strValue.length() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Expects an ActivityType tag on the resource field. Writes the resource code, then each
     * field's trimmed text under its config's data key, into this row's entry.
     */
    public void saveEntries() {
        // Get selected resource code
        final EditTextTypeFaced editText = (EditTextTypeFaced) inputLayout.findViewById(ResourceIds.text_field);
        final ActivityType resource = (ActivityType) editText.getTag();
        planEntry.setStringAttribute("resource", resource.getCode());

        final LinearLayout itemLayout = (LinearLayout) itemView.findViewById(ResourceIds.item_layout);
        final LinearLayout fields = (LinearLayout) itemLayout.findViewById(ResourceIds.fields_layout);
        for (int i = 0; i < fields.getChildCount(); i++) {
            final View fieldLayout = fields.getChildAt(i);
            final EditText fieldText = (EditTextTypeFaced) fieldLayout.findViewById(ResourceIds.text_field);
            // Get name & value
            final String key = ((ResourceConfig) fieldText.getTag()).getDataKey();
            final String value = fieldText.getText().toString().trim();
            planEntry.setStringAttribute(key, value);
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == ResourceIds.trash) {
            removeItem();
        } else if (view.getId() == ResourceIds.button) {
            openPicker();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Returning false here and at the end lets the input still handle the key itself.
        if (!hasFormula) return false;

        final LinearLayout itemLayout = (LinearLayout) itemView.findViewById(ResourceIds.item_layout);
        final LinearLayout linearLayout = (LinearLayout) itemLayout.findViewById(ResourceIds.fields_layout);
        // Find origin...
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final EditTextTypeFaced editTextView = (EditTextTypeFaced) linearLayout.getChildAt(i).findViewById(ResourceIds.text_field);
            if (editTextView == view) {
                // Update its value and recalculate other expressions
                final ResourceConfig r = (ResourceConfig) editTextView.getTag();
                final String key = r.getDataKey();
                String value = editTextView.getText().toString().trim();
                // On key down, onKey fires before the EditText applies the key, so a delete is applied by hand
                // here. For example "12" becomes "1". Other keys are not yet in the text.
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && value.length() > 0) {
                    value = value.substring(0, value.length() - 1);
                }
                // A blank field counts as "0". For example, deleting the only digit of "5" stores
                // "0", so formulas see zero.
                if (value.length() == 0) value = "0";
                evaluator.setVariable(key, value);
                break;
            }
        }

        // Every other formula field is recomputed, while the field being typed in is left
        // untouched.
        recalculate(linearLayout, view);
        return false;
    }
}
