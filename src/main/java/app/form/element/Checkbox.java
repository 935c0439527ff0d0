/*
 * Checkbox input with tag "cb". Its alignment and image set come back as resource strings for
 * "aln" and "imgSet", and its other input behavior comes from InputElement.
 */
package app.form.element;

public class Checkbox extends InputElement
{
	protected static final String[] attributeNames =
	{
		"in",     /* Input ID */
		"req",    /* Required */
		"val",    /* Value */
		"lbl",    /* Label */
		"aln",    /* Alignment */
		"imgSet", /* Image Set */
		"sd"      /* Settable data */
	};

	public Checkbox()
	{
		super("cb");
	}

	public Checkbox(Checkbox elem)
	{
		super(elem);
	}

	@Override
	public Checkbox clone()
	{
		return (new Checkbox(this));
	}

	public String getAlignment()
	{
		return (getResourceByName("aln"));
	}

	public String getImageSet()
	{
		return (getResourceByName("imgSet"));
	}

	@Override
	public Checkbox createDefaultElement()
	{
		return (new Checkbox());
	}

	/**
	 * Adds "aln" and "imgSet" to the input keys it shares with BasicInput: "in", "req", "val",
	 * "lbl" and "sd".
	 */
	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}
}
