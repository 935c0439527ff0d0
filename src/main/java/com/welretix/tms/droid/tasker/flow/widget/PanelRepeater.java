/*
 * A form control that shows one copy of a Panel for each data node that a repeat path finds. The
 * copies sit in a vertical LinearLayout, between a top divider and a last row that holds the
 * optional add button and label. buildUi must run first: it builds the views, reads the "pnl"
 * child and the binding variable name, parses the record data path and calls initDataPath to
 * derive repeatPath and countTarget. processState then grows or shrinks the panel list to match
 * the node count. Lifecycle calls are forwarded to every panel in order, and the binding
 * variable's value in the context is saved before each loop and put back after it.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.camera.capture.DisplayUtils;
import app.convert.ExpressionContext;
import app.convert.Element;
import app.convert.NodePath;
import app.convert.PathAccessor;
import app.messages.ParamList;
import app.messages.PathElement;
import app.flow.DataBinding;
import app.flow.ExecutionContext;
import app.flow.FlowStackTimer;
import app.flow2.BaseControl;
import app.flow2.ChoiceEntry;
import app.flow2.ListFieldListener;
import app.flow2.Screen;
import app.form.element.ButtonElement;
import app.form.element.Panel;
import app.form.element.PropertyPanel;
import app.format.Logger;

import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.Styles;

import java.util.Vector;

/**
 * Renders a panel repeatedly, one copy for each node matched by the
 * repeater's data path.
 */
