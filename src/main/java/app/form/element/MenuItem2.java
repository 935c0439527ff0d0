package app.form.element;

/**
 * Menu item tagged "mi"; it reuses all ListItem attributes and child rules.
 */
public class MenuItem2 extends ListItem
{
	public MenuItem2()
	{
		super("mi");
	}

	public MenuItem2(MenuItem2 mi)
	{
		super(mi);
	}

	@Override
	public MenuItem2 clone()
	{
		return (new MenuItem2(this));
	}

	@Override
	public MenuItem2 createDefaultElement()
	{
		return (new MenuItem2());
	}
}
