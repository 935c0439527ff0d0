/*
 * Layout-bound plot element with tag "ghloc" configured by twelve attributes. plotCode,
 * historyInit, sections, secDivision and auxInfoVar are read with requireByName and evaluated
 * against a caller-supplied ExpressionContext. leftVars and rightVars are read as resources and
 * split into lists by Converter.splitPipeStrings. Control and reset modes are parsed into the
 * nested enums by upper-casing the stored text.
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.ExpressionContext;

public class HistoryPlotElement extends LayoutBoundElement
{
    protected static final String[] attributeNames = {"plotCode", "historyInit", "controlMode", "resetMode", "sections", "secDivision",
                                                      "varDivision", "leftVars", "rightVars", "auxInfoVar", "rootId", "labelId"};

    public HistoryPlotElement()
    {
        super("ghloc");
    }
    
    public HistoryPlotElement(HistoryPlotElement ghe)
    {
        super(ghe);
    }

    @Override
    public HistoryPlotElement clone()
    {
        return new HistoryPlotElement(this);
    }
    
    public String getAuxInfo(ExpressionContext ctx)
    {
        Attribute expr = requireByName("auxInfoVar");
        return expr.evaluateString(ctx);
    }

    public ControlMode getControlMode()
    {
        // Upper-casing lets "patch" or "Patch" both give PATCH. Text matching no constant makes
        // valueOf throw IllegalArgumentException.
        return ControlMode.valueOf(getStringByName("controlMode").toUpperCase());
    }
    
    public boolean hasHistoryInit(ExpressionContext ctx)
    {
        return requireByName("historyInit").evaluateBoolean(ctx);
    }
    
    
    public String getLabelId()
    {
        return getResourceByName("labelId");
    }
    
    public String getLeftVars()
    {
        return getResourceByName("leftVars");
    }
    
    public String[] getLeftVarList()
    {
        return Converter.splitPipeStrings(getLeftVars());
    }
    
    public String getPlotCode(ExpressionContext ctx)
    {
        Attribute expr = requireByName("plotCode");
        return expr.evaluateString(ctx);
    }
    
    public ResetMode getResetMode()
    {
        String mode = getResourceByName("resetMode");
        // Unlike getControlMode, an absent resetMode falls back to NO. For example, "row" gives
        // ROW and null gives NO.
        return mode != null? ResetMode.valueOf(mode.toUpperCase()) : ResetMode.NO;
    }
    
    public String getRightVars()
    {
        return getResourceByName("rightVars");
    }
    
    public String[] getRightVarList()
    {
        return Converter.splitPipeStrings(getRightVars());
    }

    public Attribute getRootId()
    {
        return getAttributeByName("rootId");
    }
    
    public String getSecDivision(ExpressionContext ctx)
    {
        Attribute expr = requireByName("secDivision");
        return expr.evaluateString(ctx);
    }
    
    public int getSections(ExpressionContext ctx)
    {
        // Evaluated as an int against the given context on every call.
        Attribute expr = requireByName("sections");
        return expr.evaluateInt(ctx);
    }

    public Attribute getVarDivision()
    {
        return getAttributeByName("varDivision");
    }

    @Override
    public HistoryPlotElement createDefaultElement()
    {
        return new HistoryPlotElement();
    }
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }

    /**
     * Constant names must stay upper case to match the toUpperCase parsing in the getters above.
     */
    public enum ControlMode {PATCH, BED};
    public enum ResetMode {NO, BED, ROW};
}
