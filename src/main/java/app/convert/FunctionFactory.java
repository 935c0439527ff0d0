package app.convert;

import java.util.Vector;

/**
 * Builds a call expression from its parsed argument expressions. FunctionRegistry maps function
 * names to these factories.
 */
public interface FunctionFactory {

    FunctionCall create(Vector<Expression> params);
}
