/*
 * Property panel with tag "prp" that lays out columns. It pairs a "dpath" data path with a
 * container panel keyed "cont" and an add button keyed "add", and finds those two children by key
 * through findChild. Its item variable name comes from "ivar".
 */
package app.form.element;

import app.convert.Attribute;
import app.messages.PathElement;

public class PropertyPanel extends ColumnsElement
{
	public static final String[] attributeNames =
	{
		"tit",     /* Title */
		"cols",    /* Columns */
		"ivar",     /* Item variable name */
		"delb"
	};

	private static final String[][] childSpecs =
	{
		{ null, "lo" },    /* Layout Overrides */
		{ null, "dpath" }, /* Data Path */
		{ "cont", "pnl" }, /* Container */
		{ "add", "btn" }   /* Add Item button */
	};

	public PropertyPanel()
	{
		super("prp");
	}

	public PropertyPanel(PropertyPanel obj)
	{
		super(obj);
	}

	@Override
	protected String[][] getChildRules()
	{
		return (childSpecs);
	}

	@Override
	public PropertyPanel clone()
	{
		return (new PropertyPanel(this));
	}

	/**
	 * The cast assumes the child keyed "add" is a ButtonElement, as declared in childSpecs.
	 */
	public ButtonElement getAddButton()
	{
		return ((ButtonElement)findChild("add"));
	}

	/**
	 * The cast expects the "cont" child to be a Panel, which the "pnl" tag in childSpecs declares.
	 */
	public Panel getContainer()
	{
		return ((Panel)findChild("cont"));
	}

	@Override
	public boolean isChildInline()
	{
		return (true);
	}

	/**
	 * With no "ivar" attribute the name defaults to "pri"; otherwise the attribute's getValue
	 * result is used without evaluation.
	 */
	public String getVariableName()
	{
		Attribute ivarAttr = getAttributeByName("ivar");
		
		return ((ivarAttr != null) ? ivarAttr.getValue() : "pri");
	}	
	
	@Override
	public PropertyPanel createDefaultElement()
	{
		return (new PropertyPanel());
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}
	
	public PathElement getDataPath()
	{
		return ((PathElement)getFirstChildNamed("dpath"));
	}		
}
