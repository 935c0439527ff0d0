/*
 * Reads a "log" command's "lvl" and "msg" attributes through requireByName, evaluating each
 * against the ExpressionContext it is given. getLevelNumber chains getLevel and parseLevel, so an
 * unknown level name, or a level that does not evaluate to a String, fails only when it is read.
 */
package app.action;

import app.convert.Attribute;
import app.convert.ExpressionContext;

public class LogCommand extends Command
{

    public static final String[] attrNames = {"lvl", "msg"};


    public LogCommand()
    {
        super("log");
    }


    public LogCommand(LogCommand op)
    {
        super(op);
    }

    // Maps a level name to its number, from 1 (debug) up to 5 (wtf).
    private static int parseLevel(String level)
    {
        if ("debug".equals(level)) {
            return 1;
        } else if ("info".equals(level)) {
            return 2;
        } else if ("warn".equals(level)) {
            return 3;
        } else if ("error".equals(level)) {
            return 4;
        } else if ("wtf".equals(level)) {
            return 5;
        } else {
            // Matching is exact and case-sensitive, so "Info" or a null level lands here.
            throw new IllegalStateException("Invalid log level '" + level + "'");
        }
    }

    @Override
    public LogCommand clone()
    {
        return new LogCommand(this);
    }

    public String getMessage(ExpressionContext expressionContext)
    {
        Attribute attr = requireByName("msg");
        return attr.evaluateString(expressionContext);
    }

    public String getLevel(ExpressionContext expressionContext)
    {
        Attribute attr = requireByName("lvl");
        // The cast throws ClassCastException for a non-String result; a null result passes through
        // and then fails in parseLevel.
        return (String) attr.evaluate(expressionContext);
    }

    public int getLevelNumber(ExpressionContext expressionContext)
    {
        String level = getLevel(expressionContext);
        // Example: a level that evaluates to "warn" gives 3.
        return parseLevel(level);
    }

    @Override
    public LogCommand createDefaultElement()
    {
        return new LogCommand();
    }

    @Override
    protected String[] getAttributeNames()
    {
        return attrNames;
    }
}
