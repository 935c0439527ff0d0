/*
 * Implements the expression function "plotArea", whose single argument is a plot code or a
 * collection of codes. Each code is resolved through the subclass's findPlot, and the plot's
 * altitude value is read. A collection yields the sum of the values found, while a single code
 * yields its value or null. evaluateTargetWith turns a null result into an ExpressionException.
 */
package com.welretix.tms.droid.tasker.flow;

import app.host.ValueSource;
import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;

import java.util.Collection;
import java.util.Vector;

public abstract class PlotAreaFunction extends FunctionCall implements FunctionFactory {
    @Override
    public String getName() {
        return "plotArea";
    }

    public PlotAreaFunction(Vector<Expression> args) {
        super(args);
    }

    /**
     * Looks up the plot with the specified plot code
     * @param plotCode Code to use
     * @return Value source of the plot, or null if not found
     */
    protected abstract ValueSource findPlot(String plotCode);

    /**
     * Null when findPlot finds no plot for the code.
     */
    private Double readValue(String plotCode) {
        ValueSource src = findPlot(plotCode);

        return src != null ? src.getAltitude() : null;
    }

    /**
     * Skips null items and codes with no plot, so the result is never null. Example: ["A", null,
     * "B"] with A = 2.5 and B missing gives 2.5; an empty collection gives 0.0.
     */
    private Double sumValues(Collection<?> plotCodes) {
        double sum = 0;

        for (Object item : plotCodes) {
            if (item != null) {
                Double value = readValue(item.toString());

                if (value != null) {
                    sum += value;
                }
            }
        }

        return sum;
    }

    @Override
    public Object evaluateWith(ExpressionContext context, boolean b) {
        // The argument is evaluated once; null passes straight through as the result.
        Object plotCodeRaw = arguments[0].evaluate(context);

        if (plotCodeRaw == null) {
            return null;
        } else if (plotCodeRaw instanceof Collection) {
            return sumValues((Collection<?>)plotCodeRaw);
        }

        // Non-collection values are converted to text; a null conversion means an unsupported
        // type, reported with its class.
        final String plotCode = Converter.toStringValue(plotCodeRaw);
        if (plotCode == null) {
            throw new ExpressionException(this, context, "Null or Not supported parameter type: " + plotCodeRaw.getClass());
        }

        // An empty code is rejected rather than looked up.
        if (plotCode == null || plotCode.length() == 0) {
            throw new ExpressionException(this, context, "Plot code is not available.");
        }

        return readValue(plotCode);
    }

    @Override
    public Object evaluateTargetWith(ExpressionContext context, boolean b) {
        // Target evaluation needs a value, so a missing plot here throws instead of returning
        // null.
        Object result = evaluateWith(context, b);

        if (result == null) {
            throw new ExpressionException(this, context, "Function '" + this + "' returned NULL.");
        } else {
            return result;
        }
    }

    @Override
    public Class<?> getType() {
        return Double.class;
    }

    @Override
    public void validate() {
        super.validate();

        // Checked after the superclass validation: exactly one argument is required.
        if (arguments == null || arguments.length != 1) {
            throw new IllegalStateException("Function plotArea requires a plot code input parameter");
        }
    }
}
