/*
 * Holds a language name and its numeric index as the "language" and "languageIndex" attributes of
 * a "LanguageType" element, in slots 0 and 1. The two-argument constructor sets both, and writeTo
 * writes them in that order, as a modified-UTF string followed by a four-byte int.
 */
package app.form.element;

import app.convert.SchemaElement;

import java.io.DataOutputStream;
import java.io.IOException;

public class LanguageElement extends SchemaElement
{
	public static final String[] attributeNames
		= { "language", "languageIndex" };

	public LanguageElement()
	{
		super("LanguageType");
	}

	public LanguageElement(LanguageElement element)
	{
		super(element);
	}

	public LanguageElement(String language, int languageIndex)
	{
		super("LanguageType");

		setLanguage(language);
		setLanguageIndex(languageIndex);
	}

	public LanguageElement clone()
	{
		return new LanguageElement(this);
	}

	public String getLanguage()
	{
		return getResourceByName("language");
	}

	public Integer getLanguageIndex()
	{
		return getIntegerByName("languageIndex");
	}

	public LanguageElement createDefaultElement()
	{
		return new LanguageElement();
	}

	public void setLanguage(String language)
	{
		setStringAt("language", language, 0);
	}

	public void setLanguageIndex(int languageIndex)
	{
		setIntAt("languageIndex", languageIndex, 1);
	}

	public void writeTo(DataOutputStream out) throws IOException
	{
		out.writeUTF(getLanguage());
		// Both values must be set before writing: if either is null, writeUTF or the unboxing to
		// int throws NullPointerException.
		out.writeInt(getLanguageIndex());
	}

	protected String[] getAttributeNames()
	{
		return attributeNames;
	}
}
