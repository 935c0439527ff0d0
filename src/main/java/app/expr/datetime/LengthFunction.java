/*
 * Implements the one-argument len function and also acts as its own factory: an instance with no
 * arguments creates new instances from parsed arguments. Evaluation resolves the argument's
 * target, evaluates it further when it is an Attribute, and measures the result with lengthOf. An
 * unsupported value type becomes an ExpressionException.
 */
package app.expr.datetime;

import app.convert.Attribute;
import app.convert.ArrayNode;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.FunctionCall;
import java.util.List;
import java.util.Vector;

public class LengthFunction extends app.convert.FunctionCall implements app.convert.FunctionFactory {
  
  /**
   * Holds null arguments and is used through create to produce LengthFunction objects that carry
   * real arguments.
   */
  LengthFunction() {
    super(null);
  }
  
  public LengthFunction(Vector<Expression> arguments) {
    super(arguments);
  }
  
  /**
   * Strings measure characters, ArrayNode and List their element count, and Object[] its length. A
   * null or any other type fails every instanceof test and throws, so len of null is an error
   * rather than 0.
   */
  public static int lengthOf(Object value) {
    if (value instanceof String) {
      return ((String) value).length();
    } else if (value instanceof ArrayNode) {
      return ((ArrayNode) value).size();
    } else if (value instanceof Object[]) {
      return ((Object[]) value).length; 
    } else if (value instanceof List) {
      return ((List<?>) value).size(); 
    } else {
      throw new IllegalArgumentException("Value '" + value + "' is of unsupported type");
    }
  }
  
  @Override
  public FunctionCall create(Vector<Expression> arguments) {
    return new LengthFunction(arguments);
  }

  @Override
  public Object evaluateWith(ExpressionContext context, boolean negateOwnValue) {
    // The target is resolved first. An Attribute is then evaluated to its value, so an attribute
    // holding a string or list is measured by its content.
    Object value = arguments[0].evaluateTarget(context);
    if (value instanceof Attribute) {
      value = ((Attribute) value).evaluate(context);
    }
    int result;
    try {
      result = lengthOf(value);
    } catch (IllegalArgumentException e) {
      throw new ExpressionException(this, context, e.getMessage());
    }
    // Negation yields a negative int, which is still returned boxed as an Integer.
    return negateOwnValue ? -result : result;
  }
  
  @Override
  public Object evaluateTargetWith(ExpressionContext context, boolean negateOwnValue) {
    return evaluateWith(context, negateOwnValue);
  }

  @Override
  public Class<?> getType() {
    return Integer.class;
  }

  @Override
  public void validate() {
    super.validate();
    if (arguments.length != 1) {
      throw new IllegalStateException("The 'len' function takes one parameter.");
    }
  }
  
  @Override
  public String getName() {
    return "len";
  }
  
}
