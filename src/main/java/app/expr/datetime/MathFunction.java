/*
 * Evaluates the numeric functions built by FunctionFactory. evaluateWith first splits on the flag
 * bits of functionId (0x100 constants, 0x200 one argument, 0x400 two, 0x800 aggregates) and then
 * switches on the exact ID. Aggregates gather their values through numericArgs, which either
 * expands a single argument with Converter.aggregateArgs or evaluates each argument, leaving null
 * entries that the helpers skip. Any NaN result is returned as null, and negation is applied last
 * except for constants. validate checks argument counts and types against the same bit groups, and
 * getName maps each ID back to its name for messages.
 */
package app.expr.datetime;

import app.convert.ArrayNode;
import app.convert.Attribute;
import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.InvalidExpressionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Math functions and aggregate functions over numeric arguments.
 */
public class MathFunction extends BaseFunction {
  
  public MathFunction(int functionId, Vector<Expression> arguments) {
    super(functionId, arguments);
  }
  
  private Double[] numericArgs(ExpressionContext context) {
    Double[] result;
    if (arguments.length == 1) {
      result = Converter.aggregateArgs(arguments[0].evaluate(context), context);
    } else {
      result = new Double[arguments.length];
      for (int i = 0; i < arguments.length; i++) {
        Object rv = arguments[i].evaluate(context);
        if (rv != null) {
          result[i] = Converter.toDouble(rv);
        }
      }
    }
    return result;
  }
  
  /**
   * Drops null entries before sorting, so only present values decide the middle. For [4, null, 1,
   * 3, 2] the sorted values are [1, 2, 3, 4], i is 2, and the even length gives (2 + 3) / 2 = 2.5.
   * For [5, 1, 3], i is 1 and the result is 3. No present values yield NaN, which evaluateWith
   * returns as null.
   */
  private double median(ExpressionContext context) {
    ArrayList<Double> present = new ArrayList<Double>();
    for (Double v : numericArgs(context)) {
      if (v != null) {
        present.add(v);
      }
    }
    Double[] values = present.toArray(new Double[0]);
    if (values.length < 1) {
      return Double.NaN;
    }
    if (values.length == 1) {
      return values[0];
    }
    Arrays.sort(values);
    int i = values.length/2;
    return 
        (values.length%2 == 1) ? values[i] : (values[i-1] + values[i]) / 2;
  }
  
  /*
   * Protected internal functions
   */
  
  protected double coefVar(Double[] values, boolean sample) {
    //check for negative numbers, throw error
    for (int i=0; i<values.length; i++) {
      // Negative entries are rejected first, then arrays shorter than two, before any statistic is
      // computed; both raise InvalidExpressionException during evaluation.
      if (values[i]<0) {
        throw new InvalidExpressionException(this, "coefVar() has no implementation for handling arrays containing negative values.");
      }
    }
    if (values.length < 2) {
      throw new InvalidExpressionException(this, "coefVar() requires an array with length>=2.");
    }
    Double sd = stDev(values, sample);
    Double avg = average(values);
    // A zero mean cannot be divided by. If the deviation is also below the 1e-8 tolerance, the
    // coefficient is 0; any other zero-mean input is an error.
    if (avg == 0) {
      if (sd < 0.00000001) {
        return 0; 
      } else {
        throw new InvalidExpressionException(this, "array input in coefVar() has average of 0; cannot divide by zero!");
      }
    }
    // Returns the deviation as a percentage of the mean: for [2, 4] as a population, the deviation
    // is 1 and the average is 3, giving about 33.33.
    return sd*100/avg;
  }
  
  /**
   * Truncates the argument to an int and multiplies downward to 2, so fact(5) is 120 and fact(3.7)
   * is 6, while 0, 1 or any negative input gives 1. Because the product is a double, large inputs
   * reach Infinity instead of wrapping.
   */
  public double factorial(double number) {
    double result = 1;
    for (int i=(int) number; i>1; i--) {
      result *= i;
    }
    return result;
  }
  
  protected double argsAverage(ExpressionContext context) {
    Double[] values = numericArgs(context);
    return average(values);
  }
  
  /**
   * Averages only the non-null entries, counting them as it goes, so [2, null, 4] gives 3. An
   * empty or all-null array gives NaN instead of dividing by zero.
   */
  protected double average(Double[] values) {
    double sum = 0, count = 0;
    for (int i=0; i<values.length; i++) {
      if (values[i] != null) {
        sum += values[i];
        count++;
      }
    }
    if (count > 0) {
      return sum / count;
    }
    return Double.NaN;
  }
  
