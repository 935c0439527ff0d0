/*
 * A check box bound to a form element, kept in sync through the renderer's field handle. load
 * builds the field once, taking its label text from a constant condition binding. processState
 * re-evaluates a dynamic condition on each pass. Its value round-trips as a boolean, and
 * onValueChanged rejects an unchecked box when the field is required.
 */
package app.flow2;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.FlowStackTimer;
import app.flow.TextFormatter;
import app.form.element.Checkbox;
import app.format.StringUtils;

public class CheckBoxWidget extends BindableField {
    /**
     * Value binding, read only by renderEmpty to seed the checked state from source data.
     */
    protected Attribute sourceBinding;
    /**
     * Condition binding that supplies the box's text: evaluated once in load when literal or
     * resource, and on every processState when expression or parameter.
     */
    protected Attribute binding;
    protected Object handle;

    public CheckBoxWidget(Screen ll, ListFieldListener fc) {
        super(ll, fc);
    }

    public void load(SchemaElement je, FlowStackTimer ctx) {
        ctx.push(129);
        super.load(je, ctx);
        // The cast assumes the schema element is a Checkbox; any other element type fails here
        // with a ClassCastException.
        Checkbox fe = (Checkbox) je;
        sourceBinding = fe.getValue();
        binding = fe.getCondition();
        String exp;
        // Only constant bindings are resolved now, because there is no ExpressionContext yet;
        // dynamic ones are left as "" until processState runs.
        exp = (binding != null
                && (binding.isLiteral()
                || binding.isResource()))
                ? binding.evaluateString() : "";
        String name = fe.getImageSet();
        handle = getRenderer().getRenderer().createField(exp, name);
        applyLayout(fe);
        applyStyles();
        String st = fe.getAlignment();
        // Alignment is optional; with none, the renderer keeps its own default.
        if (st != null) {
            getRenderer().getRenderer().setDefault(handle, st);
        }
        ctx.pop();
    }

    public Object getHandle() {
        return handle;
    }

    protected boolean processState(boolean clear, boolean selectOnlyChanged,
                                   ExpressionContext context, FlowStackTimer ctx) {
        ctx.push(130);
        boolean updated = super.processState(clear, selectOnlyChanged, context, ctx);
        // Literal and resource bindings were fixed in load, so only context-dependent bindings are
        // re-evaluated here.
        if (binding != null
                && (binding.isExpression()
                || binding.isParameter())) {
            String v = binding.evaluateString(context);
            getRenderer().getRenderer().setPlaceholder(handle, v);
        }
        ctx.pop();
        return updated;
    }

    protected void renderEmpty(boolean fromSource, ExpressionContext context) {
        // A non-null source value wins over the inherited empty rendering and is also published as
        // a runtime parameter under dataName, if one is set, so other expressions can read it. A
        // null value, or fromSource false, falls through to super.
        if (fromSource && sourceBinding != null) {
            Object ot = sourceBinding.evaluate(context);
            if (ot != null) {
                applyValue(ot);
                if (dataName != null) {
                    setRuntimeParam(context, dataName, ot);
                }
                return;
            }
        }
        super.renderEmpty(fromSource, context);
    }

    public void applyValue(Object ol) {
        boolean res = false;
        // Null is treated as unchecked; any other object goes through Converter.toBoolean.
        if (ol != null) {
            res = Converter.toBoolean(ol);
        }
        getRenderer().getRenderer().setDefault(handle, res);
    }

    public void onValueChanged(ExpressionContext context, String command, FlowStackTimer ctx) {
        ctx.push(131);
        String cur = binding != null ? binding.evaluateString(context) : "";
        boolean checked = getRenderer().getRenderer().isChecked(handle);
        TextFormatter fv = getRenderer().getTextFormatter();
        // Only a required box that is unchecked fails; the message is built from the current
        // condition text, or "" when there is no binding.
        if (!checked && required) {
            throw new ValidationException(this, cur, fv.confirmRequiredMessage(cur));
        }
        ctx.pop();
    }

    public String getValue() {
        // Yields "true" or "false" from the live renderer state, not from any stored field.
        return Boolean.toString(getRenderer().getRenderer().isChecked(handle));
    }

    public void setValue(String value) {
        // A missing or blank string clears the box instead of being converted.
        boolean b = StringUtils.isPresent(value) ? Converter.toBoolean(value) : false;
        getRenderer().getRenderer().setDefault(handle, b);
    }

}
