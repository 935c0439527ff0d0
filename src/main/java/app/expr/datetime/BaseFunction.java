/*
 * Gives function-call expressions a stored integer ID and helpers that evaluate one argument and
 * convert it to Boolean or String. When a required argument evaluates to null, the helpers throw
 * an ExpressionException naming the parameter and the subclass's function name.
 */
package app.expr.datetime;

import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.FunctionCall;
import java.util.Vector;

/**
 * Base class for function calls.
 */
public abstract class BaseFunction extends FunctionCall {

  /**
   * The application-specific function ID.
   */
  protected final int functionId;

  public BaseFunction(int functionId, Vector<Expression> arguments) {
    super(arguments);
    this.functionId = functionId;
  }

  /**
   * pos must be a valid index into arguments. A null value returns null unless
   * throwExceptionIfNull is set, in which case the message uses the subclass's getName().
   */
  protected Boolean booleanArg(ExpressionContext context, int pos, String parameterName, boolean throwExceptionIfNull) {
    Object value = arguments[pos].evaluate(context);
    if (value != null) {
      return Converter.toBooleanObject(value);
    }
    if (throwExceptionIfNull) {
      throw new ExpressionException(this, context, "The "+parameterName+" parameter of function \""+getName()+"\" evaluated to NULL.");
    }
    return null;
  }

  protected Boolean booleanArgOrDefault(ExpressionContext context, int pos, String parameterName, boolean defaultValueIfNull) {
    // Unlike booleanArg, a pos past the end of arguments is treated like a null value, so an
    // omitted trailing parameter falls back to defaultValueIfNull; parameterName is not read.
    Object value = arguments.length > pos ? arguments[pos].evaluate(context) : null;
    if (value != null) {
      return Converter.toBooleanObject(value);
    }
    return defaultValueIfNull;
  }

  protected String stringArg(ExpressionContext context, int pos, String parameterName, boolean throwExceptionIfNull) {
    Object value = arguments[pos].evaluate(context);
    if (value != null) {
      return Converter.toStringValue(value);
    }
    if (throwExceptionIfNull) {
      throw new ExpressionException(this, context, "The "+parameterName+" parameter of function \""+getName()+"\" evaluated to NULL.");
    }
    return null;
  }

}