  /**
   * Counts from the argument expressions rather than through numericArgs. With countNull every
   * slot counts; otherwise only slots whose value is non-null count. A single literal ArrayNode
   * argument is checked child by child. Any other single argument is evaluated and must yield
   * Attribute[] or Double[]. With several arguments, each argument is one slot.
   */
  protected int count(ExpressionContext context, boolean countNull) {
    int result = 0;
    if (arguments.length == 1) {
      if (arguments[0] instanceof ArrayNode) {
        if (countNull) {
          result = ((ArrayNode) arguments[0]).size();
        } else {
          ArrayNode child = (ArrayNode) arguments[0];
          for (int j = 0; j < child.size(); j++) {
            if (child.getChild(j).evaluate(context) != null) {
              result++;
            }
          }
        }            
      } else {
        Object av = arguments[0].evaluate(context);
        if (av instanceof Attribute[]) {
          Attribute[] vs = (Attribute[]) av;
          if (countNull) {
            result = vs.length;
          } else {
            for (int i = 0; i < vs.length; i++) {
              if (vs[i] != null) {
                // Parameter and expression attributes count only when they evaluate to non-null;
                // any other non-null attribute counts without being evaluated.
                if ((vs[i].isParameter() || vs[i].isExpression())) {
                  if (vs[i].evaluate(context) != null) {
                    result++;
                  }
                } else {
                  result++;
                }
              }
            }
          }
        } else if (av instanceof Double[]) {
          Double[] values = (Double[]) av;
          if (countNull) {
            result = values.length;
          } else {
            for (int i=0; i<values.length; i++) {
              if (values[i] != null) {
                result++;
              }
            }
          }
        } else {
          // A single argument whose value is neither Attribute[] nor Double[] cannot be counted,
          // so evaluation stops with IllegalStateException.
          throw new IllegalStateException("Parameter 1 has invalid value type for aggregate functions");
        }
      }
    } else {
      if (countNull) {
        result = arguments.length;
      } else {
        for (int i = 0; i < arguments.length; i++) {
          if (arguments[i].evaluate(context) != null) {
            result++;
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Tallies how often each non-null value occurs, keyed by its Double value, then sorts the
   * tallies so the most frequent comes first and returns its value. For [1, 1, 3, 3, 2], both 1
   * and 3 occur twice, so dominantHigh gives 3 and dominantLow gives 1. An empty or all-null input
   * gives NaN.
   */
  protected double dominant(ExpressionContext context, boolean high) {    
    Double[] values = numericArgs(context);
    if (values.length<=0) {
      return Double.NaN;
    }
    
    Map<Double, ValueCount> value2tally = new HashMap<Double, ValueCount>();
    for (int i=0; i<values.length; i++) {
      Double value = values[i];
      if (value != null) {
        ValueCount tally = value2tally.get(value);
        if (tally == null) {
          tally = new ValueCount(value);
          value2tally.put(value, tally);
        }
        tally.increment();
      }
    }
    if (value2tally.size()<=0) {
      return Double.NaN;
    }
    
    ArrayList<ValueCount> tallies = new ArrayList<ValueCount>(value2tally.values());
    Collections.sort(tallies, high ? highFirstOrder : lowFirstOrder);
    return tallies.get(0).value;
  }
  
  /**
   * Starts from negative infinity and keeps the larger of each non-null entry. foundReal separates
   * an empty or all-null input, returned as NaN, from a real maximum. min below mirrors this,
   * starting from positive infinity.
   */
  public double max(ExpressionContext context) {
    Double[] values = numericArgs(context);
    double result = Double.NEGATIVE_INFINITY;
    boolean foundReal = false;
    for (int i=0; i<values.length; i++) {
      if (values[i] != null) {
        if (result < values[i]) {
          result = values[i];
        }
        foundReal = true;
      }
    }
    return foundReal ? result : Double.NaN;
  }
  
  public double min(ExpressionContext context) {
    Double[] values = numericArgs(context);
    double result = Double.POSITIVE_INFINITY;
    boolean foundReal = false;
    for (int i=0; i<values.length; i++) {
      if (values[i] != null) {
        if (result > values[i]) {
          result = values[i];
        }
        foundReal = true;
      }
    }
    return foundReal ? result : Double.NaN;
  }
  
  /**
   * Adds only the non-null entries. When there are none the result is NaN, so evaluateWith returns
   * null instead of 0.
   */
  protected double sum(ExpressionContext context) {
    Double[] values = numericArgs(context);
    double result = 0;
    boolean foundReal = false;
    for (int i=0; i<values.length; i++) {
      if (values[i] != null) {
        result += values[i];
        foundReal = true;
      }
    }
    return foundReal ? result : Double.NaN;
  }
  
  /**
   * Takes the square root of variance using the same sample or population divisor. The length
   * check counts array slots, and variance repeats it.
   */
  protected double stDev(Double[] vs, boolean isSample) {
    if (vs.length < 2) {
      throw new InvalidExpressionException(this, "stDev() requires an array with length>=2.");
    }
    return Math.sqrt(variance(vs, isSample));
  }
  
  protected double variance(Double[] vs, boolean isSample) {
    int len = vs.length;
    if (len < 2) {
      throw new InvalidExpressionException(this, "variance() requires an array with length>=2.");
    }
    double mean = average(vs);
    double sumOfSquares = 0;
    for (int i = 0; i < vs.length; i++) {
      sumOfSquares += Math.pow(mean - vs[i], 2);
    }
    // The divisor is len-1 when isSample is true and len otherwise. For [2,4] the squared
    // deviations sum to 2, giving 2 or 1.
    return sumOfSquares/(len-(isSample ? 1 : 0));
  }
  
  /**
   * Orders tallies by descending count. Between equal counts, higherValueFirst puts the larger
   * value first and otherwise the smaller; dominant relies on this when it takes the first
   * element.
   */
  private static class FrequencyComparator implements Comparator<ValueCount> {

    final boolean higherValueFirst;
    
    public FrequencyComparator(boolean higherFirst) {
      higherValueFirst = higherFirst;
    }
    
    @Override
    public int compare(ValueCount tally1, ValueCount tally2) {
      int result = Integer.valueOf(tally1.count).compareTo(tally2.count);
      if (result==0) {
        // Negating Double.compare ranks larger values first on a tie, and the flag keeps or
        // reverses that. Tallies 3:2 and 1:2 compare as -1 under highFirstOrder, putting 3 first,
        // and as 1 under lowFirstOrder.
        result = -Double.compare(tally1.value, tally2.value);
        return higherValueFirst ? result : -result;
      }
      // Reverses the ascending count comparison, so a tally seen three times sorts before one seen
      // twice.
      return -result; //descending order
    }
  }
  
  /**
   * A mutable tally of one value and how many times dominant has seen it. It is stored as a map
   * value, while the map key is the Double itself.
   */
  private static class ValueCount {
    protected Double value;
    protected int count = 0;
    
    public ValueCount(Double v) {
      value = v;
    }
    
    public void increment() {
      count++;
    }
    
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (ValueCount.class != obj.getClass()) {
        return false;
      }
      ValueCount other = (ValueCount) obj;
      if (count != other.count) {
        return false;
      }
      if (value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!value.equals(other.value)) {
        return false;
      }
      return true;
    }
    
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + count;
      result = 31 * result + ((value == null) ? 0 : value.hashCode());
      return result;
    }
    
    @Override
    public String toString() {
      return value+":"+count;
    }
  }
  
  /**
   * Shared orderings used by dominant: highFirstOrder for dominantHigh and lowFirstOrder for
   * dominantLow.
   */
  private static FrequencyComparator highFirstOrder = new FrequencyComparator(true);
  
  private static FrequencyComparator lowFirstOrder = new FrequencyComparator(false);
  
  
  /*
   * Inherited methods
   */
  
  @Override
  public Object evaluateWith(ExpressionContext context, boolean negateOwnValue) {
    Object result;
    double value;
    // The group bits are tested from the lowest, so an ID is handled by the first group whose bit
    // it carries. Each ID FunctionFactory uses has exactly one of these bits; for example, 268 has
    // 0x100 and 2054 has 0x800.
    if ((functionId & 0x100) != 0) { //no parameter; constants
      switch (functionId) {
        case 268:
          value = Math.E;
          break;
        case 278:
          value = Math.PI;
          break;
        default:
          // If throwUnknown() returns, the RuntimeException still ends evaluation, and it lets
          // Java treat value as definitely assigned after the switch.
          throwUnknown();
          throw new RuntimeException();
      }
      // constants are returned as they are, never negated
      return new Double(value);
    } else if ((functionId & 0x200) != 0) { //one Expression parameter
      double a = Converter.toDouble(arguments[0].evaluateTarget(context));
      switch (functionId) {
        case 513:
          value = Math.abs(a);
          break;
        case 514:
          value = Math.acos(a);
          break;
        case 515:
          value = Math.asin(a);
          break;
        case 516:
          value = Math.atan(a);
        break;
        case 519:
          value = Math.cbrt(a);
          break;
        case 520:
          value = Math.ceil(a);
          break;
        case 521:
          value = Math.cos(a);
          break;
        case 522:
          value = Math.cosh(a);
          break;
        case 523:
          value = Math.toDegrees(a);
          break;
        case 525:
          value = Math.exp(a);
          break;
        case 526:
          value = factorial(a);
          break;
        case 527:
          value = Math.floor(a);
          break;
        case 528:
          // Base-2 logarithm by change of base: ln(8) / ln(2) gives 3, up to floating-point
          // rounding.
          value = Math.log(a)/Math.log(2.0);
          break;
        case 529:
          value = Math.log(a);
          break;
        case 530:
          value = Math.log10(a);
          break;
        case 536:
          value = Math.toRadians(a);
          break;
        case 538:
          // Math.round returns a long here, which is widened back to double. Halves round up, so
          // 2.5 gives 3.0 and -2.5 gives -2.0.
          value = Math.round(a);
          break;
        case 539:
          value = Math.signum(a);
          break;
        case 540:
          value = Math.sin(a);
          break;
        case 541:
          value = Math.sinh(a);
          break;
        case 542:
          value = Math.sqrt(a);
          break;
        case 544:
          value = Math.tan(a);
          break;
        default:
          throwUnknown();
          throw new RuntimeException();
      }
      result = new Double(value);
    } else if ((functionId & 0x400) != 0) { //two Expression parameters
      double a = Converter.toDouble(arguments[0].evaluateTarget(context));
      double b = Converter.toDouble(arguments[1].evaluateTarget(context));
      switch (functionId) {
        case 1029:
          value = Math.atan2(a, b);
          break;
        case 1045:
          // Both operands are truncated toward zero before the remainder, and the sign follows the
          // dividend: mod(7.9, 3.2) is 7 % 3 = 1, and mod(-7, 3) is -1.
          value = (long) a % (int) b;
          break;
        case 1047:
          value = Math.pow(a, b);
          break;
        default:
          throwUnknown();
          throw new RuntimeException();
      }
      result = new Double(value);
    } else if ((functionId & 0x800) != 0) {
      // Most aggregate IDs take their values through numericArgs, while count reads the argument
      // expressions itself.
      switch (functionId) {
        case 2054:
          result = new Double(argsAverage(context));
          break;
        case 2081:
          result = new Double(count(context, true));
          break;
        case 2082:
          result = new Double(count(context, false));
          break;
        case 2084:
          result = new Double(dominant(context, false));
          break;
        case 2083:
          result = new Double(dominant(context, true));
          break;
        case 2067:
          result = new Double(max(context));
          break;
        case 2068:
          result = new Double(min(context));
          break;
        case 2079:
          result = new Double(sum(context));
          break;
        case 2088:
          result = new Double(median(context));
          break;
        case 2085:
          // stDev, coefVar and variance expand only the first argument as an array. The optional
          // second argument is read as a boolean that selects the sample divisor; without it, the
          // population divisor is used.
          Double[] values = Converter.aggregateArgs(arguments[0].evaluate(context), context);
          boolean isSample = arguments.length==2 ? Converter.toBoolean(arguments[1].evaluateTarget(context)) : false;
          result = new Double(stDev(values, isSample));
          break;
        case 2087:
          values = Converter.aggregateArgs(arguments[0].evaluate(context), context);
          isSample = arguments.length==2 ? Converter.toBoolean(arguments[1].evaluateTarget(context)) : false;
          result = new Double(coefVar(values, isSample));
          break;
        case 2086:
          values = Converter.aggregateArgs(arguments[0].evaluate(context), context);
          isSample = arguments.length==2 ? Converter.toBoolean(arguments[1].evaluateTarget(context)) : false;
          result = new Double(variance(values, isSample));
          break;
        default:
          throwUnknown();
          throw new RuntimeException();
      }
    } else {
      throwUnknown();
      throw new RuntimeException();
    }
    // NaN from any branch, including empty aggregate input and domain errors such as sqrt(-1), is
    // reported as null. Otherwise the sign is flipped when negateOwnValue asks for it.
    if (Double.isNaN((Double) result)) {
      result = null;
    } else if (negateOwnValue) {
      result = new Double(-((Double) result).doubleValue());
    }
    return result;
  } //evaluateWith
  
  @Override
  public Object evaluateTargetWith(ExpressionContext context, boolean negateOwnValue) {
    // Target evaluation gives the same number as plain evaluation.
    return evaluateWith(context, negateOwnValue);
  }
  
  @Override
  public Class<?> getType() {
    return Double.class;
  }
  
  @Override
  public void validate() {
    super.validate();
    int argsLength = arguments.length;
    //stDev, coefVar and variance take a numeric array with an optional boolean for sample/population
    if (functionId==2085 
        || functionId==2087 || functionId==2086) {
      // stDev, coefVar and variance are checked first. Their one-or-two argument form with a
      // boolean second parameter would not pass the all-numeric rule applied to other aggregates.
      if (argsLength==1 || argsLength==2) {
        if (!arguments[0].isNumericArray()) {
          throw new InvalidExpressionException(this, "The first parameter of function '"+getName()+"' must be a numeric array.");
        }
        if (argsLength>1 && !arguments[1].isBooleanType()) {
          throw new InvalidExpressionException(this, "The second parameter of function '"+getName()+"' must be a boolean.");
        }
      } else {
        throw new InvalidExpressionException(this, "Function '"+getName()+"' takes one or two parameters.");
      }
    } else if ((functionId & 0x100) != 0 && argsLength != 0
        || (functionId & 0x200) != 0 && argsLength != 1
        || (functionId & 0x400) != 0 && argsLength != 2
        || (functionId & 0x800) != 0 && argsLength < 1) {
      // Each mask is paired with its required count, since && binds tighter than ||. Constants
      // take none, one-argument functions one, two-argument functions two, and aggregates at least
      // one; for example, pow(x) fails here with 1 argument.
      throw new InvalidExpressionException(this, 
          "Invalid number of parameters ("+argsLength+") for function '"+getName()+"'.");
    } else if ((functionId & 0x800) != 0 && arguments.length == 1) {
      // A lone aggregate argument may be a numeric array, which numericArgs then expands;
      // max(values) passes here, while max(a, b) goes to the loop below.
      if (arguments[0].isNumeric() || arguments[0].isNumericArray()) {
        return;
      } else {
        throw new InvalidExpressionException(this, "Parameter at pos 1 = '"+arguments[0]+"' is not a numeric expression.");
      }
    } else { //all parameters must be numeric expressions
      // This branch handles one- and two-argument math functions and aggregates given two or more
      // arguments. Constants have no arguments, so the loop does nothing for them.
      for (int i = 0; i < argsLength; i++) {
        if (!arguments[i].isNumeric()) {
          throw new InvalidExpressionException(this, "Parameter at pos "+(i+1)+" = '"+arguments[i]+"' is not a numeric expression.");
        }
      }
    }
  }
  
  @Override
  public String getName() {
    // Maps the ID back to the name used in error messages. An ID reached through an alias, such as
    // 2054 from average, reports avg.
    String result;
    switch (functionId) { //no parameter; constants
      case 268:
        result = "e";
        break;
      case 278:
        result = "pi";
        break;
        
        //one Expression parameter
      case 513:
        result = "abs";
        break;
      case 514:
        result = "acos";
        break;
      case 515:
        result = "asin";
        break;
      case 516:
        result = "atan";
        break;
      case 519:
        result = "cbrt";
        break;
      case 520:
        result = "ceil";
        break;
      case 521:
        result = "cos";
        break;
      case 522:
        result = "cosh";
        break;
      case 523:
        result = "deg";
        break;
      case 525:
        result = "exp";
        break;
      case 526:
        result = "fact";
        break;
      case 527:
        result = "floor";
        break;
      case 528:
        result = "log2";
        break;
      case 529:
        result = "ln";
        break;
      case 530:
        result = "log10";
        break;
      case 536:
        result = "rad";
        break;
      case 538:
        result = "round";
        break;
      case 539:
        result = "signum";
        break;
      case 540:
        result = "sin";
        break;
      case 541:
        result = "sinh";
        break;
      case 542:
        result = "sqrt";
        break;
      case 544:
        result = "tan";
        break;
        
        //two Expression parameters
      case 1029:
        result = "atan2";
        break;
      case 1045:
        result = "mod";
        break;
      case 1047:
        result = "pow";
        break;
        
        //multiple Expression parameters
      case 2054:
        result = "avg";
        break;
      case 2081:
        result = "cnt";
        break;
      case 2082:
        result = "countNotNull";
        break;
      case 2084:
        result = "dominantLow";
        break;
      case 2083:
        result = "dominantHigh";
        break;
      case 2067:
        result = "max";
        break;
      case 2068:
        result = "min";
        break;
      case 2079:
        result = "sum";
        break;
      case 2088:  
        result = "median";
        break;
      case 2085:
        result = "stDev";
        break;
      case 2086:
        result = "variance";
        break;
      case 2087:
        result = "coefVar";
        break;
      default:
        // An ID that matches no case here cannot be named, so the lookup fails with
        // InvalidExpressionException.
        throw new InvalidExpressionException(this, "Function ID: "+functionId+" is invalid for MathFunction");
    }
    return result;
  }

}