public class PanelRepeater extends BaseControl implements
        ListFieldListener, View.OnClickListener {
    /**
     * Children are the divider at position 0, then the panels, then the add row as the last child.
     */
    protected LinearLayout panelContainer;
    protected Panel parentPanel;
    /**
     * A panel's repeater value equals its position here: addRepeatedPanel uses the current size as
     * the new index, and removeRepeatedPanel renumbers the panels that follow a removed one.
     */
    protected Vector<PanelView> panels;
    /**
     * The repeater variable name from the xml, given to each panel's ChoiceEntry and saved and
     * restored around panel loops.
     */
    protected String bindingName;
    protected DataBinding dataPath;
    /**
     * Built from the data binding path with its last node's selector replaced; it is evaluated
     * against countTarget to count the rows.
     */
    protected PathAccessor repeatPath;
    protected Element countTarget;

    /**
     * Both this and label are null when the xml has no add button; updateState checks for that.
     */
    protected ImageButton addButton;
    protected TextView label;

    protected Context context;

    public PanelRepeater(Context context, Screen rootScreen, ListFieldListener listener) {
        super(rootScreen, listener);
        this.context = context;
    }

    @SuppressWarnings("ConstantConditions")
    private View createDivider() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View divider = inflater.inflate(Layouts.divider, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPixels(context, 1));
        params.topMargin = DisplayUtils.dpToPixels(context, 5);
        params.bottomMargin = DisplayUtils.dpToPixels(context, 5);
        divider.setLayoutParams(params);
        return divider;
    }

    private void initDataPath() {
        // We want a path to any object that might have a repeater
        // for this dset.
        Element root;
        NodePath source;
        NodePath dpath;
        int index;
        String name;

        // Only the last node of the bound path is examined.
        source = dataPath.getBinding().getPath();
        index = source.getNodeCount() - 1;
        name = source.getElementName(index);
        // A binding is accepted only when its last node is named "dset" and has selector -3; any
        // other binding throws.
        if (!"dset".equals(name) || (source.getIndex(index) != -3)) {
            throw new IllegalStateException("Unsupported root path for panel repeater: "
                    + source);
        }

        name = "dset";
        dpath = new NodePath(source);
        // The last node becomes "dset" with selector -1, and the result is used as the repeat
        // path.
        dpath.setNodeSelector(index, name, -1);
        repeatPath = new PathAccessor(dpath);

        name = dataPath.getRootName();
        root = getRenderer().getFlowContext().getRoot();
        // The count target is looked up by the binding's root name in the registry of the flow
        // context's root element.
        countTarget = root.getRegistry().findElement(name);
    }

    @Override
    public boolean processState(boolean forceFlow, boolean setVisible,
            ExpressionContext context, FlowStackTimer timer) {
        boolean updated = false;
        int nodeCount = 0;
        timer.push(58);

        updated = super.processState(forceFlow, setVisible, context, timer);

        // Nodes are counted only while the control is visible or being made visible; a hidden
        // repeater keeps its panels.
        if (isVisible() || setVisible) {
            try {
                // On a failed lookup the existing panels are left as they are.
                Element[] results = repeatPath.getNodes(
                        countTarget, context);

                nodeCount = results.length;
            } catch (Exception e) {
                if (Logger.isLevelEnabled(Logger.ERROR)) {
                    Logger.error(FlowErrorCodes.repeaterPathParsed,
                            getRenderer().getListener().toString(), e);
                }

                // This early return skips the pop at the end of the method, so the timer is popped
                // here.
                timer.pop();
                return (updated);
            }

            // Clear panels, if needed.
            if (forceFlow) {
                // With forceFlow every panel is removed first, so the loop below rebuilds all
                // nodeCount panels from scratch.
                updated |= (panels.size() > 0);

                while (panels.size() > 0) {
                    removeRepeatedPanel(panels.elementAt(0));
                }
            }

            // Add new panels.
            updated |= (panels.size() < nodeCount);

            // Example: with 2 panels and 4 nodes, two calls append panels 2 and 3.
            while (panels.size() < nodeCount) {
                addRepeatedPanel(parentPanel, getRenderer().getFlowContext(),
                        getRenderer().getListener());
            }

            // Remove extra panels.
            updated |= (panels.size() > nodeCount);

            // Example: with 5 panels and 3 nodes, the panel at position 3 is removed twice,
            // because each removal shifts the later panels down.
            while (nodeCount < panels.size()) {
                removeRepeatedPanel(panels.elementAt(nodeCount));
            }
        }

        timer.pop();

        return (updated);
    }

    @Override
    public boolean updateState(boolean processFlow, boolean setVisible,
            ExpressionContext context, FlowStackTimer timer) {
        boolean updated;

        updated = super.updateState(processFlow, setVisible, context, timer);

        // The add button and label follow the control's enabled state.
        if (addButton != null && label != null) {
            getRenderer().getRenderer().setEnabled(addButton, isEnabled());
            getRenderer().getRenderer().setEnabled(label, isEnabled());
        }

        return updated;
    }

    @Override
    public int getCount() {
        // A count of 1 is reported whatever the number of panels.
        return 1;
    }

    @Override
    public void setRepeater(ChoiceEntry repeater) {
        super.setRepeater(repeater);
    }

    @Override
    public Object getHandle() {
        return panelContainer;
    }

    private void removeRepeatedPanel(PanelView child) {
        ExpressionContext context;
        FlowStackTimer timer;
        ChoiceEntry parent;
        int index;

        timer = getRenderer().getListener();
        timer.push(63);

        // The panel's ChoiceEntry holds its position, which removal needs; a panel without one
        // throws.
        parent = child.getRepeater();

        if (parent == null) {
            throw new IllegalStateException("Failed to find repeater context for repeater-contained panel.");
        }

        // Example: removing position 1 of 4 panels renumbers the former panels 2 and 3 to 1 and 2.
        index = parent.resolveValue();
        panels.removeElementAt(index);

        // Update the repeater indices of the panels that follow.
        for (int i = index; i < panels.size(); i++) {
            panels.elementAt(i).getRepeater().updateValue(new Integer(i));
        }

        context = getRenderer().getFlowContext();

        // The removed panel's own ChoiceEntry is not renumbered, so onItemSelected, the binding
        // variable and dataPath.clearValue all see its old position.
        child.onItemSelected(index, context, timer);

        context.setVariable(bindingName, parent.resolveValue());

        dataPath.clearValue(context);

        // The view is removed last, after the list, the renumbering and the data have been
        // handled.
        panelContainer.removeView((View) child.getHandle());

        timer.pop();
    }

    @Override
    public void onItemSelected(int index, ExpressionContext xctx,
            FlowStackTimer timer) {
        PanelView panel;

        timer.push(140);

        // Unlike load, refresh and accept, this forwards without setting each panel's repeater
        // parameter.
        for (int i = 0; i < panels.size(); i++) {
            panel = panels.elementAt(i);

            panel.onItemSelected(index, xctx, timer);
        }

        timer.pop();
    }

    @Override
    public boolean processAction(ExpressionContext xctx, FlowStackTimer timer) {
        // Equivalent to accept with no editor.
        return (accept(xctx, null, timer));
    }

    @Override
    public void onOptionsChanged(int index, String[] options, String bound,
            FlowStackTimer timer) {
        PanelView panel;

        for (int i = 0; i < panels.size(); i++) {
            panel = panels.elementAt(i);

            panel.onOptionsChanged(index, options, bound, timer);
        }
    }

    @Override
    public ExpressionContext createChild(ExpressionContext xctx,
            ParamList paramList, FlowStackTimer timer) {
        PanelView panel;
        ExpressionContext child;
        int index;
        Object savedBinding;

        timer.push(60);

        // The panels are chained: each createChild receives the context returned by the previous
        // panel, while setRepeaterParam always receives the original xctx.
        savedBinding = xctx.getVariable(bindingName);
        child = xctx;

        // notify all panels
        for (index = 0; index < panels.size(); index++) {
            panel = panels.elementAt(index);

            panel.setRepeaterParam(xctx);
            child = panel.createChild(child, paramList, timer);
        }

        xctx.setVariable(bindingName, savedBinding);

        timer.pop();

        // last child
        return (child);
    }

    @Override
    public void onExit(ExpressionContext xctx, FlowStackTimer timer) {
        PanelView panel;
        int index;

        timer.push(139);

        // notify all panels
        for (index = 0; index < panels.size(); index++) {
            panel = panels.elementAt(index);

            panel.onExit(xctx, timer);
        }

        timer.pop();
    }

    @Override
    public void onLoad(ExpressionContext xctx, FlowStackTimer timer) {
        PanelView panel;
        int index;
        Object savedBinding;

        timer.push(62);

        savedBinding = xctx.getVariable(bindingName);

        // notify all panels
        for (index = 0; index < panels.size(); index++) {
            panel = panels.elementAt(index);

            panel.setRepeaterParam(xctx);
            panel.onLoad(xctx, timer);
        }

        xctx.setVariable(bindingName, savedBinding);

        timer.pop();
    }

    @Override
    public void onRefresh(ExpressionContext xctx, FlowStackTimer timer) {
        PanelView panel;
        int index;
        Object savedBinding;

        timer.push(61);

        savedBinding = xctx.getVariable(bindingName);

        // notify all panels
        for (index = 0; index < panels.size(); index++) {
            panel = panels.elementAt(index);

            // Refresh alone passes each panel its current position before setting its parameter.
            panel.checkRepeaterIndex(bindingName, index);
            panel.setRepeaterParam(xctx);
            panel.onRefresh(xctx, timer);
        }

        xctx.setVariable(bindingName, savedBinding);

        timer.pop();
    }

    public void buildUi(PropertyPanel xml, FlowStackTimer timer) {
        View divider;
        LayoutParams params;
        Panel panel;
        ButtonElement btn;
        FlowItemView btnPanel;
        String name;
        PathElement path;
        String rowPartialPath;

        timer.push(57);
        // The base control loads the xml first, before the views are built.
        super.load(xml, timer);

        panelContainer = new LinearLayout(context);
        panelContainer.setOrientation(LinearLayout.VERTICAL);

        divider = createDivider();
        panelContainer.addView(divider);

        // The panel to repeat must be a child named "pnl"; without it the control cannot be built.
        panel = (Panel) xml.getChildByName("pnl");

        if (panel == null) {
            throw new IllegalStateException("The Panel Repeater component requires a Panel component.");
        }

        parentPanel = panel;
        bindingName = xml.getVariableName();

        LinearLayout addLayout = new LinearLayout(context);
        addLayout.setOrientation(LinearLayout.HORIZONTAL);

        btn = xml.getAddButton();

        // The add button is optional; without it addLayout stays empty but is still added as the
        // last child, which keeps panel insertion in addRepeatedPanel placed before it.
        if (btn != null) {
            btnPanel = new FlowItemView(context, screen, getParent());
            btnPanel.bindItem(btn, true, timer);

            name = btn.getLabel();
            // The button's label serves as both the image button's content description and the
            // text beside it.
            addButton = (ImageButton) btnPanel.getContentView();
            addButton.setImageResource(DrawableResources.form_add);
            addButton.setPadding(0, 0, 0, 0);
            addButton.setContentDescription(name);
            addButton.setOnClickListener(this);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addLayout.addView(addButton, params);

            label = new TextViewTypeFaced(
                    context,
                    StringIds.roboto_regular);
            label.setText(name);
            label.setTextAppearance(context, Styles.Tasker_Hint);
            label.setGravity(Gravity.LEFT);
            label.setOnClickListener(this);

            // Width 0 with weight 1 makes the label fill the rest of the row beside the button.
            params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1.0f;

            addLayout.addView(label, params);
        }

        params = new LayoutParams(LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        panelContainer.addView(addLayout, params);

        path = xml.getDataPath();

        if (path == null) {
            throw new IllegalStateException("The Panel Repeater component requires a record data path.");
        }

        // Any failure while converting or binding the path is rethrown as IllegalStateException
        // carrying its message.
        try {
            rowPartialPath = path.toPath();

            dataPath = new DataBinding(rowPartialPath, true, path.getRid());
        } catch (Exception e) {
            throw new IllegalStateException("Failed to parse data path: " + e.getMessage());
        }

        // No panels are created here; processState adds them once it has counted the nodes.
        panels = new Vector<PanelView>();

        initDataPath();

        timer.pop();
    }

    protected void addRepeatedPanel(Panel panelXml,
            ExpressionContext xctx, FlowStackTimer timer) {
        int index;
        PanelView panel;
        String variableName;

        variableName = bindingName;

        panel = new PanelView(context, screen, this);
        // New panels are always appended, so their index is the current size.
        index = panels.size();

        // Inside an outer repeater the new ChoiceEntry is built from the outer one; otherwise it
        // holds the plain index.
        if (getRepeater() != null) {
            panel.setRepeater(new ChoiceEntry(getRepeater(), variableName,
                    index));
        } else {
            panel.setRepeater(new ChoiceEntry(variableName, new Integer(index)));
        }

        panel.addPanel(panelXml, this, xctx, timer);

        panels.addElement(panel);

        panel.setRepeaterParam(xctx);

        // onExit runs and processState is forced visible while the form screen's events are
        // disabled; they are enabled again straight after.
        panel.onExit(xctx, timer);

        ((FormScreen) getScreen()).disableEvents();

        panel.processState(true, true, xctx, timer);

        ((FormScreen) getScreen()).enableEvents();

        // Example: with the divider, two panels and the add row there are 4 children, so the new
        // panel goes in at position 3, just before the add row.
        index = panelContainer.getChildCount() - 1;

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        panelContainer.addView((View) panel.getHandle(), index, params);

        panel.shouldRebuild(false);
        // onLoad runs only after the panel's view is in the container.
        panel.onLoad(xctx, timer);
    }

    @Override
    public boolean accept(ExpressionContext xctx, BaseControl editor,
            FlowStackTimer timer) {
        PanelView panel;
        int index;
        boolean updated;
        Object savedBinding;

        timer.push(59);
        // The control's own state is updated first; the panels are visited only while it is
        // visible.
        updated = updateState(false, false, xctx, timer);

        if (isVisible()) {
            savedBinding = xctx.getVariable(bindingName);

            // notify all panels
            for (index = 0; index < panels.size(); index++) {
                panel = panels.elementAt(index);

                panel.setRepeaterParam(xctx);
                // The non-short-circuit OR makes every panel accept even after one has reported a
                // change.
                updated |= panel.accept(xctx, editor, timer);
            }

            xctx.setVariable(bindingName, savedBinding);
        }

        timer.pop();

        return (updated);
    }

    @Override
    public void onClick(View v) {
        ExecutionContext xctx;
        FlowStackTimer timer;
        PanelView fp;
        ViewParent container;
        int index;

        try {
            // The add button and its label both append a panel; any other view is treated as a
            // child of a panel's root view and removes that panel.
            if (v == addButton || v == label) {
                addRepeatedPanel(parentPanel, getRenderer().getFlowContext(),
                    getRenderer().getListener());
            } else {
                container = v.getParent();
                fp = null;
                for (index = 0; index < panels.size(); index++) {
                    fp = panels.elementAt(index);
                    // The match is by identity between the clicked view's parent and each panel's
                    // handle.
                    if (container == fp.getHandle()) {
                        break;
                    }
                    fp = null;
                }
                if (fp == null) {
                    throw new IllegalStateException("Failed to find FlowPanel for repeater's UI container.");
                }
                removeRepeatedPanel(fp);
            }

            xctx = getRenderer().getFlowContext();
            timer = getRenderer().getListener();

            ((FormScreen) screen).evaluateFlow(xctx, timer);
        } catch (Exception ex) {
            // Failures are logged at error level and not rethrown, so a click never raises an
            // exception.
            if (Logger.isLevelEnabled(Logger.ERROR)) {
                Logger.error(FlowErrorCodes.repeaterAction,
                        getRenderer().getListener().toString(), ex);
            }
        }
    }
}
