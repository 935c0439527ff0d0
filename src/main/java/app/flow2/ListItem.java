/*
 * Runtime form of one list item definition: load compiles its label, index and visibility
 * attributes, resolves its image and builds a call action when one is defined. ListBuilder creates
 * and positions these items, and at selection time evaluates their label, index and visibility
 * against an expression context. When an item belongs to a group, the group's condition decides
 * visibility and the group's id prefixes the label.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;
import app.flow.ScreenContext;
import app.flow.StepDescriptor;
import app.flow.TextTarget;
import app.form.element.CallElement;
import app.format.StringUtils;
import app.messages.ParamList;

/**
 * Represents a definition in a List in model.
 */
public class ListItem {

    /**
     * Built from the definition's call element during load; stays null when no call is defined.
     */
    protected StepDescriptor action;

    protected Attribute labelExpr;

    /**
     * Image found by the text formatter from the definition's image id; null when the id has no
     * text.
     */
    protected Object image;

    protected Attribute indexExpr;

    protected Attribute visibleExpr;

    protected String key;

    protected ParamList callParams;

    protected ScreenContext context;

    /**
     * Text target passed to buildCall when the action is created.
     */
    protected TextTarget overrideContext;

    protected app.form.element.ListItem itemDef;

    /**
     * Set by ListBuilder; ListSelection.compare with mask 0 sorts by it.
     */
    protected int position;

    protected ListGroup group;
    
    /**
     * Definition's order value, copied into each cursor's offset where it ranks entries ahead of
     * their text.
     */
    protected int priority = 0;

    public ListItem(ScreenContext view, TextTarget overrideContext) {
        this.context = view;
        this.overrideContext = overrideContext;
    }

    /**
     * @param def
     */
    public void load(app.form.element.ListItem def, FlowStackTimer timer) {
        // A definition may give either a call or call params, not both, and must give a label or
        // an image id; each failure throws IllegalStateException partway through loading.
        timer.push(21);
        this.itemDef = def;
        this.key = def.getValue();
        CallElement call = def.getCall();
        callParams = def.getParam();

        if (call != null && callParams != null) {
            throw new IllegalStateException("Menu items cannot define both a "
                    + "call and call params.");
        }
        
        labelExpr = def.getLabelNode();

        if (labelExpr != null) {
            labelExpr.compile();
        }

        if (call != null) {
            // A call without its own label takes the item's label when that label is a literal.
            if (StringUtils.isEmpty(call.getLabel()) && labelExpr != null && labelExpr.isLiteral()) {
                call.setLabelAttribute(labelExpr.getValue());
            }
            
            action = context.buildCall(call,
                    1, null, overrideContext, timer);
        }

        priority = def.getOrder();

        String iconId = def.getImage();

        if (labelExpr == null && iconId == null) {
            throw new IllegalStateException("Menu items must define a label "
                    + "('lbl') or image ('img') attribute.");
        }

        if (StringUtils.hasText(iconId)) {
            image = context.getTextFormatter().findImage(iconId);
        }

        indexExpr = def.getColumn();

        if (indexExpr != null) {
            indexExpr.compile();
        }
        
        visibleExpr = def.getFilter();
        
        if (visibleExpr != null) {
            visibleExpr.compile();
        }
        timer.pop();
    }

    /**
     * @return the action
     */
    public StepDescriptor getAction() {
        return action;
    }

    /**
     * @return the callParams
     */
    public ParamList getParams() {
        return callParams;
    }

    /**
     * @return the index
     */
    public int getIndex(ExpressionContext model) {
        // Expressions, parameters and numeric literals are evaluated as ints. Any other literal is
        // used as a name looked up through the screen context, and only a Double result counts,
        // truncated (3.9 gives 3). Every other case returns 0.
        if (indexExpr != null) {
            if (indexExpr.isExpression() || indexExpr.isParameter()
                    || indexExpr.isNumericLiteral()) {
                return indexExpr.evaluateInt(model);
            } else if (!indexExpr.isNumericLiteral()) {
                Expression expr = context.getValue(indexExpr
                        .getValue());

                if (expr != null) {
                    Object value = expr.evaluate(model);

                    if (value instanceof Double) {
                        return ((Double) value).intValue();
                    }
                }
            }
        }

        return 0;
    }

    /**
     * @return the image
     */
    public Object getValue() {
        return image;
    }

    public int getPosition() {
        return position;
    }

    public String getLabelText(ExpressionContext modelInstance) {
        return resolveLabel(modelInstance, true);
    }

    /**
     * Returns null when there is no label expression, as for an image-only item. With prefixGroup
     * and a group id "Fruit", a label "Apple" becomes "Fruit, Apple".
     */
    public String resolveLabel(ExpressionContext modelInstance,
            boolean prefixGroup) {
        String labelText = null;

        if (labelExpr != null) {
            labelText = labelExpr.evaluateString(modelInstance);

            if (prefixGroup && group != null && group.getGroupId() != null) {
                labelText = group.getGroupId() + ", " + labelText;
            }
        }

        return labelText;
    }

    /**
     * @return the itemDef
     */
    public app.form.element.ListItem getItemDef() {
        return itemDef;
    }

    public int getPriority() {
        return priority;
    }

    public String getKey() {
        return key;
    }

    public boolean hasKey() {
        return key != null;
    }

    /**
     * Can this ListItem have a dynamic impact on the menu?
     */
    public boolean isDynamic() {
        // Dynamic when the label or index is an expression or parameter; otherwise a grouped item
        // depends on whether its group has a condition, and an ungrouped one on whether it has its
        // own visibility filter.
        boolean dynamic = (labelExpr != null && (labelExpr.isParameter()
                || labelExpr.isExpression()))
                || (indexExpr != null && (indexExpr.isParameter() || indexExpr
                        .isExpression()));

        if (!dynamic) {
            if (group != null) {
                dynamic = group.hasCondition();
            } else {
                dynamic = visibleExpr != null;
            }
        }

        return dynamic;
    }

    public boolean isEnabled(ExpressionContext context) {
        // For a grouped item only the group's condition counts; the item's own filter is not
        // evaluated.
        if (group != null) {
            return group.isVisible(context);
        }

        return visibleExpr != null ? visibleExpr.evaluateBoolean(context)
                : true;
    }

    public boolean isTemplate() {
        // Needs load to have run, since itemDef is null before that.
        return itemDef.isTemplate();
    }

    /**
     * @param group
     *                The group to set.
     */
    public void setGroup(ListGroup group) {
        this.group = group;
    }

    /**
     * @param position
     *                The position to set.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Joins the label, visibility and index attributes that are present, one per line.
        StringBuffer sb = new StringBuffer();

        if (labelExpr != null) {
            sb.append(labelExpr.toString());
        }

        if (visibleExpr != null) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(visibleExpr.toString());
        }

        if (indexExpr != null) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(indexExpr.toString());
        }
        return sb.toString();
    }
}
