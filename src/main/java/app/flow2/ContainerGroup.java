/*
 * An abstract group control that fans each lifecycle event out to its child controls in list
 * order. Each child is dispatched by type. Selectable children are treated as FieldBinding, nested
 * listeners such as other groups receive the same event recursively, and labels and plain groups
 * get only state updates. Visibility and enablement gate most dispatches. onRefresh also passes
 * the text of the nearest preceding label to the next field being validated.
 */
package app.flow2;

import app.convert.ExpressionContext;
import app.flow.FlowStackTimer;
import app.messages.ParamList;

import java.util.ArrayList;

public abstract class ContainerGroup
        extends BaseControl
        implements ListFieldListener {
    /**
     * Raw list holding BaseControl instances; every method casts each element to BaseControl, so
     * anything else added here fails with a ClassCastException.
     */
    protected ArrayList children = new ArrayList();

    public ContainerGroup(Screen r, ListFieldListener c) {
        super(r, c);
    }

    public void onItemSelected(int index, ExpressionContext context, FlowStackTimer ctx) {
        ctx.push(138);
        for (int i = 0; i < children.size(); i++) {
            BaseControl f = (BaseControl) children.get(i);
            // Selectable is checked before FieldListener, so a child that is both is handled only
            // as a field binding.
            if (f.isSelectable()) {
                FieldBinding sb = (FieldBinding) f;
                sb.onIndexChanged(context, index);
            } else if (f instanceof FieldListener) {
                FieldListener fl = (FieldListener) f;
                fl.onItemSelected(index, context, ctx);
            }
        }
        ctx.pop();
    }

    public void onLoad(ExpressionContext context, FlowStackTimer ctx) {
        ctx.push(12);
        for (int i = 0; i < children.size(); i++) {
            BaseControl f = (BaseControl) children.get(i);
            // Hidden or disabled children receive no enter or load event.
            if (f.isSelectable()) {
                FieldBinding sb = (FieldBinding) f;
                if (f.isVisible() && f.isEnabled()) {
                    sb.onEnter(context, ctx);
                }
            } else if (f instanceof FieldListener) {
                FieldListener fl = (FieldListener) f;
                if (f.isVisible() && f.isEnabled()) {
                    fl.onLoad(context, ctx);
                }
            }
        }
        ctx.pop();
    }

    public boolean processState(boolean cleared,
                                boolean visible,
                                ExpressionContext context,
                                FlowStackTimer ctx) {
        ctx.push(10);
        boolean updated = super.processState(cleared, visible, context, ctx);
        // Children are processed when the group is visible or the caller forces visibility;
        // otherwise only the group's own state is updated.
        if (isVisible() || visible) {
            for (int i = 0; i < children.size(); i++) {
                BaseControl f = (BaseControl) children.get(i);
                // Results are ORed, so one changed child marks the whole group as updated, and
                // every child is still processed.
                updated |= f.processState(cleared, visible, context, ctx);
            }
        }
        ctx.pop();
        return updated;
    }

    public ExpressionContext createChild(ExpressionContext context,
                                         ParamList params, FlowStackTimer ctx) {
        ctx.push(13);
        // Parameters are bound into the shared context before any child runs, so children read
        // them from the same context that is returned.
        if (params != null) {
            Screen.bindParameters(context, params);
        }
        for (int i = 0; i < children.size(); i++) {
            BaseControl f = (BaseControl) children.get(i);
            if (f.isVisible()) {
                // Unlike the other dispatchers, FieldListener is tested before selectable here,
                // and hidden children are skipped whichever type they are.
                if (f instanceof FieldListener) {
                    FieldListener fl = (FieldListener) f;
                    fl.createChild(context, params, ctx);
                } else if (f.isSelectable()) {
                    FieldBinding sb = (FieldBinding) f;
                    sb.createChildNode(context, params, ctx);
                }
            }
        }
        ctx.pop();
        return context;
    }

    public boolean processAction(ExpressionContext context, FlowStackTimer ctx) {
        // Passing null as the changing control means no child is skipped.
        return accept(context, null, ctx);
    }

    public void onExit(ExpressionContext context, FlowStackTimer ctx) {
        ctx.push(137);
        for (int i = 0; i < children.size(); i++) {
            BaseControl f = (BaseControl) children.get(i);
            if (f.isSelectable()) {
                FieldBinding sb = (FieldBinding) f;
                sb.onValidate(context);
            } else if (f instanceof FieldListener) {
                FieldListener fl = (FieldListener) f;
                fl.onExit(context, ctx);
            }
        }
        ctx.pop();
    }

    public boolean accept(ExpressionContext context, BaseControl in, FlowStackTimer ctx) {
        // the changing field itself is skipped.
        ctx.push(22);
        // The group's own state is updated first, even when it is hidden; children are then
        // visited only if the group is visible.
        boolean updated = updateState(false, false, context, ctx);
        if (isVisible()) {
            for (int i = 0; i < children.size(); i++) {
                BaseControl f = (BaseControl) children.get(i);
                if (f != in) {
                    boolean b = false;
                    if (f instanceof FlowLabel ||
                            f instanceof FieldBinding) {
                        b = f.processAction(context, ctx);
                    } else if (f instanceof FieldListener) {
                        FieldListener sf = (FieldListener) f;
                        b = sf.accept(context, in, ctx);
                    } else if (f.isGroup()) {
                        b = f.updateState(false, false, context, ctx);
                    } else {
                        // Controls that are neither labels, bindings, listeners nor groups
                        // contribute nothing and are skipped.
                        continue;
                    }
                    updated |= b;
                }
            }
        }
        ctx.pop();
        return updated;
    }

    public void onRefresh(ExpressionContext context, FlowStackTimer ctx) {
        ctx.push(11);
        BaseControl f;
        FlowLabel fl;
        // Holds the text of the last label seen; it is passed as the command to the next
        // selectable field, so a label placed before a field names it in validation messages.
        String cur = null;
        for (int i = 0; i < children.size(); i++) {
            f = (BaseControl) children.get(i);
            if (f instanceof FlowLabel) {
                fl = (FlowLabel) f;
                cur = fl.getValueText();
            } else if (f instanceof FieldListener) {
                if (f.isVisible() && f.isEnabled()) {
                    FieldListener sf = (FieldListener) f;
                    sf.onRefresh(context, ctx);
                }
                // A nested listener breaks the label-to-field pairing, so a label is never carried
                // past a group.
                cur = null;
            } else if (f.isSelectable()) {
                FieldBinding sb = (FieldBinding) f;
                if (f.isVisible() && f.isEnabled()) {
                    try {
                        sb.onValueChanged(context, cur, ctx);
                    } catch (ValidationException ve) {
                        sb.setHint(ve.getValue());
                        throw ve;
                    }
                }
            }
        }
        ctx.pop();
    }

    public void onOptionsChanged(int index,
                                 String[] options,
                                 String name, FlowStackTimer ctx) {
        // A null list name cannot be matched, so the call is rejected before any child is visited.
        if (name == null) {
            throw new IllegalStateException("Select List Items command " +
                    "requires list name in forms.");
        }
        for (int i = 0; i < children.size(); i++) {
            BaseControl f = (BaseControl) children.get(i);
            if (f instanceof DataBoundGroup) {
                DataBoundGroup sb = (DataBoundGroup) f;
                // Only data-bound groups whose data name equals the list name get the selection;
                // other listeners receive the call recursively so nested groups can match.
                if (name.equals(sb.getDataName())) {
                    sb.setSelection(index, options, ctx);
                }
            } else if (f instanceof ListFieldListener) {
                ListFieldListener fl = (ListFieldListener) f;
                fl.onOptionsChanged(index, options, name, ctx);
            }
        }
    }

}
