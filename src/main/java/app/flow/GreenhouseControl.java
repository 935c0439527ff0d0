/*
 * Implements the greenhouse flow functions. A registry maps each name to a prototype holding a
 * numeric id, and create copies it with the call's arguments. Evaluation reads argument 0 as a
 * container name on the active screen, queries that container's GreenhouseState by id, writes the
 * answer into a variable named by a later argument and returns a boolean flag. Ids without bit
 * 0x100 go to the superclass; failures are logged and the configuration error text becomes the
 * result.
 */
package app.flow;

import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.form.element.LayoutBoundElement;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.convert.Parameter;
import app.form.element.GreenhouseFunction;
import app.form.element.HistoryPlotElement;
import app.format.Logger;

import java.util.Hashtable;
import java.util.Vector;

public class GreenhouseControl extends GreenhouseFunction {
  GreenhouseControl(int functionId) {
    super(functionId);
  }

  public GreenhouseControl(int functionId, Vector<Expression> arguments) {
    super(functionId, arguments);
  }

  /**
   * Builds a new table per call. Ids 257 to 272 (0x101 to 0x110) have bit 0x100 set and are
   * handled in evaluateWith here; 533 to 536 (0x215 to 0x218) lack it and go to the superclass.
   */
  public static Hashtable<String, FunctionFactory> getFunctionRegistry() {
    Hashtable<String, FunctionFactory> functions = new Hashtable<String, FunctionFactory>();

    functions.put("ghSectionBedsCount", new GreenhouseControl(533)); // 0x0215
    functions.put("ghSectionRowsCount", new GreenhouseControl(534)); // 0x0216
    functions.put("ghTotalBedsCount", new GreenhouseControl(535)); // 0x0217
    functions.put("ghTotalRowsCount", new GreenhouseControl(536)); // 0x0218

    functions.put("ghResetLoc", new GreenhouseControl(257)); // 0x0101
    functions.put("ghReverseLoc", new GreenhouseControl(258)); // 0x0102

    functions.put("ghNextPatch", new GreenhouseControl(259)); // 0x0103
    functions.put("ghPrevPatch", new GreenhouseControl(260)); // 0x0104

    functions.put("ghNextBed", new GreenhouseControl(261)); // 0x0105
    functions.put("ghPrevBed", new GreenhouseControl(262)); // 0x0106

    functions.put("ghSetScannedLoc", new GreenhouseControl(265)); // 0x0109

    functions.put("ghIsRouteConfigured", new GreenhouseControl(266)); // 0x010A
    functions.put("ghIsRouteInitialized", new GreenhouseControl(267)); // 0x010B
    functions.put("ghIsAtStartPosition", new GreenhouseControl(268)); // 0x010C
    functions.put("ghIsAtEndPosition", new GreenhouseControl(269)); // 0x010D
    functions.put("ghIsBedDirAscending", new GreenhouseControl(270)); // 0x010E

    functions.put("ghGetAuxInfoLeft", new GreenhouseControl(271)); // 0x010F
    functions.put("ghGetAuxInfoRight", new GreenhouseControl(272)); // 0x0110

    return functions;
  }

  /**
   * Names the target variable by a Parameter argument's own name, unevaluated, or else by the
   * string value of the evaluated argument. Nothing is written when index is past the last
   * argument or the name or result is null, so a null result keeps the variable's earlier value.
   */
  private void storeResult(int index, Object result, ExpressionContext context) {
    if (arguments.length <= index)
      return;

    String targetVar;

    if (arguments[index] instanceof Parameter)
      targetVar = ((Parameter)arguments[index]).getName();
    else
      // target user var name is passed as a parameter here, by name
      targetVar = Converter.toStringValue(arguments[index].evaluate(context));

    // just to be on the safe side, don't forget to check for NULLs

    if (targetVar != null && result != null)
      context.setVariable(targetVar, result);
  }

  @Override
  public FunctionCall create(Vector<Expression> arguments) {
    return new GreenhouseControl(functionId, arguments);
  }

