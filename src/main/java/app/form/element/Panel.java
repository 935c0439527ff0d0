package app.form.element;

/**
 * Container panel tagged "pnl". It may hold input elements and other panels, so panels can be
 * nested.
 */
public class Panel extends ColumnsElement
{
	public static final String[] attributeNames =
	{
		"tit",  /* Title */
		"cols"  /* Columns */
	};

	/**
	 * Only tags listed here are accepted as children; any new input type has to be added to this
	 * list before a panel can hold it.
	 */
	public static final String[][] childSpecs =
	{
		{ null, "lo" },   /* Layout Overrides */
		{ null, "img" },  /* Image */
		{ null, "lbl" },  /* Label */
		{ null, "cb" },   /* Checkbox */
		{ null, "ti" },   /* Text Input */
		{ null, "tif" },  /* Formatted Text Input */
		{ null, "bi" },   /* Basic Input */
		{ null, "ni" },   /* Number Input */
		{ null, "ci" },   /* Choice Input */
		{ null, "btn" },  /* Button */
		{ null, "call" }, /* Call */
		{ null, "scan" }, /* Scan Input */
		{ null, "list" }, /* List */
		{ null, "ldata" },
		{ null, "di" },
		{ null, "ghloc" },
		{ null, "pnl" },  /* Child Panel */
		{ null, "prp" }
	};

	public Panel()
	{
		super("pnl");
	}

	public Panel(Panel elem)
	{
		super(elem);
	}

	@Override
	protected String[][] getChildRules()
	{
		return (childSpecs);
	}

	@Override
	public Panel clone()
	{
		return (new Panel(this));
	}

	@Override
	public Panel createDefaultElement()
	{
		return (new Panel());
	}

	@Override
	public boolean isChildInline()
	{
		return (true);
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}
}
