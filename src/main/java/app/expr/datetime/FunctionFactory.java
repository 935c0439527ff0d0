/*
 * Builds the name-to-factory table for the math and aggregate functions and creates MathFunction
 * instances from it. Each factory keeps only a numeric ID. The ID's flag bits tell MathFunction
 * how many arguments to expect and which branch evaluates the call. Several names share an ID, so
 * they create identical functions.
 */
package app.expr.datetime;

import app.convert.Expression;
import app.convert.FunctionCall;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A factory for creating math and aggregate functions.
 */
public class FunctionFactory implements app.convert.FunctionFactory {

  /**
   * The application-specific function ID.
   */
  private final int functionId;

  public FunctionFactory(int functionId) {
    this.functionId = functionId;
  }

  /**
   * Returns a new table on each call. Keys are the case-sensitive names written here, and each
   * value is a separate factory object.
   */
  public static Hashtable<String,app.convert.FunctionFactory> buildFunctionTable() {
    Hashtable<String,app.convert.FunctionFactory> result = new Hashtable<String, app.convert.FunctionFactory>();
    // 513 carries the 0x200 bit, which MathFunction reads as a one-argument function; the other
    // single-operand entries share that group.
    result.put("abs", new FunctionFactory(513));
    result.put("acos", new FunctionFactory(514));
    result.put("asin", new FunctionFactory(515));
    result.put("atan", new FunctionFactory(516));
    // atan2, mod and pow carry the 0x400 bit, so they take exactly two arguments.
    result.put("atan2", new FunctionFactory(1029));
    // IDs with the 0x800 bit are aggregates, taking either one array argument or several values.
    result.put("avg", new FunctionFactory(2054));
    result.put("cbrt", new FunctionFactory(519));
    result.put("ceil", new FunctionFactory(520));
    result.put("cos", new FunctionFactory(521));
    result.put("cosh", new FunctionFactory(522));
    result.put("deg", new FunctionFactory(523));
    // e and pi carry the 0x100 bit and must be called with no arguments.
    result.put("e", new FunctionFactory(268));
    result.put("exp", new FunctionFactory(525));
    result.put("fact", new FunctionFactory(526));
    result.put("floor", new FunctionFactory(527));
    result.put("log2", new FunctionFactory(528));
    result.put("ln", new FunctionFactory(529));
    result.put("log10", new FunctionFactory(530));
    result.put("max", new FunctionFactory(2067));
    result.put("min", new FunctionFactory(2068));
    result.put("mod", new FunctionFactory(1045));
    result.put("pi", new FunctionFactory(278));
    result.put("pow", new FunctionFactory(1047));
    result.put("rad", new FunctionFactory(536));
    result.put("round", new FunctionFactory(538));
    result.put("signum", new FunctionFactory(539));
    result.put("sin", new FunctionFactory(540));
    result.put("sinh", new FunctionFactory(541));
    result.put("sqrt", new FunctionFactory(542));
    result.put("sum", new FunctionFactory(2079));
    result.put("tan", new FunctionFactory(544));
    // these are aggregate specific
    result.put("cnt", new FunctionFactory(2081));
    result.put("countNotNull", new FunctionFactory(2082));
    result.put("dominantHigh", new FunctionFactory(2083));
    result.put("dominantLow", new FunctionFactory(2084));
    result.put("stDev", new FunctionFactory(2085));
    result.put("variance", new FunctionFactory(2086));
    result.put("coefVar", new FunctionFactory(2087));
    result.put("median", new FunctionFactory(2088));
    // These are aliases: average shares 2054 with avg, and count shares 2081 with cnt, so getName
    // and error messages report them as avg and cnt.
    result.put("average", new FunctionFactory(2054));
    result.put("count", new FunctionFactory(2081));
    return result;
  }

  /**
   * Creates a function of {@link MathFunction}, by using the function ID
   * associated to this factory.
   */
  @Override
  public FunctionCall create(Vector<Expression> arguments) {
    // Argument count and types are not checked here but later, in MathFunction.validate.
    return new MathFunction(functionId, arguments);
  }

} //class
