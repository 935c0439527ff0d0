/*
 * Basic input element with tag "bi". It reads its fallback, initial value and style attributes,
 * and derives three case or type flags from the "ini" value.
 */
package app.form.element;

public class BasicInput extends InputElement
{
	protected static final String[] attributeNames =
	{
		"in",  /* Input ID */
		"req", /* Required */
		"val", /* Value */
		"st",  /* Style */
		"fv",  /* Fallback value */
		"ini", /* Initial Value */
		"lbl", /* Label */
		"sd"   /* Settable data */
	};

	public BasicInput()
	{
		super("bi");
	}

	public BasicInput(BasicInput elem)
	{
		super(elem);
	}

	@Override
	public BasicInput clone()
	{
		return (new BasicInput(this));
	}

	public String getFallback()
	{
		return (getResourceByName("fv"));
	}

	public String getInitialValue()
	{
		return (getResourceByName("ini"));
	}

	public String getStyle()
	{
		return (getResourceByName("st"));
	}

	/**
	 * Each of the three flags below compares "ini" with one fixed string, so at most one is true.
	 * With "ini" absent, only this one defaults to true. For example, "low" gives isCapitalized
	 * false and isLowercase true.
	 */
	public boolean isCapitalized()
	{
		String iniVal = getInitialValue();

		if (iniVal != null)
		{
			return (iniVal.equals("cap"));
		}

		/* Otherwise, return the default (capitalized). */

		return (true);
	}

	public boolean isLowercase()
	{
		String iniVal = getInitialValue();

		if (iniVal != null)
		{
			return (iniVal.equals("low"));
		}

		/* Otherwise, return the default (not lowercase). */

		return (false);
	}

	public boolean isNumeric()
	{
		String iniVal = getInitialValue();

		if (iniVal != null)
		{
			return (iniVal.equals("num"));
		}

		/* Otherwise, return the default (not numeric). */

		return (false);
	}

	/**
	 * Built by the no-argument constructor, unlike clone, which goes through the copy constructor.
	 */
	@Override
	public BasicInput createDefaultElement()
	{
		return (new BasicInput());
	}

	@Override
	protected String[] getAttributeNames()
	{
		return (attributeNames);
	}

	@Override
	public boolean isChildIndentable()
	{
		return (false);
	}
}
