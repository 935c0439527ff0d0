/*
 * Camera element with tag "cams" and a title. It reads its "pn", "maxr" and "qual" attributes as
 * raw Attribute objects and returns its "dpath" child. Its child table admits a call, a data path
 * and a track, plus goto, set, block and if steps keyed to initRefreshEvents.
 */
package app.form.element;

import app.convert.Attribute;
import app.messages.PathElement;

public class CameraElement extends TitledElement
{
	public static final String[] attributeNames =
	{
		"tit",     /* Title */
		"pn",
		"maxr",
		"qual",    /* Quality */
		"maxc"
	};

	/**
	 * The control steps listed below are keyed to initRefreshEvents, in the same way as in MenuElement.
	 */
	public static final String[][] childSpecs =
	{
		{ null, "call" },              /* Call */
		{ null, "dpath" },             /* Data Path */
		{ null, "track" },             /* Track */
		{ initRefreshEvents, "goto" }, /* Go To */
		{ initRefreshEvents, "set" },   /* Assignment set */
		{ initRefreshEvents, "block" }, /* Block */
		{ initRefreshEvents, "if" }     /* If */		
	};

	public CameraElement()
	{
		super("cams");
	}

	public CameraElement(CameraElement elem)
	{
		super(elem);
	}

	@Override
	protected String[][] getChildRules()
	{
		return (childSpecs);
	}

	@Override
	public CameraElement clone()
	{
		return (new CameraElement(this));
	}

	/**
	 * These getters return the Attribute without evaluating it, so conversion and defaults are
	 * left to the caller.
	 */
	public Attribute getMaxRecords()
	{
		return (getAttributeByName("maxr"));
	}

	public Attribute getPhoneNumber()
	{
		return (getAttributeByName("pn"));
	}

	public Attribute getQuality()
	{
		return (getAttributeByName("qual"));
	}

	@Override
	public CameraElement createDefaultElement()
	{
		return (new CameraElement());
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}
	
	/**
	 * The cast assumes the first "dpath" child is a PathElement.
	 */
	public PathElement getDataPath()
	{
		return ((PathElement)getFirstChildNamed("dpath"));
	}	
}
