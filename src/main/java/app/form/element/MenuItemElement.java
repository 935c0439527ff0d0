package app.form.element;

/**
 * Menu item tagged "mi"; it reuses all ListItem attributes and child rules.
 */
public class MenuItemElement extends ListItem
{
	public MenuItemElement()
	{
		super("mi");
	}

	public MenuItemElement(MenuItemElement mi)
	{
		super(mi);
	}

	/**
	 * clone and createDefaultElement both return this class, so copies keep the "mi" tag.
	 */
	@Override
	public MenuItemElement clone()
	{
		return (new MenuItemElement(this));
	}

	@Override
	public MenuItemElement createDefaultElement()
	{
		return (new MenuItemElement());
	}
}
