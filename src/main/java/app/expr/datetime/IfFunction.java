/*
 * Implements the "if" ternary function for the expression engine: one instance acts as a factory
 * and builds call nodes from a parameter list, and each node picks between its second and third
 * argument by the boolean value of its first. Both evaluation paths read the condition through
 * evaluateTarget and then evaluate only the selected branch, so the other branch is never run.
 * validate enforces exactly three arguments and a boolean or boolean-convertible constant
 * condition.
 */
package app.expr.datetime;

import app.convert.Constant;
import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.convert.Parameter;

import java.util.Vector;

public class IfFunction extends FunctionCall implements FunctionFactory
{
   IfFunction()
   {
      // The factory prototype carries no parameters; create builds the real call nodes with their
      // arguments.
      super(null);
   }

   public IfFunction(Vector<Expression> parameters)
   {
      super(parameters);
   }

   @Override
   public FunctionCall create(Vector<Expression> parameters)
   {
      return new IfFunction(parameters);
   }

   @Override
   public Object evaluateWith(final ExpressionContext context, final boolean autoPortfolioAgg)
   {
      // Only the chosen branch is evaluated, e.g. if(true, a, b) evaluates a and never touches b.
      final Expression expression = Converter.toBoolean(arguments[0].evaluateTarget(context)) ? arguments[1] : arguments[2];
      return expression.evaluate(context);
   }

   @Override
   public Object evaluateTargetWith(final ExpressionContext context, final boolean autoPortfolioAgg)
   {
      final Expression expression = Converter.toBoolean(arguments[0].evaluateTarget(context)) ? arguments[1] : arguments[2];
      return expression.evaluateTarget(context);
   }

   @Override
   public Class<?> getType()
   {
      return Parameter.class;
   }

   @Override
   public void validate()
   {
      super.validate();
      // Exactly three arguments are required; with two, the message reports (2).
      if (arguments.length != 3)
         throw new InvalidExpressionException(this,
                  "Invalid number of parameters (" + arguments.length + ") for the ternary function.");
      if (!arguments[0].isBooleanType())
      {
         // A non-boolean condition is tolerated only when it is a constant whose value
         // Converter.toBoolean accepts; a constant is evaluated with a null context.
         if (!(arguments[0] instanceof Constant))
            throw new InvalidExpressionException(this, "The first parameter of the ternary function must be of type boolean.");
         else
         {
            final Object object = ((Constant) arguments[0]).evaluate(null);
            try
            {
               Converter.toBoolean(object);
            }
            catch (final Exception e)
            {
               // A failed conversion of the constant is rethrown as an invalid-expression error
               // tied to this call.
               throw new InvalidExpressionException(this, e);
            }
         }
      }
   }

   @Override
   public String getName()
   {
      return "if";
   }
}
