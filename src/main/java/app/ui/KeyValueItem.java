/*
 * A key=value option: the value is its name and text, and its index, -1 until set, is its id.
 */
package app.ui;

public class KeyValueItem implements NamedItem, PopupItem
{
	protected int index = -1;
	public final String key;
	public final String value;

	public KeyValueItem(String kv)
	{
		// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c". With no '=',
		// substring(0, -1) throws.
		final int separator = kv.indexOf('=');
		key = kv.substring(0, separator);
		value = kv.substring(separator + 1);
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int position)
	{
		index = position;
	}

	@Override
	public long getId()
	{
		return index;
	}

	@Override
	public String getName()
	{
		return value;
	}

	/**
	 * A key-value option shows no icon.
	 */
	@Override
	public int getIconRes()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		return value;
	}
}
