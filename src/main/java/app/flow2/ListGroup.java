/*
 * Holds a group's visibility condition, compiled once on load and evaluated at most once until
 * resetCache clears the stored result. groupId is set only through the titled constructor; load
 * leaves it unchanged.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;

public class ListGroup {
    protected Attribute condition;

    protected Boolean cachedCondition;

    protected String groupId;

    public ListGroup() {
        super();
    }

    /**
     * @param groupTitle
     */
    public ListGroup(String groupTitle) {
        this.groupId = groupTitle;
    }

    /**
     * @param def
     */
    public void load(app.form.element.ListGroup def, FlowStackTimer timer) {
        timer.push(21);
        condition = def.getFilter();

        if (condition != null) {
            condition.compile();
        }
        timer.pop();
    }

    
    /**
     * @return the id
     */
    public String getGroupId() {
        return groupId;
    }

    public boolean hasCondition() {
        return condition != null;
    }

    /**
     * Evaluates the condition on the first call after a reset and returns the stored answer after
     * that; with no condition the group is always visible.
     */
    public boolean isVisible(ExpressionContext context) {
        if (cachedCondition == null) {
            cachedCondition = condition != null ? new Boolean(condition
                    .evaluateBoolean(context)) : Boolean.TRUE;
        }

        return cachedCondition.booleanValue();
    }

    public void resetCache() {
        cachedCondition = null;
    }

}
