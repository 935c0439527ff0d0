/*
 * A menu entry whose itemId comes from the tag argument; toString returns the title shown in list
 * rows.
 */
package app.actionbar;

public class ActionMenuItem
{
	public final int itemId;
	public final String title;
	
	
	
	public ActionMenuItem(final int id, final int tag, final int menuId, final String menuText)
	{
		this.itemId=tag;
		this.title=menuText;
	}
	
	
	@Override
	public String toString()
	{
		return title;
	}
}
