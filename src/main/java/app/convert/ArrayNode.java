/*
 * Holds a fixed list of child expressions and evaluates them in order into an object array, one
 * value per child. The children are copied out of the given vector when the node is built. They
 * can be replaced one at a time through setChild. They are written back as bracketed,
 * comma-separated text that follows the printer's spacing options.
 */
package app.convert;

import java.util.Vector;

/**
 * An array value, evaluated to an array holding the values of its children.
 */
public class ArrayNode extends Expression {

    /**
     * Result buffer reused across evaluations; it is reallocated only when its length no longer
     * matches the child count.
     */
    protected Object[] values = null;

    protected Expression[] children;

    public ArrayNode(Vector<Expression> children) {
        int len = children.size();
        this.children = new Expression[len];
        for (int i = 0; i < len; i++) {
            this.children[i] = children.elementAt(i);
        }

    }

    /**
     * Replaces one child in place; Operation's assignment uses this to store a new element as a
     * Constant.
     */
    void setChild(int index, Expression child) {
        if (index > children.length) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        children[index] = child;
    }

    @Override
    public Object evaluateWith(ExpressionContext context, boolean negate) {
        // Each call returns this same array, so a caller still holding an earlier result sees it
        // overwritten by the next evaluation.
        if (values == null || values.length != children.length) {
            values = new Object[children.length];
        }
        for (int i = 0; i < children.length; i++) {
            values[i] = children[i].evaluate(context);
        }

        return values;
    }

    @Override
    public Object evaluateTargetWith(ExpressionContext context, boolean negate) {
        return evaluateWith(context, negate);
    }

    @Override
    public Class<?> getType() {
        return Object[].class;
    }

    @Override
    protected void writeBody(Printer printer, boolean deep, StringBuffer text) {
        String spacer = null;

        text.append('[');

        if (printer.isSpaceInArrays()) // only place one space
        {
            text.append(' ');
        }

        if (printer.isSpaceAfterComma()) // place a space after commas
        {
            spacer = ", ";
        } else // pack without spaces between children separators
        {
            spacer = ",";
        }

        // Every child is followed by the separator and the trailing one is cut off afterwards;
        // with children a, b and separator ", " the text reaches "[a, b, " before the last two
        // characters are deleted.
        for (int i = 0; i < children.length; i++) {
            children[i].write(printer, deep, text);
            text.append(spacer);
        }

        // drop the last separator
        if (children.length > 0) {
            text.delete(text.length() - spacer.length(), text.length());
        }

        if (printer.isSpaceInArrays()) // only place one space
        {
            text.append(' ');
        }

        text.append(']');
    }

    @Override
    public void validate() {

    }

    public Object getElementValue(ExpressionContext context, int index) {
        return children[index].evaluate(context);
    }

    public Expression getChild(int index) {
        return children[index];
    }

    public int size() {
        return children.length;
    }

}
