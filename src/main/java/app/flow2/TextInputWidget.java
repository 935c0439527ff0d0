/*
 * A text input field whose value lives in a renderer store created from the input element. On each
 * change, onValueChanged applies three checks in order: required emptiness, an exact expected
 * value and a required prefix. It reports the first failure as a ValidationException.
 */
package app.flow2;

import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.FlowStackTimer;
import app.flow.TextFormatter;
import app.form.element.BasicInput;
import app.format.StringUtils;

public class TextInputWidget extends BindableField {
    protected Object handle;
    /**
     * Required leading text, loaded from the element's style; null disables the check.
     */
    protected String prefix = null;
    /**
     * Exact value the input must equal, loaded from the element's fallback; null disables the
     * check.
     */
    protected String expected = null;

    public TextInputWidget(Screen ll,
                           ListFieldListener fc) {
        super(ll, fc);
    }

    public void load(SchemaElement je, FlowStackTimer ctx) {
        ctx.push(36);
        super.load(je, ctx);
        BasicInput fe = (BasicInput) je;
        this.dataName = fe.getInputName();
        this.prefix = fe.getStyle();
        this.expected = fe.getFallback();
        handle = getRenderer().getRenderer().createStore(fe);
        applyLayout(fe);
        applyStyles();
        ctx.pop();
    }

    public Object getHandle() {
        return handle;
    }

    public void onValueChanged(ExpressionContext context, String command, FlowStackTimer ctx) {
        ctx.push(37);
        command = resolveText(context, command);
        String cur = getValue();
        TextFormatter fv = getRenderer().getTextFormatter();
        // An empty value fails only when required, and it skips the other checks; non-empty values
        // face the expected-value check before the prefix check.
        if (StringUtils.isEmpty(cur)) {
            if (required) {
                throw new ValidationException(this, command, fv.emptyValueMessage(command));
            }
        } else if (this.expected != null && !this.expected.equals(cur)) {
            throw new ValidationException(this, command, fv.unknownTagMessage(command));
        } else if (this.prefix != null && !cur.startsWith(this.prefix)) {
            throw new ValidationException(this, command, fv.unsupportedTagTypeMessage(command));
        }
        ctx.pop();
    }

    public String getValue() {
        return getRenderer().getRenderer().getValue(handle);
    }

    public void setValue(String value) {
        getRenderer().getRenderer().setValue(handle, value);
    }
}
