/*
 * Describes the "img" schema element, which accepts the single attribute "rid"; clone goes through
 * the copy constructor and createDefaultElement through the no-argument one.
 */
package app.form.element;

import app.convert.SchemaElement;

public class ImageElement extends SchemaElement
{
	protected static final String[] attributeNames
		= { "rid" };

	public ImageElement()
	{
		super("img");
	}

	public ImageElement(ImageElement element)
	{
		super(element);
	}

	public ImageElement clone()
	{
		return new ImageElement(this);
	}

	public ImageElement createDefaultElement()
	{
		return new ImageElement();
	}

	protected String[] getAttributeNames()
	{
		return attributeNames;
	}
}