  @Override
  public Object evaluateWith(ExpressionContext context, boolean quote) {
    // Example: 259 is 0x103, so the bit is set; 533 is 0x215, so it is clear.
    if ((functionId & 0x100) != 0) {
      Object result = null;

      // inverse becomes the returned flag; resultIndex picks the argument whose variable receives
      // result at the end, 1 for locations and 2 once a flag, scan or count case sets it.
      boolean inverse = false;

      // index of the argument that receives the result
      int resultIndex = 1;

      // Outside the try, so a context that is not an ExecutionContext throws from this method
      // instead of being logged.
      ExecutionContext scx = (ExecutionContext)context;

      try {
        String greenhouseName = Converter.toStringValue(arguments[0].evaluate(context));

        LayoutBoundElement control = scx.getScreen().getActiveScreen().getScreen().findContainer(greenhouseName);

        if (control != null && control instanceof HistoryPlotElement) {
          // Inside the try: data that is not a GreenhouseState throws ClassCastException, which
          // the outer catch logs and turns into the error result.
          GreenhouseState state = (GreenhouseState)((HistoryPlotElement)control).getData();

          switch (functionId) {
            // location getters, a NULL location sets the returned flag

            case 257:
              result = state.getResetLocation(context);

              inverse = (result == null);

              break;

            case 258:
              result = state.getReverseLocation(context);

              inverse = (result == null);

              break;

            case 259:
              result = state.getNextLocation(context);

              inverse = (result == null);

              break;

            case 260:
              result = state.getPrevLocation(context);

              inverse = (result == null);

              break;

            case 261:
              result = state.getNextBed(context);

              inverse = (result == null);

              break;

            case 262:
              result = state.getPrevBed(context);

              inverse = (result == null);

              break;

            // scanned location check

            case 265:
              // result stays null, so nothing is stored unless an exception puts its message into
              // argument 2's variable.
              resultIndex = 2;

              inverse = state.isAt(Converter.toStringValue(arguments[1].evaluateTarget(context)));

              break;

            // course flag getters (boolean)

            case 266:
            case 267:
            case 268:
            case 269:
            case 270:
              // Flags go to argument 1's variable and a caught exception's message to argument
              // 2's; a null flag is not stored.
              resultIndex = 2;

              try {
                Boolean flag = null;

                switch (functionId) {
                  case 266:
                    flag = state.isRouteConfigured();
                    break;

                  case 267:
                    flag = state.isActive();
                    break;

                  case 268:
                    flag = state.isAtStart();
                    break;

                  case 269:
                    flag = state.isReady();
                    break;

                  case 270:
                    flag = state.isAscending();
                    break;
                }

                if (flag != null)
                  storeResult(1, flag, context);

                inverse = true;
              } catch (Exception x) {
                result = x.getMessage();
              }

              break;

            // aux info

            case 271:
            case 272:
              resultIndex = 2;

              // 271 (left) passes true to getCount, 272 (right) passes false; a null count is
              // stored as 0.
              Integer count = state.getCount(functionId == 271);

              storeResult(1, (count != null) ? count : 0, context);

              inverse = true;

              break;
          }
        } else {
          // Reached when no container has that name or it is not a HistoryPlotElement; no case
          // ran, so resultIndex is still 1 and the error text goes to argument 1's variable.
          Logger.error(FlowMessageCodes.greenhouseFunction, "Greenhouse control with name '" + greenhouseName + "' does not exist.");

          result = ((ExecutionContext)context).getScreen().getTextFormatter().systemConfigurationErrorMessage();
        }
      } catch (Exception x) {
        // resultIndex keeps what the case set before failing: if isAt throws for 265, the text
        // goes to argument 2.
        Logger.error(FlowMessageCodes.greenhouseFunction, x);

        result = ((ExecutionContext)context).getScreen().getTextFormatter().systemConfigurationErrorMessage();
      }

      storeResult(resultIndex, result, context);

      // quote negates the flag: ghNextPatch getting a null location sets inverse true, giving true
      // unquoted and false quoted.
      return quote ? !inverse : inverse;
    } else
      return super.evaluateWith(context, quote);
  }

  @Override
  public Object evaluateTargetWith(ExpressionContext context, boolean quote) {
    // Ids with bit 0x100 always yield a Boolean here, so only superclass results can be null.
    Object result = evaluateWith(context, quote);

    if (result == null)
      throw new ExpressionException(this, context, "Function '" + getName() + "' returned a NULL value when a non-NULL value is required.");

    return result;
  }
}
