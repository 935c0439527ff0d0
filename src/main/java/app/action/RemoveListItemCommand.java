/*
 * Models the "remli" command, with "vals" and "rid" attributes. resolveVals turns "vals" into a
 * String array in one of three ways. A literal gives a single-item array of its raw text. An
 * ArrayNode result is evaluated again and converted. Any other result is converted directly.
 * Without "vals" the result is an empty array.
 */
package app.action;

import app.convert.ArrayNode;
import app.convert.Attribute;
import app.convert.Converter;
import app.convert.ExpressionContext;

public class RemoveListItemCommand extends Command
{

    public static final String[] attrNames = {
            "vals",
            "rid"
    };

    public RemoveListItemCommand()
    {
        super("remli");
    }

    public RemoveListItemCommand(RemoveListItemCommand op)
    {
        super(op);
    }

    @Override
    public RemoveListItemCommand clone()
    {
        return new RemoveListItemCommand(this);
    }

    public String getRid()
    {
        return getResourceByName("rid");
    }

    public String getVals()
    {
        return getResourceByName("vals");
    }

    public String[] resolveVals(ExpressionContext expressionContext)
    {
        Attribute val = getAttributeByName("vals");

        if (val != null) {
            if (val.isLiteral()) {
                // A literal is never split, so the text "a,b" stays one item.
                return new String[]{
                        val.getValue()
                };
            }

            Object x = val.evaluate(expressionContext);

            // An ArrayNode is evaluated a second time in the same context, and that result, not
            // the node, goes to Converter.
            if (x instanceof ArrayNode) {
                ArrayNode an = (ArrayNode) x;
                return Converter.toStringArray(an.evaluate(expressionContext));
            } else {
                return Converter.toStringArray(x);
            }
        }

        // An empty array, not null, comes back when the attribute is absent.
        return new String[0];
    }

    @Override
    public RemoveListItemCommand createDefaultElement()
    {
        return new RemoveListItemCommand();
    }

    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }

}
